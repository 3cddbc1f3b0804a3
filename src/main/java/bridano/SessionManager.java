/*
 * Signs in on a background thread while a status screen is shown. connect() creates a new instance
 * on each call; its constructor puts a status form over the current screen, and run() sends one
 * request line and turns the one-line reply into status text. An OK reply also stores the returned
 * token through Settings.save().
 */
package bridano;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Displayable;

final class SessionManager implements Runnable {
    static SessionManager instance;
    private final TextBox status;
    private StreamConnection connection;
    private boolean cancelled;

    private SessionManager() {
        Displayable shown = AppDisplay.instance.display.getCurrent();
        BaseForm screen = new BaseForm(AppDisplay.instance);
        screen.setCaption(StringTable.get(109));
        status = new TextBox(screen, StringTable.get(372), 1, false);
        screen.addItem(status);
        screen.addCommand(244, 374, 1);
        // Soft-key commands go to the screen that was current, so that screen must be a bridano
        // CommandListener; it is also the screen the status form returns to.
        screen.setListener((CommandListener) shown);
        screen.show(shown);
    }

    static void connect() {
        instance = new SessionManager();
        new Thread(instance).start();
    }

    public void run() {
        String text;
        try {
            connection = (StreamConnection) Connector.open(AppDisplay.instance.getAppProperty("Chat-Server"));
            OutputStream out = connection.openOutputStream();
            // The request is provider, username, password, phone and token, separated by tabs,
            // ended by a newline and encoded as UTF-8.
            out.write(new StringBuffer(Settings.provider).append('\t').append(Settings.username).append('\t').append(Settings.password).append('\t').append(Settings.phone).append('\t').append(Settings.token).append('\n').toString().getBytes("UTF-8"));
            out.flush();
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            // Reads up to a newline or the end of the stream; the newline is not kept.
            for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
                line.write(b);
            }
            String reply = new String(line.toByteArray(), "UTF-8");
            if (reply.startsWith("OK ")) {
                // The text after "OK " becomes the new token and is saved before the success text
                // is shown.
                Settings.token = reply.substring(3);
                Settings.save();
                text = StringTable.get(373);
            } else {
                // An "ERR " reply shows the server's reason; any other reply shows the generic
                // failure text.
                text = reply.startsWith("ERR ") ? reply.substring(4) : StringTable.get(375);
            }
        } catch (IOException e) {
            text = new StringBuffer(StringTable.get(375)).append(": ").append(e.getMessage()).toString();
        }
        if (cancelled) {
            cancel();
        } else {
            status.setText(text);
        }
    }

    void cancel() {
        cancelled = true;
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }
}
