/*
 * Reads the platform name and heap figures from the runtime; show() puts total and free memory, in
 * whole kilobytes by integer division (1,500 bytes reads as 1 KB), into an information alert on
 * the app's display.
 */
package bridano;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class MemoryStats {
    static String platformInfo() {
        return System.getProperty("microedition.platform");
    }

    static long totalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    static long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    static void show() {
        String text = new StringBuffer().append(StringTable.get(370)).append(' ').append(totalMemory() / 1024L).append(" KB\n").append(StringTable.get(369)).append(' ').append(freeMemory() / 1024L).append(" KB").toString();
        AppDisplay.instance.display.setCurrent(new Alert(StringTable.get(45), text, null, AlertType.INFO));
    }
}
