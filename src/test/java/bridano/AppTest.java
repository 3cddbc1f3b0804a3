/*
 * Drives the whole MIDlet in a headless emulator: each test restarts the app, waits for screens to
 * become current, presses commands by label and types through the native editor, then checks form
 * state and Settings. Tests that need a server share one local chat server process, started on
 * first use; the others point the app at port 1, where the connection fails and an error status is
 * shown.
 */
package bridano;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.Vector;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import org.junit.*;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class AppTest {
    static Process chatServer;
    static String port;

    @AfterClass
    public static void stop() {
        chatServer.destroy();
    }

    @Before
    public void forget() {
        // Settings are static and outlive each restarted app in this JVM, so every test starts
        // with empty account fields and English.
        Settings.username = Settings.password = Settings.phone = Settings.provider = Settings.token = Settings.uiStyle = "";
        Settings.language = "en";
    }

    /** Starts the app against no server or the stand-in, which has ann:secret12. */
    static AccountForm start(boolean server) throws Exception {
        if (server && port == null) {
            // Port 0 lets the server pick a free port; the extra argument sets up one account.
            chatServer = new ProcessBuilder("java", "stubs/ChatServer.java", "0", "ann:secret12").start();
            // The server's first output line ends with its port, which is what is left after
            // removing everything up to the last space.
            port = new BufferedReader(new InputStreamReader(chatServer.getInputStream())).readLine().replaceAll(".* ", "");
        }
        // Writes a JAD whose Chat-Server property SessionManager connects to; port 1 is used when
        // no server is wanted.
        Path jad = Files.write(Files.createTempFile("app", ".jad"), ("Chat-Server: socket://127.0.0.1:" + (server ? port : "1") + "\n").getBytes());
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.toString(), "bridano.AppDisplay"});
        return await(AccountForm.class);
    }

    static <T> T await(Class<T> type) throws Exception {
        // Polls up to 200 times, 25 ms apart, about five seconds, before failing.
        for (int i = 0; i < 200; i++, Thread.sleep(25)) {
            Displayable d = Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()).getCurrent();
            // Needs an exact class match; a BaseForm must also have passed showNotify, so key
            // handling and KeyState see it as current.
            if (d != null && d.getClass() == type && (!(d instanceof BaseForm) || BaseForm.current == d)) {
                return type.cast(d);
            }
        }
        throw new AssertionError(type);
    }

    static void press(Displayable d, String label) throws Exception {
        // Displayable keeps its commands in a private method, so they are read by reflection and
        // each matching one is fired through the emulator's display access.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, d);
            }
        }
    }

    static void key(BaseForm form, int action) {
        // Turns a game action into the device key code that BaseForm.keyPressed maps back.
        form.keyPressed(form.getKeyCode(action));
    }

    static InputField field(AccountForm form, int index) {
        return (InputField) form.items.elementAt(index);
    }

    static void type(AccountForm form, int index, String text) throws Exception {
        // Focusing the field and pressing FIRE opens the native editor; Done stores the text and
        // returns to the form.
        form.setFocus(index);
        key(form, Canvas.FIRE);
        TextBox editor = await(TextBox.class);
        editor.setString(text);
        press(editor, "Done");
        await(AccountForm.class);
    }

    static void register(AccountForm form, String account, String phone) throws Exception {
        type(form, 2, account);
        type(form, 3, "secret1");
        type(form, 4, "secret1");
        type(form, 5, phone);
        press(form, "Sign in");
    }

    static void status(String expected) throws Exception {
        // The status form is the BaseForm that SessionManager shows; its first item is the status
        // text, which the session thread fills in later.
        bridano.TextBox status = (bridano.TextBox) await(BaseForm.class).items.elementAt(0);
        for (int i = 0; i < 200 && !status.getText().startsWith(expected); i++) {
            Thread.sleep(25);
        }
        assertTrue(status.getText(), status.getText().startsWith(expected));
    }

    @Test
    public void theFormMovesItsFocusAndFollowsTheProviderAndStyle() throws Exception {
        Settings.uiStyle = "dark@style.ui";
        AccountForm form = start(false);
        // A uiStyle set before start puts the account field in the alternate style.
        assertTrue(field(form, 2).alternateStyle);
        key(form, Canvas.UP);
        assertEquals(0, form.getFocusIndex());
        // Nine DOWN presses stop at index 5, the last of six items.
        for (int i = 0; i < 9; i++) {
            key(form, Canvas.DOWN);
        }
        assertEquals(5, form.getFocusIndex());
        form.setFocus(1);
        // RIGHT on the provider choice changes the account label, keeps six items and leaves the
        // focus on the choice.
        key(form, Canvas.RIGHT);
        assertEquals("Gizmo account 5 1", field(form, 2).label + " " + form.items.size() + " " + form.getFocusIndex());
    }

    @Test
    public void theEditorKeepsTheTextOnOkAndAPhoneShowsItsCountry() throws Exception {
        AccountForm form = start(false);
        type(form, 3, "secret1");
        key(form, Canvas.FIRE);
        TextBox editor = await(TextBox.class);
        // The password field's editor carries the PASSWORD constraint; Back closes it without
        // storing anything.
        assertEquals(TextField.PASSWORD, editor.getConstraints());
        press(editor, "Back");
        await(AccountForm.class);
        type(form, 5, "+7 912 123-45-67");
        assertEquals("Country (+7) Russia", field(form, 5).hint);
        type(form, 5, "+999 1");
        // An unrecognised code gives the unknown-code hint in a different hint colour.
        assertEquals("Unknown country code 16711680", field(form, 5).hint + " " + field(form, 5).hintColor);
    }

    @Test
    public void menuAndKeysOpenHelpAboutMemoryAndQuit() throws Exception {
        AccountForm form = start(false);
        press(form, "Help");
        press(await(HelpForm.class), "Back");
        // Number keys 5 and 9 open the about screen and the memory alert.
        await(AccountForm.class).keyPressed(Canvas.KEY_NUM5);
        AboutScreen about = await(AboutScreen.class);
        assertTrue(((bridano.TextBox) about.items.elementAt(1)).getText().indexOf("Free memory") > 0);
        press(about, "Back");
        await(AccountForm.class).keyPressed(Canvas.KEY_NUM9);
        assertTrue(await(Alert.class).getString().startsWith("Total memory"));
        press(form, "Quit");
        await(List.class);
    }

    @Test
    public void theFirstFailingCheckShowsItsHint() throws Exception {
        AccountForm form = start(false);
        // Each row holds provider, account, password, confirmation, phone, the field expected to
        // get focus and the id of its expected hint; every row reuses one form and overwrites all
        // fields.
        for (String line : new String[] {"Jabber|||||2|117", "SyrianChat|||||2|118", "Jabber|ann||||2|119",
            "SyrianChat|ann@other.org||||2|120", "Google Talk|ann@a@b.c||||2|121", "Gizmo Project|ann@host||||2|260",
            "Jabber|ann@x.org||||3|122", "SyrianChat|ann|short|||3|123", "Register new Syrian account|ann|secret1|secret2||4|124",
            "Register new Syrian account|ann|secret1|secret1||5|125", "Google Talk|ann|secret1||+999|4|126"}) {
            String[] c = line.split("\\|");
            form.setFocus(1);
            while (!((ProviderChoice) form.items.elementAt(1)).getSelected().equals(c[0])) {
                key(form, Canvas.RIGHT);
            }
            for (int i = 1; i < 4; i++) {
                field(form, i + 1).setText(c[i]);
            }
            // The phone goes into the last item, whichever provider is chosen.
            field(form, form.items.size() - 1).setText(c[4]);
            press(form, "Sign in");
            int focus = Integer.parseInt(c[5]);
            assertEquals(line, focus, form.getFocusIndex());
            assertEquals(line, StringTable.get(Integer.parseInt(c[6])), field(form, focus).hint);
            // Only the failing field shows a hint, so when the account field fails the password
            // hint must be empty.
            assertEquals(line, focus == 2, field(form, 3).hint.isEmpty() && !field(form, 2).hint.isEmpty());
        }
    }

    @Test
    public void aGoodAccountIsStoredAndComesBackAfterARestart() throws Exception {
        register(start(false), "ann", "+7 912 123-45-67");
        // Registering stores the normalised phone and sets the language to ru.
        assertEquals("ann +79121234567 ru", Settings.username + " " + Settings.phone + " " + Settings.language);
        assertEquals("Аккаунт", StringTable.get(112));
        // Nothing listens on port 1, so the status starts with the failure text.
        status("Connection failed: ");
        forget();
        // A restart reads the stored record again, and the phone comes back with a space after its
        // code.
        AppDisplay.instance.startApp();
        AccountForm form = await(AccountForm.class);
        assertEquals("ann +7 9121234567", field(form, 2).getString() + " " + field(form, 5).getString());
        SessionManager before = SessionManager.instance;
        key(form, Canvas.FIRE);
        // FIRE on the form and the command labelled with string 6 each start a new SessionManager.
        assertNotSame(before, before = SessionManager.instance);
        press(form, StringTable.get(6));
        assertNotSame(before, SessionManager.instance);
    }

    @Test
    public void rules() {
        assertFalse(Validator.isValid("@x.org") || Validator.isValidPassword("12345") || !Validator.isValidPassword("123456"));
        assertEquals("+4420", Validator.normalizePhone("00 44 (20)"));
        for (String phone : new String[] {"+77011234567", "+999123", "8912"}) {
            // Formatting and then normalising leaves a normalised number unchanged, whether its
            // code is known, unknown or absent.
            assertEquals(phone, Validator.normalizePhone(Validator.formatPhone(phone)));
        }
        assertEquals("+77 +7", PhoneUtil.getCountryCode("+77011234567") + " " + PhoneUtil.getCountryCode("+79121234567"));
    }

    @Test
    public void registeringAndSigningInAgainAgainstTheServer() throws Exception {
        // The first registration succeeds; signing in again with an empty password works through
        // the stored token.
        register(start(true), "bob", "+44 20 123");
        status("Connected");
        Settings.password = "";
        press(start(true), "Done");
        status("Connected");
        forget();
        // With the token cleared, registering the same name is refused.
        register(start(true), "bob", "+44 20 123");
        status("the name bob is taken");
        Settings.password = "wrong12";
        Settings.provider = "SyrianChat";
        AccountForm form = start(true);
        press(form, "Done");
        status("wrong account or password");
        // Cancel on the status screen leads back to the same form instance.
        press(await(BaseForm.class), "Cancel");
        assertSame(form, await(AccountForm.class));
    }
}
