/*
 * Builds a scrollable, horizontally centred read-only screen with two text items: a fixed credits
 * block and a snapshot of platform and memory figures taken once, at construction. The one command
 * passed in is registered so that the caller's listener receives it. Focus starts on the first
 * item.
 */
package bridano;

import javax.microedition.lcdui.Graphics;

final class AboutScreen extends BaseForm {
    private TextBox creditsField;
    private TextBox memoryField;

    public AboutScreen(AppDisplay display, CommandListener listener, int command) {
        super(display);
        this.setListener(listener);
        this.setScrollable(true);
        this.setAlignment(Graphics.HCENTER);
        this.setCaption(StringTable.get(9));
        // The caller picks the command code; AccountForm passes 242, which makes it redisplay
        // itself when the screen is left.
        this.addCommand(command, 1, 2);
        // The credits are joined piece by piece into one string and shown as a single multi-line
        // item, so the newline characters are what split it into lines.
        String credits = new StringBuffer().append("SyrianChat version 0.0.1\nJava edition\n©").append(" 2011-2012, Example Chat TEAM.\nAll Rights Reserved\n").append(" \nThanks to:\n").toString();
        credits = new StringBuffer().append(credits).append("Alex &Sam - german and ukrainian translation\n").toString();
        credits = new StringBuffer().append(credits).append("Chris Doe - testing\n").toString();
        credits = new StringBuffer().append(credits).append("Dana Lee & Evan Roe - spanish translation\n").toString();
        credits = new StringBuffer().append(credits).append("Frank Moe - polish translation\n").toString();
        credits = new StringBuffer().append(credits).append("Gail Poe  & Hana - arabic translation\n").toString();
        credits = new StringBuffer().append(credits).append("Ivan Koe - testing\n").toString();
        credits = new StringBuffer().append(credits).append("Jon Yoe - testing\n").toString();
        credits = new StringBuffer().append(credits).append("Kim Zoe - french translation\n").toString();
        credits = new StringBuffer().append(credits).append("Leo Gray-crew  - arabic translation\n").toString();
        this.creditsField = new TextBox(this, credits, 1, false);
        this.addItem(this.creditsField);
        // Memory figures are read while the screen is built and divided by 1024 with truncation,
        // so 2,097,152 bytes shows as 2048 KB; they are not refreshed while the screen stays open.
        String memoryText = new StringBuffer().append(" \n").append(MemoryStats.platformInfo()).append("\n").append(StringTable.get(370)).append(" ").append(MemoryStats.totalMemory() / 1024L).append(" KB Leth ").append("\n")
                .append(StringTable.get(369)).append(" ").append(MemoryStats.freeMemory() / 1024L).append(" KB Leth ").append("\n").toString();
        this.memoryField = new TextBox(this, memoryText, 1, false);
        this.addItem(this.memoryField);
        // Index 0 is the credits item, because it was added first.
        this.setFocus(0);
    }
}
