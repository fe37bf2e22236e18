import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font whose glyphs are cells of equal width in one image: the printable ASCII characters, from
 * the space (32) to '~' (126), side by side. Its .bmf file holds the path of that image.
 */
public class BitmapFont
{
	private final static char FIRST_CHAR = ' ';
	private final static char LAST_CHAR = '~';
	public static int alphaLevels;
	private Image image;
	public int charWidth;
	public int height;

	private BitmapFont(Image image)
	{
		this.image = image;
		// One cell per printable character, 95 in all; for example, a 570-pixel-wide image gives
		// 6-pixel cells. Any pixels left over at the right are never drawn.
		this.charWidth = image.getWidth() / (LAST_CHAR - FIRST_CHAR + 1);
		this.height = image.getHeight();
	}

	public static BitmapFont load(String path)
	{
		try
		{
			InputStream in = BitmapFont.class.getResourceAsStream(path);
			StringBuffer imagePath = new StringBuffer();
			int c;
			// The path ends at the first byte at or below a space, so a trailing newline or space
			// ends it. The end of the stream (-1) also ends it.
			while ((c = in.read()) > ' ')
			{
				imagePath.append((char) c);
			}
			in.close();
			return new BitmapFont(FrogInAMixerMidlet.loadImage(imagePath.toString()));
		}
		catch (IOException e)
		{
			throw new RuntimeException("cannot load font " + path + ": " + e);
		}
	}

	public CharGlyph getGlyph(String text)
	{
		return new CharGlyph(this, text);
	}

	/**
	 * Draws one line from its top left corner; a character outside the font is drawn as a space.
	 */
	public void drawString(String line, int x, int y, Graphics g)
	{
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			// The space's cell is never drawn and is left empty. The x position still comes from
			// i, so later characters keep their column.
			if (c > FIRST_CHAR && c <= LAST_CHAR)
			{
				// The source x is the cell index times the width: 'A' (65) is cell 33, at x 198
				// for 6-pixel cells.
				g.drawRegion(image, (c - FIRST_CHAR) * charWidth, 0, charWidth, height, Sprite.TRANS_NONE, x + i * charWidth, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
