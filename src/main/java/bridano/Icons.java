package bridano;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** 16x16 cells of the icon strip /icons.png, 8 a row (a blank placeholder). */
final class Icons {
    static Image get(int index) {
        try {
            // Index 9 is x 16, y 16. Any failure, as a cell outside the strip, gives null.
            return Image.createImage(Image.createImage("/icons.png"), index % 8 * 16, index / 8 * 16, 16, 16, Sprite.TRANS_NONE);
        } catch (Exception e) {
            return null;
        }
    }
}
