import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

/**
 * A labelled value on a screen, drawn in a device font at the left, in the centre or at the right.
 * The screen holding it lays it out, paints it, and hands it key presses, taps and the caret's
 * blinking; its item listener is told when the value changes.
 */
public class FormItem extends ListItem
{
	public String value;
	public boolean focused;
	public Font font = Font.getDefaultFont();
	public int color = 0xffffff;
	public boolean centered;
	public boolean rightAligned;
	public int width;
	public int height;
	public int minWidth;
	public int minHeight;
	public Panel panel;
	public ItemOwner owner;
	public Displayable previous;
	// the screen holding the item, and whether its value changed while another screen was shown
	Screen screen;
	boolean changed;

	public FormItem(String label, String text, int layout, ItemOwner owner)
	{
		this.label = label;
		this.value = text;
		this.owner = owner;
		this.panel = owner.panel;
		// LAYOUT_CENTER is LAYOUT_LEFT | LAYOUT_RIGHT, so centred needs both bits.
		centered = (layout & Item.LAYOUT_CENTER) == Item.LAYOUT_CENTER;
		// Masking keeps the two horizontal bits. Only RIGHT alone counts, so a centred item is not
		// also right-aligned.
		rightAligned = (layout & Item.LAYOUT_CENTER) == Item.LAYOUT_RIGHT;
	}

	public void setDisplayed(String text)
	{
		value = text;
	}

	public String getText()
	{
		return value;
	}

	/**
	 * Draws the value at x, or centred between left and right, or ending at right.
	 */
	public void paintCaret(int x, int y, int left, int right, Graphics g)
	{
		// A null value draws nothing.
		if (value != null)
		{
			g.setFont(font);
			g.setColor(color);
			if (centered)
			{
				// Centred between left and right: left 10 and right 166 give 88.
				g.drawString(value, left + (right - left) / 2, y, Graphics.TOP | Graphics.HCENTER);
			}
			else if (rightAligned)
			{
				g.drawString(value, right, y, Graphics.TOP | Graphics.RIGHT);
			}
			else
			{
				g.drawString(value, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Sets width and height to the size of the value.
	 */
	public void layout(int availableWidth, int availableHeight)
	{
		// A null value measures 0 wide but still a line tall, so the box around an empty field
		// keeps its height.
		width = value == null ? 0 : font.stringWidth(value);
		height = font.getHeight();
	}

	/**
	 * Takes the style of the screen that holds the item and gives it the focus.
	 */
	public void initCaret(ItemOwner newOwner)
	{
		owner = newOwner;
		panel = newOwner.panel;
		focused = true;
	}

	public boolean handleKey(int keyCode, int gameAction)
	{
		// Takes no key here; false keeps the screen from repainting.
		return false;
	}

	public boolean onSelect(int x, int y)
	{
		// Takes no tap here.
		return false;
	}

	/**
	 * Returns true when the caret changed and the item must be painted again.
	 */
	public boolean blink()
	{
		return false;
	}

	public Displayable createScreen()
	{
		// The screen holding the item; null until a screen takes it.
		return screen;
	}

	/**
	 * The value was edited on another screen: the holding screen tells its item listener once it
	 * is shown again.
	 */
	public void returnToScreen()
	{
		// This only marks the change. The holding screen's next update, while it is shown, clears
		// the mark and reports the change once.
		changed = true;
	}

	/**
	 * Paints the item again and tells the holding screen's item listener that the value changed.
	 */
	public void updateCaret()
	{
		// The screen must be set. The listener hears first, then the repaint is queued.
		screen.itemStateChanged(this);
		screen.repaint();
	}
}
