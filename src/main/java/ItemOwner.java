import java.util.Hashtable;

/**
 * The style of a screen: margins, paddings, the alignment of its text, the panel that paints its
 * background, the decorator that paints its border, and numbered properties: 87 the spacing
 * between lines, 88 the name of the bitmap font, 89 to 92 the scrollbar's top, bottom, track and
 * thumb images.
 */
public class ItemOwner
{
	// 3: centred horizontally, 0x30: centred vertically
	public int alignFlags = 0x33;
	public int marginLeft = 6;
	public int marginRight = 6;
	public int marginTop = 4;
	public int marginBottom = 6;
	public int paddingLeft = 4;
	public int paddingTop = 2;
	public int itemSpacing = 2;
	public int textInset = 0;
	public Panel panel;
	public Decorator decorator;
	private Hashtable properties = new Hashtable();
	private BitmapFont font;

	public ItemOwner(Panel panel, Decorator decorator)
	{
		this.panel = panel;
		this.decorator = decorator;
	}

	public void setProperty(int key, String value)
	{
		// Keys are boxed; setting a key again replaces its value.
		properties.put(new Integer(key), value);
	}

	public String getProperty(int key)
	{
		// Null for a key that was never set.
		return (String) properties.get(new Integer(key));
	}

	/**
	 * Returns the text in this style's bitmap font, not yet laid out.
	 */
	public CharGlyph createGlyph(String text)
	{
		// The font is loaded on first use and kept for this style. Each style loads its own copy,
		// even under the same name.
		if (font == null)
		{
			// Property 88 "font" gives the resource "/font.bmf".
			font = BitmapFont.load("/" + getProperty(88) + ".bmf");
		}
		return font.getGlyph(text);
	}
}
