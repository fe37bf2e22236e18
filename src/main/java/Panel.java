import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paints the background of a screen and gives the height of a line of text on it.
 */
public abstract class Panel
{
	public abstract void paintBackground(int x, int y, int width, int height, Graphics g);

	public int getLineHeight()
	{
		// This is the device's default font, not the bitmap font the screens write in.
		return Font.getDefaultFont().getHeight();
	}
}
