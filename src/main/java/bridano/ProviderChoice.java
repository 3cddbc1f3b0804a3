/*
 * Cycling choice item: a label above the selected option's icon and its name in angle brackets.
 * Options and images are parallel vectors filled together by addOption; LEFT, RIGHT and FIRE move
 * the selection with wrap-around and report it through changed().
 */
package bridano;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ProviderChoice extends Item {
    private final String label;
    private final Vector options = new Vector();
    private final Vector images = new Vector();
    private int selected;

    ProviderChoice(BaseForm form, String label) {
        super(form);
        this.label = label;
    }

    void addOption(String text, Image image) {
        options.addElement(text);
        images.addElement(image);
    }

    void select(String text) {
        // An unknown text, index -1, selects the first option.
        selected = Math.max(0, options.indexOf(text));
    }

    String getSelected() {
        return (String) options.elementAt(selected);
    }

    boolean keyPressed(int action) {
        if (action != Canvas.LEFT && action != Canvas.RIGHT && action != Canvas.FIRE) {
            return false;
        }
        // Adding size - 1 steps back modulo size: with four options, LEFT from 0 gives (0 + 3) % 4
        // = 3.
        selected = (selected + (action == Canvas.LEFT ? options.size() - 1 : 1)) % options.size();
        changed();
        return true;
    }

    int paint(Graphics g, int x, int y, int width) {
        int height = text(g, label, x, y, width, 0x404040, 1);
        Image image = (Image) images.elementAt(selected);
        if (g != null && image != null) {
            g.drawImage(image, x, y + height, Graphics.TOP | Graphics.LEFT);
        }
        String shown = new StringBuffer("< ").append(getSelected()).append(" >").toString();
        // The row is at least 16 pixels high so the icon fits; the name is indented 18 pixels to
        // clear it and may wrap to two lines.
        return height + Math.max(16, text(g, shown, x + 18, y + height, width - 18, alternateStyle ? 0x000080 : 0, 2));
    }
}
