/*
 * MIDlet entry point that keeps the running instance in a static field for code without a form
 * reference, loads stored settings, sets the string language from them and shows the first account
 * form over no previous screen.
 */
package bridano;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class AppDisplay extends MIDlet {
    static AppDisplay instance;
    final Display display;

    public AppDisplay() {
        instance = this;
        display = Display.getDisplay(this);
    }

    protected void startApp() {
        Settings.load();
        StringTable.setLanguage(Settings.language);
        new AccountForm(this, "", true).show(null);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
