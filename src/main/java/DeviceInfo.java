import javax.microedition.lcdui.Font;

/**
 * What the game reads of the phone: the height of its default font.
 */
public class DeviceInfo
{
	/**
	 * Read once, when the class is first used.
	 */
	public static int fontSize = Font.getDefaultFont().getHeight();
}
