import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text laid out in lines of a bitmap font: a line ends at '\n', and before the word that would
 * make it wider than the width; a word wider than a whole line is cut. Each line is drawn from its
 * left end, or with the RIGHT anchor from its right end.
 */
public class CharGlyph
{
	private BitmapFont font;
	private String text;
	private Vector lines = new Vector();
	private int lineSpacing;
	private int anchor = Graphics.LEFT;

	public CharGlyph(BitmapFont font, String text)
	{
		this.font = font;
		this.text = text;
	}

	public void layout(int firstLineWidth, int lineWidth, int lineSpacing, int anchor)
	{
		this.lineSpacing = lineSpacing;
		this.anchor = anchor;
		lines.removeAllElements();
		// At least one character per line, so a width narrower than a cell still moves start
		// forward and the loop ends.
		int maxChars = Math.max(1, firstLineWidth / font.charWidth);
		int start = 0;
		// The loop runs while start is at most the text's length. A text ending in '\n' gets a
		// last empty line, and an empty text gets one empty line.
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}
			if (end - start > maxChars)
			{
				// The search starts at start + maxChars, so a space just past the last character
				// that fits still breaks there. The space itself is dropped.
				int space = text.lastIndexOf(' ', start + maxChars);
				// With no space after start, the word is cut at maxChars.
				if (space > start)
				{
					lines.addElement(text.substring(start, space));
					start = space + 1;
				}
				else
				{
					lines.addElement(text.substring(start, start + maxChars));
					start += maxChars;
				}
			}
			else
			{
				lines.addElement(text.substring(start, end));
				start = end + 1;
			}
			// Every line after the first takes its width from lineWidth.
			maxChars = Math.max(1, lineWidth / font.charWidth);
		}
	}

	public int getHeight()
	{
		// No spacing below the last line: 3 lines of an 8-pixel font with spacing 2 give 3 * 10 -
		// 2 = 28.
		return lines.size() * getAdvance() - lineSpacing;
	}

	public int getAdvance()
	{
		return font.height + lineSpacing;
	}

	public void draw(int x, int y, Graphics g)
	{
		for (int i = 0; i < lines.size(); i++)
		{
			String line = (String) lines.elementAt(i);
			// With the RIGHT anchor, the line's last cell ends at x.
			int left = anchor == Graphics.RIGHT ? x - line.length() * font.charWidth : x;
			font.drawString(line, left, y + i * getAdvance(), g);
		}
	}
}
