/*
 * Canvas screen that stacks items vertically under a caption bar, keeps one focused item, and
 * routes soft keys, menu entries and hot keys to one command listener, which is the form itself
 * unless replaced. show() adds a menu command for each Preferences entry, remembers the screen to
 * return to and makes the form current; showNotify then records it as the current form for static
 * lookups. Painting first measures the items, adjusts the scroll offset so the focused item or the
 * clamped scroll position is visible, then draws the items and finally the caption over them.
 */
package bridano;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A screen drawn by the app: items stacked top-down under a caption, one focused. */
class BaseForm extends Canvas implements CommandListener, javax.microedition.lcdui.CommandListener {
    /**
     * Set in showNotify, so it names the form the display has actually shown; KeyState, ListModel
     * and the tests read it.
     */
    static BaseForm current;
    final Vector items = new Vector();
    /**
     * Command id per soft-key slot, filled by addCommand; 0 means the slot has no command.
     */
    final int[] slots = new int[4];
    int alignment;
    CommandListener listener = this;
    private final AppDisplay display;
    private String caption;
    private boolean scrollable;
    private int focus = -1;
    private int top;
    private int focusTop;
    private int focusHeight;
    private Displayable previous;

    BaseForm(AppDisplay display) {
        this.display = display;
        setCommandListener(this);
    }

    AppDisplay getAppDisplay() {
        return display;
    }

    void setCaption(String caption) {
        this.caption = caption;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    void setListener(CommandListener listener) {
        this.listener = listener;
    }

    void addItem(Item item) {
        items.addElement(item);
        focus = Math.max(focus, 0);
    }

    void clearItems() {
        items.removeAllElements();
        focus = -1;
        top = 0;
    }

    void setFocus(int index) {
        focus = index;
        repaint();
    }

    int getFocusIndex() {
        return focus;
    }

    int contentWidth() {
        return getWidth() - 4;
    }

    /** Slot 1: left soft key, 2: right, 3: centre (fire). The priority is the id, +1000 in the menu. */
    void addCommand(int command, int label, int slot) {
        slots[slot] = command;
        addCommand(new Command(StringTable.get(label), slot == 1 ? Command.BACK : slot == 2 ? Command.OK : Command.ITEM, command));
    }

    public void commandAction(Command c, Displayable d) {
        // Removes the menu offset, so a menu command with priority 1006 and a soft key with
        // priority 6 both deliver command 6.
        listener.onCommand(c.getPriority() % 1000);
    }

    void show(Displayable previous) {
        for (int i = 0; i < Preferences.entries.size(); i++) {
            int[] entry = (int[]) Preferences.entries.elementAt(i);
            addCommand(new Command(StringTable.get(entry[1]), Command.SCREEN, entry[0] + 1000));
        }
        applyStyle();
        this.previous = previous;
        redisplay();
    }

    void redisplay() {
        display.display.setCurrent(this);
    }

    /** Shows the previous screen; the first form, shown over none, starts the session. */
    void done() {
        if (previous == null) {
            SessionManager.connect();
        } else {
            display.display.setCurrent(previous);
        }
    }

    void quit(boolean unconditional, int status) {
        display.notifyDestroyed();
    }

    public void onCommand(int command) {
        done();
    }

    void applyStyle() {
        repaint();
    }

    void onDefaultKey() {
    }

    protected void showNotify() {
        current = this;
    }

    protected void keyPressed(int keyCode) {
        for (int i = 0; i < Preferences.entries.size(); i++) {
            int[] entry = (int[]) Preferences.entries.elementAt(i);
            // Hot keys are matched on the raw key code before any game-action mapping, and a match
            // returns at once, so a bound key never moves the focus.
            if (entry[2] == keyCode) {
                listener.onCommand(entry[0]);
                return;
            }
        }
        int action = getGameAction(keyCode);
        int step = action == UP ? -1 : action == DOWN ? 1 : 0;
        if (step != 0 && scrollable) {
            // A scrollable form moves by one font line; the upper limit is applied in paint, where
            // the content height is known.
            top = Math.max(0, top + step * Font.getDefaultFont().getHeight());
        } else if (step != 0) {
            // Clamped to the item range: with six items, DOWN at index 5 stays at 5, and UP at 0
            // stays at 0.
            focus = Math.max(0, Math.min(items.size() - 1, focus + step));
        } else if (!((Item) items.elementAt(focus)).keyPressed(action) && action == FIRE) {
            onDefaultKey();
        }
        repaint();
    }

    protected void paint(Graphics g) {
        int bar = Font.getDefaultFont().getHeight() + 2;
        int view = getHeight() - 2 * bar;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        int contentHeight = layout(null);
        // For a form that is not scrollable: view 200, top 0, focused item at 250 with height 30
        // gives max(min(0, 250), 280 - 200) = 80, so the item's bottom meets the view's bottom; a
        // focused item above top pulls top up to its focusTop.
        top = scrollable ? Math.min(top, Math.max(0, contentHeight - view)) : Math.max(Math.min(top, focusTop), focusTop + focusHeight - view);
        g.translate(0, bar + 2 - top);
        layout(g);
        g.translate(0, top - bar - 2);
        g.setColor(0x000080);
        g.fillRect(0, 0, getWidth(), bar);
        g.setColor(0xFFFFFF);
        g.drawString(caption, getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * One routine serves measuring (g null) and drawing, so both passes compute the same
     * positions; items are 2 pixels apart and the focus frame starts one pixel above the item.
     */
    private int layout(Graphics g) {
        int y = 0;
        for (int i = 0; i < items.size(); i++) {
            int height = ((Item) items.elementAt(i)).paint(g, 2, y, contentWidth());
            if (i == focus) {
                focusTop = y;
                focusHeight = height;
                if (g != null) {
                    g.setColor(0x0060C0);
                    g.drawRect(0, y - 1, getWidth() - 1, height + 1);
                }
            }
            y += height + 2;
        }
        return y;
    }
}
