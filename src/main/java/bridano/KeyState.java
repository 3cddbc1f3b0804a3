/*
 * Returns the command id bound to a soft-key slot of the form most recently shown.
 */
package bridano;

final class KeyState {
    static int commandAt(int slot) {
        return BaseForm.current.slots[slot];
    }
}
