import javax.microedition.lcdui.Graphics;

/**
 * Placement shared by the screens: the side of the header that holds the time display.
 */
public class UiStyle
{
	/**
	 * With RIGHT, the time display sits at the header's right end; any other value puts it at the
	 * left.
	 */
	public static int alignment = Graphics.RIGHT;
}
