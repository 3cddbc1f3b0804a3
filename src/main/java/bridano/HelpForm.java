/*
 * Help screen: one text item with no line limit under the help caption, and a single soft key that
 * returns to the previous screen.
 */
package bridano;

final class HelpForm extends BaseForm {
    HelpForm(AppDisplay display) {
        super(display);
        setCaption(StringTable.get(110));
        addItem(new TextBox(this, StringTable.get(371), 1, false));
        addCommand(242, 1, 2);
    }
}
