/*
 * Counts the items on the form most recently shown.
 */
package bridano;

final class ListModel {
    static int count() {
        return BaseForm.current.items.size();
    }
}
