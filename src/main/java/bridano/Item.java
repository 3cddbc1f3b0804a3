/*
 * Base of form items: holds the owning form, a style flag and an optional command that changed()
 * forwards to the form's listener, and supplies the word-wrapping text routine that subclasses use
 * both to draw and, with a null Graphics, to measure their height.
 */
package bridano;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

abstract class Item {
    final BaseForm form;
    boolean alternateStyle;
    private int event;
    private int command;

    Item(BaseForm form) {
        this.form = form;
    }

    void setAlternateStyle(boolean alternateStyle) {
        this.alternateStyle = alternateStyle;
    }

    void setCommand(int event, int command) {
        this.event = event;
        this.command = command;
    }

    void changed() {
        // Only an event of 12, set through setCommand, forwards the command; with the default 0 a
        // change stays silent.
        if (event == 12) {
            form.listener.onCommand(command);
        }
    }

    abstract int paint(Graphics g, int x, int y, int width);

    boolean keyPressed(int action) {
        return false;
    }

    /** Draws (or, with no g, measures) wrapped text of at most maxLines lines; returns its height. */
    int text(Graphics g, String text, int x, int y, int width, int color, int maxLines) {
        Font font = Font.getDefaultFont();
        boolean centred = form.alignment == Graphics.HCENTER;
        int lines = 0;
        for (int start = 0, end; start < text.length() && lines < maxLines; lines++) {
            int space = -1;
            // Grows the line while the next character still fits the width and no newline is
            // reached, remembering the last space seen.
            for (end = start; end < text.length() && text.charAt(end) != '\n' && font.substringWidth(text, start, end - start + 1) <= width; end++) {
                space = text.charAt(end) == ' ' ? end : space;
            }
            if (end < text.length() && text.charAt(end) != '\n') {
                // On overflow the line breaks at that space, or after at least one character so a
                // glyph wider than the line still advances; "hello world" that fits only up to
                // "hello wo" draws "hello", and the next line starts at "world".
                end = space > start ? space : Math.max(end, start + 1);
            }
            if (g != null) {
                g.setColor(color);
                g.drawSubstring(text, start, end - start, centred ? x + width / 2 : x, y + lines * font.getHeight(), Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
            }
            start = end < text.length() && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
        }
        // Empty text still reports the height of one line.
        return Math.max(lines, 1) * font.getHeight();
    }
}
