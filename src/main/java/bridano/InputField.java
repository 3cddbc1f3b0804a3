/*
 * Form item showing a label, a value and an optional hint; FIRE opens the device's native text
 * editor for the value. The editor returns to the form on either command, and only OK stores the
 * text and calls changed(), which passes the item's command to the form listener when one is set.
 */
package bridano;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class InputField extends Item implements CommandListener {
    String label;
    private String text;
    private final int constraints;
    String hint = "";
    int hintColor;

    InputField(BaseForm form, String label, String text, int constraints) {
        super(form);
        this.label = label;
        this.text = text;
        this.constraints = constraints;
    }

    void setText(String text) {
        this.text = text;
    }

    String getString() {
        return text;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    void setHintColor(int rgb) {
        hintColor = rgb;
    }

    boolean keyPressed(int action) {
        if (action != Canvas.FIRE) {
            return false;
        }
        // Native editor limited to 128 characters with the field's own constraints, so a PASSWORD
        // field is edited masked.
        TextBox editor = new TextBox(label, text, 128, constraints);
        editor.addCommand(new Command(StringTable.get(4), Command.OK, 1));
        editor.addCommand(new Command(StringTable.get(1), Command.CANCEL, 1));
        editor.setCommandListener(this);
        form.getAppDisplay().display.setCurrent(editor);
        return true;
    }

    public void commandAction(Command c, Displayable d) {
        // The form is shown again before the text is read, for both commands; they share priority
        // 1 and are told apart by type.
        form.redisplay();
        if (c.getCommandType() == Command.OK) {
            setText(((TextBox) d).getString());
            changed();
        }
    }

    int paint(Graphics g, int x, int y, int width) {
        int height = text(g, label, x, y, width, 0x404040, 1);
        StringBuffer shown = new StringBuffer(text);
        // With the PASSWORD bit set each character paints as '*', so a seven-character password
        // shows seven stars.
        for (int i = 0; (constraints & TextField.PASSWORD) != 0 && i < text.length(); i++) {
            shown.setCharAt(i, '*');
        }
        height += text(g, shown.toString(), x + 8, y + height, width - 8, alternateStyle ? 0x000080 : 0, 1);
        // A non-empty hint takes up to three lines in hintColor below the value.
        return hint.length() == 0 ? height : height + text(g, hint, x, y + height, width, hintColor, 3);
    }
}
