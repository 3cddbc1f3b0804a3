package bridano;

import java.util.Vector;

/** Options menu entries {command, label, key}: menu commands and hot keys of every form. */
final class Preferences {
    static final Vector entries = new Vector();

    static void add(int command, int label, boolean checked, int key) {
        // A command id already listed is skipped, keeping its first label and key.
        for (int i = 0; i < entries.size(); i++) {
            if (((int[]) entries.elementAt(i))[0] == command) {
                return;
            }
        }
        entries.addElement(new int[] {command, label, key});
    }
}
