/*
 * Collects wrapped message lines in a shared Vector that is created on first use, and prints debug
 * text to standard output.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class MessageLog
{
    private static Vector messages;

    public static void addMessage(String s)
    {
        if(messages == null)
            messages = new Vector();
        // The text is wrapped to 240 pixels in this font, and each resulting line is added as its
        // own entry, so one call can add several.
        String messageStack[] = TextWrapper.wrapText(s,240, Font.getFont(0, 0, 8));
        for(int j = 0; j < messageStack.length; j++)
            messages.addElement(messageStack[j]);
    }

    public static void printDebug(String s)
    {
        System.out.println(new StringBuffer("Debug Message:").append(s).toString());
    }
}
