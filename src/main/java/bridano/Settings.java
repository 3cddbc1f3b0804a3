/*
 * Holds account and language settings in static fields and stores six of them as one record in the
 * "settings" record store; uiStyle and autoLanguage stay in memory only. load() and save() ignore
 * every exception.
 */
package bridano;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

final class Settings {
    static String username = "";
    static String password = "";
    static String phone = "";
    static String provider = "";
    static String token = "";
    static String language = "en";
    static String uiStyle = "";
    static boolean autoLanguage = true;

    static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // Read in the order save() writes; if the record ends early, reading stops and the
            // fields read so far keep their new values.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                username = in.readUTF();
                password = in.readUTF();
                phone = in.readUTF();
                provider = in.readUTF();
                token = in.readUTF();
                language = in.readUTF();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(username);
            out.writeUTF(password);
            out.writeUTF(phone);
            out.writeUTF(provider);
            out.writeUTF(token);
            out.writeUTF(language);
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // A fresh store gets an empty record first, which takes id 1, so setRecord(1) finds
            // it.
            if (store.getNumRecords() == 0) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
