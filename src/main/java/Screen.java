/*
 * Builds a content screen below the TextScreen header: a message image and text, then one input
 * field's label and a box around its value. Texts are laid out in the style's bitmap font when the
 * screen is themed. Each periodic update reports the loading task, and a changed field, to the
 * item listener, then returns whether the caret needs painting.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen that shows a message with an image and one input field, and holds a loading task. It
 * hands key presses and taps to the field, blinks its caret, and tells its item listener about the
 * loading task on every update while it is shown, and about the field when its value changed.
 */
public class Screen extends TextScreen
{
	protected CommandListener commandListener;
	private ItemStateListener itemListener;
	private LoadingTask loadingTask;
	private String message;
	private Image messageImage;
	private CharGlyph messageGlyph;
	private InputField inputField;
	private CharGlyph labelGlyph;

	public Screen(String title, ItemOwner style)
	{
		super(title, style, false);
	}

	public void setCommandListener(CommandListener listener)
	{
		super.setCommandListener(listener);
		commandListener = listener;
	}

	public void setItemListener(ItemStateListener listener)
	{
		itemListener = listener;
	}

	public void setLoadingTask(LoadingTask task)
	{
		loadingTask = task;
	}

	public void setMessage(String text, Image image)
	{
		message = text;
		messageImage = image;
	}

	public void setInputField(InputField field)
	{
		inputField = field;
		// Linking the field back lets its updateCaret and createScreen reach this screen.
		field.screen = this;
		field.initCaret(owner);
	}

	public InputField getInputField()
	{
		return inputField;
	}

	/**
	 * The glyphs are made only here, and the first showNotify runs this, so setMessage and
	 * setInputField belong before the screen is first shown.
	 */
	public void initFromTheme(ItemOwner theme)
	{
		super.initFromTheme(theme);
		if (message != null)
		{
			messageGlyph = layoutText(message, theme);
		}
		if (inputField != null)
		{
			labelGlyph = layoutText(inputField.label, theme);
		}
	}

	private CharGlyph layoutText(String text, ItemOwner theme)
	{
		// With width 176, margins of 6 and 6 and padding 4, lines are 176 - 12 - 8 = 156 pixels
		// wide. Property 87 must hold an integer, or parseInt throws.
		int lineWidth = width - theme.marginLeft - theme.marginRight - 2 * theme.paddingLeft;
		CharGlyph glyph = theme.createGlyph(text);
		glyph.layout(lineWidth, lineWidth, Integer.parseInt(theme.getProperty(87)), Graphics.LEFT);
		return glyph;
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		int x = owner.marginLeft + owner.paddingLeft;
		int y = top + owner.paddingTop;
		if (messageImage != null)
		{
			g.drawImage(messageImage, width / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += messageImage.getHeight() + owner.itemSpacing;
		}
		if (messageGlyph != null)
		{
			messageGlyph.draw(x, y, g);
		}
		if (inputField != null)
		{
			labelGlyph.draw(x, y, g);
			y += labelGlyph.getHeight() + 3 * owner.itemSpacing;
			inputField.layout(width - 2 * x, areaHeight);
			g.setColor(inputField.color);
			g.drawRect(x - 2, y - 2, width - 2 * x + 3, inputField.height + 3);
			inputField.paintCaret(x, y, x, width - x, g);
		}
	}

	public void keyPressed(int keyCode)
	{
		if (inputField != null && inputField.handleKey(keyCode, getGameAction(keyCode)))
		{
			repaint();
		}
	}

	public boolean onPointerPressed(int x, int y)
	{
		return inputField != null && inputField.onSelect(x, y);
	}

	public boolean updateScroll()
	{
		if (loadingTask != null)
		{
			itemStateChanged(loadingTask);
		}
		// The flag is cleared first, so the listener hears of one edit only once.
		if (inputField != null && inputField.changed)
		{
			inputField.changed = false;
			inputField.updateCaret();
		}
		return inputField != null && inputField.blink();
	}

	void itemStateChanged(ListItem item)
	{
		if (itemListener != null)
		{
			itemListener.onItemStateChanged(item);
		}
	}
}
