import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A clock for a screen's header: an icon and a time, at the left or, with the RIGHT alignment, at
 * the right end of the header.
 */
public class TimeDisplay
{
	private String text;
	private Image icon;
	private int alignment;

	public TimeDisplay(String text, Image icon, int alignment)
	{
		this.text = text;
		this.icon = icon;
		this.alignment = alignment;
	}

	public void paint(int left, int right, int y, ItemOwner style, Graphics g)
	{
		// The glyph is made and laid out again on every paint.
		CharGlyph glyph = style.createGlyph(text);
		glyph.layout(right - left, right - left, 0, alignment);
		if (alignment == Graphics.RIGHT)
		{
			g.drawImage(icon, right, y, Graphics.TOP | Graphics.RIGHT);
			// The glyph ends 2 pixels left of the icon, since the layout was given the RIGHT
			// anchor.
			glyph.draw(right - icon.getWidth() - 2, y, g);
		}
		else
		{
			g.drawImage(icon, left, y, Graphics.TOP | Graphics.LEFT);
			glyph.draw(left + icon.getWidth() + 2, y, g);
		}
	}
}
