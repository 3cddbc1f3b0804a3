package bridano;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/** The localisation table: /lang/LANGUAGE.txt, lines "id=text", over en.txt. */
final class StringTable {
    /**
     * Maps Integer ids to texts; it is never cleared, so each load adds or overwrites entries.
     */
    private static final Hashtable table = new Hashtable();

    static String get(int id) {
        return (String) table.get(new Integer(id));
    }

    static void setLanguage(String language) {
        // English is loaded first, so any id the chosen language lacks keeps its English text; get
        // returns null for an id in neither file.
        load("en");
        load(language);
    }

    private static void load(String language) {
        try {
            InputStream in = StringTable.class.getResourceAsStream(new StringBuffer("/lang/").append(language).append(".txt").toString());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            // The added newline makes the last line end like the others.
            String text = new StringBuffer(new String(bytes.toByteArray(), "UTF-8")).append('\n').toString();
            for (int start = 0, end; start < text.length(); start = end + 1) {
                end = text.indexOf('\n', start);
                int equals = text.indexOf('=', start);
                // The '=' must lie within the current line and after its start; the key is parsed
                // as an integer, so a non-numeric key ends loading of that file.
                if (equals > start && equals < end) {
                    table.put(Integer.valueOf(text.substring(start, equals).trim()), text.substring(equals + 1, end).trim());
                }
            }
        } catch (Exception e) {
        }
    }
}
