import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas in a style: it paints the style's background and border, the title and the time display
 * in the header, and keeps the sizes of the header and of the content area below it. While it is
 * shown it asks updateScroll every 100 ms, on the display's event thread, and repaints when that
 * returns true.
 */
public class TextScreen extends Canvas
{
	public ItemOwner owner;
	public int width;
	public int height;
	public int top;
	public int areaHeight;
	public int headerHeight;
	public int contentHeight;
	public TimeDisplay timeDisplay;
	private String title;
	private CharGlyph titleGlyph;
	private boolean themed;
	private boolean updating;

	private final Runnable updater = new Runnable()
	{
		public void run()
		{
			// Re-read on every run, so the chain stops once the screen is hidden. A screen shown
			// again before the pending run keeps its one chain, since updating is still true.
			updating = isShown();
			if (updating)
			{
				if (updateScroll())
				{
					repaint();
				}
				// The next update is queued only after this one has run, so updates never overlap.
				scheduleUpdate();
			}
		}
	};

	public TextScreen(String title, ItemOwner owner, boolean flag)
	{
		this.title = title;
		this.owner = owner;
	}

	public void setScreen(ItemOwner owner)
	{
		this.owner = owner;
		initFromTheme(owner);
	}

	/**
	 * Takes the sizes from the canvas and the style. It runs when the screen is first shown, after
	 * the subclass has been constructed.
	 */
	public void initFromTheme(ItemOwner theme)
	{
		themed = true;
		// Sizes are read when the screen is first shown, and again on setScreen.
		width = getWidth();
		height = getHeight();
		headerHeight = 0;
		if (title != null)
		{
			titleGlyph = theme.createGlyph(title);
			titleGlyph.layout(width, width, 0, Graphics.LEFT);
			// The header is the title's height plus padding above and below: 10 + 2 * 2 = 14.
			headerHeight = titleGlyph.getHeight() + 2 * theme.paddingTop;
		}
		top = theme.marginTop + headerHeight;
		// A 176-pixel-tall canvas with margins 4 and 6 and a 14-pixel header gives top 18 and an
		// area of 176 - 18 - 6 = 152.
		areaHeight = height - top - theme.marginBottom;
		contentHeight = areaHeight;
	}

	public void paint(Graphics g)
	{
		// Background, then border, then title and clock, each painted over the one before.
		owner.panel.paintBackground(0, 0, width, height, g);
		owner.decorator.paintBorder(0, 0, width - 1, height - 1, g);
		if (titleGlyph != null)
		{
			titleGlyph.draw(owner.marginLeft, owner.marginTop + owner.paddingTop, g);
		}
		if (timeDisplay != null)
		{
			timeDisplay.paint(owner.marginLeft, width - owner.marginRight, owner.marginTop + owner.paddingTop, owner, g);
		}
	}

	public void showNotify()
	{
		// Lays out once, on the first show; later shows keep the sizes.
		if (!themed)
		{
			setScreen(owner);
		}
		// Starts a chain only when none is running, so showing again does not start a second one.
		if (!updating)
		{
			updating = true;
			scheduleUpdate();
		}
	}

	public void pointerPressed(int x, int y)
	{
		onPointerPressed(x, y);
	}

	public boolean onPointerPressed(int x, int y)
	{
		return false;
	}

	/**
	 * Returns true while anything may still change on screen, so repainting continues.
	 */
	public boolean updateScroll()
	{
		return false;
	}

	/**
	 * Queues the next update 100 ms from now; it is queued only after the previous one has run,
	 * so anything that update put on the display's queue comes first.
	 */
	private void scheduleUpdate()
	{
		// A new thread per update. An interrupted sleep only makes the wait shorter.
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
				// Navigator.display must be set before any screen is shown.
				Navigator.display.callSerially(updater);
			}
		}.start();
	}
}
