import javax.microedition.lcdui.Graphics;

/**
 * Paints the border of a screen.
 */
public abstract class Decorator
{
	protected int thickness;

	/**
	 * TextScreen passes width - 1 and height - 1, the coordinates of the last pixel.
	 */
	public abstract void paintBorder(int x, int y, int width, int height, Graphics g);
}
