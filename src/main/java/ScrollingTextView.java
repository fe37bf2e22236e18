/*
 * Displays two texts side by side on a themed panel, such as the names and times of a highscore
 * table, with a scrollbar when the first text is taller than the panel. initFromTheme reads line
 * spacing, alignment, a bitmap font and scrollbar images from theme properties. layoutText then
 * sizes the panel and wraps both texts, lazily on the first paint after each showNotify. paint
 * fills the panel, draws the scrollbar and draws both glyph sets shifted by scrollOffset, which
 * keyPressed and pointerPressed change.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingTextView extends TextScreen
{
	private Image background;
	private int lineSpacing;
	private int horizontalAlign = Graphics.HCENTER;
	private int verticalAlign = Graphics.VCENTER;
	private int scrollMode = -1;
	/**
	 * Laid-out forms of primaryText and secondaryText in the theme font; they stay null when the
	 * theme names no font.
	 */
	private CharGlyph primaryGlyph;
	private CharGlyph secondaryGlyph;
	/**
	 * Pixels by which the text is shifted up; 0 shows the top of the text.
	 */
	private int scrollOffset;
	private ItemOwner theme;
	private String primaryText;
	private String secondaryText;

	private Image topDecoration;
	private Image bottomDecoration;
	private Image trackImage;
	private Image thumbTop;
	private Image thumbTile;
	private Image thumbBottom;

	/**
	 * Width of the widest loaded scrollbar image, or 0 when none loaded. A zero width turns off
	 * overflow handling in layoutText.
	 */
	private int decorationWidth;

	private int panelHeight;
	private int panelWidth;
	private int textWidth;
	private int textHeight;
	/**
	 * Set when the first text is taller than the text box and scrollbar images exist; it turns on
	 * the scrollbar and key scrolling.
	 */
	private boolean textOverflows;
	/**
	 * Cleared by showNotify, so the next paint recomputes the layout.
	 */
	private boolean layoutDone;
	private boolean animated = true;
	private boolean hasFooter;
	private Image footerImage;
	private int scrollCounter = 0;
	private int scrollLimit = 0;
	private int scrollStep = 2;
	private boolean footerVisible;
	private int pendingOffset = 0;
	private long timerStart = 0;
	private long timerDelay = 0;
	private CommandListener listener;
	private Command timerCommand;

	private Random random = new Random(System.currentTimeMillis());

	public ScrollingTextView(String title, String primaryText, String secondaryText, boolean animated, boolean hasFooter, ItemOwner theme)
	{
		super(title, theme, true);

		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.theme = theme;
		this.animated = animated;
		this.hasFooter = hasFooter;
		this.footerVisible = false;
	}

	public void initFromTheme(ItemOwner theme)
	{
		super.initFromTheme(theme);

		// Theme property numbers used here are 87 for line spacing, 88 for the font name, and 89
		// to 92 for scrollbar images.
		String spacingValue = this.theme.getProperty(87);
		if(spacingValue != null)		this.lineSpacing = Integer.parseInt(spacingValue);

		// Bits 0x1 and 0x2 pick the horizontal alignment: both set centers, only 0x2 aligns right,
		// and anything else aligns left. Bits 0x10 and 0x20 work the same way vertically. Example:
		// flags 0x22 give right and bottom.
		if((this.theme.alignFlags & 3) == 3)
		{
			horizontalAlign = Graphics.HCENTER;
		}
		else if((this.theme.alignFlags & 2) == 2)
		{
			horizontalAlign = Graphics.RIGHT;
		}
		else
		{
			horizontalAlign = Graphics.LEFT;
		}

		if((this.theme.alignFlags & 0x30) == 0x30)
		{
			verticalAlign = Graphics.VCENTER;
		}
		else if((this.theme.alignFlags & 0x20) == 0x20)
		{
			verticalAlign = Graphics.BOTTOM;
		}
		else
		{
			verticalAlign = Graphics.TOP;
		}

		String fontName = this.theme.getProperty(88);
		if(fontName != null)
		{
			// The font is loaded from a resource named after the property value, with a slash in
			// front and a .bmf suffix.
			BitmapFont font = BitmapFont.load("/" + fontName + ".bmf");
			this.primaryGlyph = font.getGlyph(primaryText);
			this.secondaryGlyph = font.getGlyph(secondaryText);
		}


		// Reset before the images load, so it ends as the width of the widest one; images 6 and 8
		// pixels wide give 8.
		decorationWidth = 0;

		String path = this.theme.getProperty(89);
		if(path != null)
		{
			try
			{
				topDecoration = Navigator.loadImage(path, this, false);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			if(topDecoration != null)
			{
				decorationWidth = Math.max(decorationWidth, topDecoration.getWidth());
			}
		}

		path = this.theme.getProperty(90);
		if(path != null)
		{
			try
			{
				bottomDecoration = Navigator.loadImage(path, this, false);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			if(bottomDecoration != null)
			{
				decorationWidth = Math.max(decorationWidth, bottomDecoration.getWidth());
			}
		}

		path = this.theme.getProperty(91);
		if(path != null)
		{
			try
			{
				trackImage = Navigator.loadImage(path, this, false);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			if(trackImage != null)
			{
				decorationWidth = Math.max(decorationWidth, trackImage.getWidth());
			}
		}

		path = this.theme.getProperty(92);
		if(path != null)
		{
			try
			{
				thumbTile = Navigator.loadImage(path, this, false);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			if(thumbTile != null)
			{
				decorationWidth = Math.max(decorationWidth, thumbTile.getWidth());
			}
		}
	}

	private void layoutText()
	{
		// Example: height 200, top and bottom margins of 10 and a header of 20 give a panel 160
		// high; a visible 40-pixel footer then makes it (160 - 40) / 2 = 60.
		panelWidth = width - theme.marginLeft - theme.marginRight;
		panelHeight = height - theme.marginTop - theme.marginBottom - headerHeight;

		if(hasFooter && footerVisible)
		{
			panelHeight -= footerImage.getHeight();
			panelHeight /= 2;
		}

		// With a footer image the content area is the whole area less the footer's height.
		if(hasFooter && footerImage != null)
		{
			contentHeight = areaHeight - footerImage.getHeight();
		}

		// Padding is taken from both sides, using paddingLeft for the width and paddingTop for the
		// height.
		textWidth = panelWidth - (2 * this.theme.paddingLeft);
		textHeight = panelHeight - (2 * theme.paddingTop);

		if(primaryGlyph != null)
		{
			primaryGlyph.layout(textWidth - theme.itemSpacing - theme.textInset, textWidth - theme.itemSpacing - theme.textInset, lineSpacing, Graphics.LEFT);

			// reserve room for the scrollbar when the text does not fit
			if(primaryGlyph.getHeight() > textHeight && decorationWidth > 0)
			{
				textOverflows = true;
				// The text is narrowed by the scrollbar width and laid out again, so the scrollbar
				// strip at the panel's right edge does not cover text.
				textWidth -= decorationWidth;
				primaryGlyph.layout(textWidth - theme.itemSpacing - theme.textInset, textWidth - theme.itemSpacing - theme.textInset, lineSpacing, Graphics.LEFT);
			}
		}
		if(secondaryGlyph != null)
		{
			// The second text is laid out right-aligned at the same width, which is already
			// narrowed when the first text overflowed.
			secondaryGlyph.layout(textWidth - theme.itemSpacing - theme.textInset, textWidth - theme.itemSpacing - theme.textInset, lineSpacing, Graphics.RIGHT);

			if(secondaryGlyph.getHeight() > textHeight && decorationWidth > 0)
			{
				secondaryGlyph.layout(textWidth - theme.itemSpacing - theme.textInset, textWidth - theme.itemSpacing - theme.textInset, lineSpacing, Graphics.RIGHT);
			}
		}

		layoutDone = true;
	}

	public void paint(Graphics g)
	{
		super.paint(g);

        if(!layoutDone)
		{
			layoutText();
        }

		int gradientTopColor = 1;
		int gradientBottomColor = 3;
		// When animated, content shows only after the first 400 ms of each 1200 ms cycle, so it
		// blinks. For example, 300 ms into a cycle nothing beyond super.paint is drawn.
		if(!animated || (System.currentTimeMillis() % 1200) > 400)
		{
			if(scrollMode == Graphics.BOTTOM)
			{
				g.translate(0, (textOverflows? (g.getClipHeight() - panelHeight) + 6: (panelHeight - primaryGlyph.getHeight()) / 2 + 6));
			}

			// With a visible footer, the panel starts one panel height lower.
			if(hasFooter && footerVisible)
			{
				g.translate(theme.marginLeft, theme.marginTop + headerHeight + panelHeight);
			}
			else
			{
				g.translate(theme.marginLeft, theme.marginTop + headerHeight);
			}

			int currentPanelHeight = primaryGlyph != null? primaryGlyph.getHeight(): 0;
			if(footerVisible && hasFooter)
			{
				currentPanelHeight = panelHeight;
			}

			// An empty first text draws nothing beyond what super.paint drew.
			if(!"".equals(primaryText))
			{
				// The clip reaches 5 pixels past the panel, so the two-pixel border that fillPanel
				// draws outside the rectangle stays visible.
				g.clipRect(-5, -5, panelWidth + 10, panelHeight + 10);

				// An overflowing text fills the whole panel; otherwise a band as high as the text
				// is centered vertically. Example: a panel 160 high and a text 60 high give a band
				// starting at y 50.
				if(textOverflows)
				{
					fillPanel(g, 0, 0, panelWidth, panelHeight, gradientTopColor, gradientBottomColor);
				}
				else
				{
					fillPanel(g, 0, (panelHeight - currentPanelHeight) / 2, textWidth, currentPanelHeight, gradientTopColor, gradientBottomColor);
				}

				if(background != null)
				{
					for(int y = 0; y < panelHeight; y += background.getHeight())
					{
						for(int x = 0; x < panelWidth; x += background.getWidth())
						{
							g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
						}
					}
				}

				// The scrollbar is drawn before the clip is narrowed to the text box, because it
				// lies in the panel's right strip outside that box.
				if(textOverflows)
				{
					paintScrollbar(g);
				}

				if(primaryGlyph != null)
				{
					g.clipRect(
						theme.paddingLeft,
						theme.paddingTop,
						textWidth,
						textHeight);

					// Moving up by scrollOffset scrolls the text under the fixed clip.
					g.translate(theme.paddingLeft, -scrollOffset + theme.paddingTop);

					if(horizontalAlign == Graphics.HCENTER)
					{
						g.translate(textWidth / 2, 0);
					}
					else if(horizontalAlign == Graphics.RIGHT)
					{
						g.translate(textWidth, 0);
					}

					// Vertical alignment applies only when the text fits; overflowing text starts
					// at the top and moves by scrolling.
					if(!textOverflows)
					{
						if(verticalAlign == Graphics.VCENTER)
						{
							g.translate(0, (textHeight - primaryGlyph.getHeight()) / 2);
						}
						else if(verticalAlign == Graphics.BOTTOM)
						{
							g.translate(0, textHeight - primaryGlyph.getHeight());
						}
					}

					// The two glyph sets are drawn side by side: names left of the center and
					// times right of it. secondaryGlyph is used without a null check.
					primaryGlyph.draw(-textWidth / 2, 0, g);
					secondaryGlyph.draw(textWidth / 2, 0, g);
				}
			}
		}
	}

    /**
     * Draws in a strip decorationWidth wide at the panel's right edge: end images at the top and
     * bottom, the track tiled between them, then the thumb. Clip and translation are saved first
     * and restored at the end, so paint goes on in panel coordinates.
     */
    private void paintScrollbar(Graphics g)
    {
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
		int oldTx = g.getTranslateX();
		int oldTy = g.getTranslateY();

		int wholeHeight = this.panelHeight;
		int topDecorationHeight = 0;
		int bottomDecorationHeight = 0;

		g.translate(panelWidth - decorationWidth, 0);
		g.clipRect(0, 0, decorationWidth, panelHeight);

		if(topDecoration != null)
		{
			g.drawImage(topDecoration, decorationWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
			topDecorationHeight = topDecoration.getHeight();
		}

		if(bottomDecoration != null)
		{
			g.drawImage(bottomDecoration, decorationWidth / 2, wholeHeight, Graphics.HCENTER | Graphics.BOTTOM);
			bottomDecorationHeight = bottomDecoration.getHeight();
		}

		g.clipRect(0, topDecorationHeight, decorationWidth, wholeHeight - bottomDecorationHeight);

		if(trackImage != null)
		{
			for(int y = topDecorationHeight; y < wholeHeight - bottomDecorationHeight; y += trackImage.getHeight())
			{
	    		g.drawImage(trackImage, decorationWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
			}
		}

		g.setClip(0, 0, decorationWidth, panelHeight);

		// thumb size and position are proportional to the visible part of the text
		final int thumbHeight = ((wholeHeight - topDecorationHeight - bottomDecorationHeight) * this.textHeight / primaryGlyph.getHeight()) + 2;
		// Example: a 100-pixel track, a text box 50 high and a text 200 high give a thumb 100 * 50
		// / 200 + 2 = 27 high; at scrollOffset 40 the thumb starts 20 pixels below the top image.
		// Only paint calls this, and only when the text overflows, so the text height exceeds the
		// text box.
		final int thumbY = topDecorationHeight + ((wholeHeight - topDecorationHeight - bottomDecorationHeight) * this.scrollOffset / primaryGlyph.getHeight());
		int thumbTopHeight = 0;
		int thumbBottomHeight = 0;

		if(thumbTop != null)
		{
			g.drawImage(this.thumbTop, decorationWidth / 2, thumbY, Graphics.HCENTER | Graphics.TOP);
			thumbTopHeight = this.thumbTop.getHeight();
		}

		if(thumbBottom != null)
		{
			g.drawImage(thumbBottom, decorationWidth / 2, thumbY + thumbHeight, Graphics.HCENTER | Graphics.BOTTOM);
			thumbBottomHeight = thumbBottom.getHeight();
		}

		if(thumbTile != null)
		{
			// Thumb tiles are clipped to the thumb's body between its end images, so the last tile
			// is cut off at the thumb's end.
			g.clipRect(0, thumbY + thumbTopHeight, decorationWidth, thumbHeight - thumbTopHeight - thumbBottomHeight + 1);
		    for(int y = thumbY + thumbTopHeight; y <= thumbY + thumbTopHeight + thumbHeight - thumbTopHeight - thumbBottomHeight; y += thumbTile.getHeight())
			{
        		g.drawImage(thumbTile, decorationWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
			}
		}

		// translate is relative, so moving by the difference returns the origin to the saved one.
		g.translate(oldTx - g.getTranslateX(), oldTy - g.getTranslateY());
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	public void keyPressed(final int keyCode)
	{
		super.keyPressed(keyCode);

		int gameAction = 0;
		// If getGameAction throws for a key code, the stack trace is printed and the key does
		// nothing further here.
		try
		{
			gameAction = this.getGameAction(keyCode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		if(primaryGlyph != null && textOverflows)
		{
			if(gameAction == UP)
			{
				// One step is a line advance plus lineSpacing; scrolling up stops at offset 0.
				scrollOffset = Math.max(scrollOffset - (primaryGlyph.getAdvance() + lineSpacing), 0);
				repaint();
			}
			else if(gameAction == DOWN)
			{
				// The largest offset is the text height minus the visible height plus twice
				// paddingTop. Example: a text 300 high, a visible height of 160 and padding of 5
				// allow at most 300 - 160 + 10 = 150, and steps of advance 12 plus spacing 2 stop
				// there.
				int lowerBound = Math.max(primaryGlyph.getHeight(), height - theme.marginTop - theme.marginBottom - headerHeight + (2 * theme.paddingTop));
				scrollOffset = Math.min(scrollOffset + (primaryGlyph.getAdvance() + lineSpacing), lowerBound - (height - theme.marginTop - theme.marginBottom - headerHeight) + (2 * theme.paddingTop));
				repaint();
			}
		}
	}

	public void showNotify()
	{
		super.showNotify();

		// The next paint recomputes sizes from the current dimensions.
		layoutDone = false;
	}

	public void pointerPressed(int x, int y)
	{
		super.pointerPressed(x, y);

		// A tap in the upper half of the area scrolls up one step and a tap in the lower half
		// scrolls down, by sending the matching key code through keyPressed.
		if(y < this.top + this.areaHeight / 2)
		{
			keyPressed(getKeyCode(UP));
		}
		else
		{
			keyPressed(getKeyCode(DOWN));
		}
	}

	/**
	 * Fills with a fixed green and draws two dark outlines one and two pixels outside the
	 * rectangle.
	 */
	private void fillPanel(Graphics g, int x, int y, int width, int height, int topColor, int bottomColor)
	{
		g.setColor(0x21, 0x7f, 0x37);
		g.fillRect(x, y, width, height);

		g.setColor(0x0, 0x41, 0x0);
		g.drawRect(x -1, y -1, width + 1, height + 1);
		g.drawRect(x -2, y -2, width + 3, height + 3);
	}

	/**
	 * Advances scrollCounter by scrollStep until it passes scrollLimit. Once more than timerDelay
	 * milliseconds have passed since timerStart, it sends timerCommand to the listener and clears
	 * the delay so the command fires once. Returns true if the view is animated, a timer is
	 * pending, there is a footer, the superclass returns true or the footer is visible.
	 */
	public boolean updateScroll()
	{
		if(scrollCounter <= scrollLimit)
		{
			scrollCounter += scrollStep;
		}

		if(timerDelay > 0 && timerDelay < System.currentTimeMillis() - timerStart)
		{
			listener.commandAction(timerCommand, this);
			timerDelay = 0;
		}

		return animated || timerDelay > 0 || hasFooter || super.updateScroll() || footerVisible;
	}
}
