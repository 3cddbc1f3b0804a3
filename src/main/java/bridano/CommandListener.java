/*
 * Callback through which forms and items report a command id.
 */
package bridano;

interface CommandListener {
    void onCommand(int command);
}
