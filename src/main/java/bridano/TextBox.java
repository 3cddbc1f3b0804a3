/*
 * Read-only text item that wraps its text to the available width, optionally capped at a fixed
 * pixel width, up to a line limit.
 */
package bridano;

import javax.microedition.lcdui.Graphics;

final class TextBox extends Item {
    private String text;
    private int color;
    private final int width;
    private final int maxLines;

    TextBox(BaseForm form, String text, int width, int maxLines) {
        super(form);
        this.text = text;
        this.width = width;
        this.maxLines = maxLines;
    }

    TextBox(BaseForm form, String text, int maxLines, boolean limited) {
        // An unlimited box gets Integer.MAX_VALUE lines and width 0, which means no width cap.
        this(form, text, 0, limited ? maxLines : Integer.MAX_VALUE);
    }

    void setText(String text) {
        this.text = text;
        // Repaints the owning form, so text set from the session thread appears on screen.
        form.repaint();
    }

    String getText() {
        return text;
    }

    void setColor(int rgb) {
        color = rgb;
    }

    int paint(Graphics g, int x, int y, int width) {
        return text(g, text, x, y, this.width > 0 ? Math.min(this.width, width) : width, color, maxLines);
    }
}
