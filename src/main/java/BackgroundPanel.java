/*
 * Paints a screen background by filling the given area with one color, drawing a single image at
 * the canvas origin and then restoring the clip. The constructor loads that image and reads the
 * height of a second one. A failed load is ignored and leaves its field unset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BackgroundPanel extends Panel
{
	private int width;
	private int color;
	private int tileHeight;
	private int imageHeight;
	private Image image;
	private int alignment = Graphics.HCENTER | Graphics.VCENTER;

	public BackgroundPanel(String repeatImage, String originalImage, int width, int color, int tileHeight, int alignment)
	{
		super();

		this.width = width;
		this.color = color;
		this.tileHeight = tileHeight;
		this.alignment = alignment;

		try
		{
			imageHeight = Navigator.loadImage(originalImage, this, false).getHeight();
		}
		catch(IOException e)
		{
		}

		try
		{
			image = Navigator.loadImage(repeatImage, this, false);
		}
		catch(IOException e)
		{
		}
	}

	public void paintBackground(int areaX, int areaY, int areaWidth, int areaHeight, Graphics g)
	{
		// The clip is saved here and set back at the end, so the caller keeps its own clip region.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		g.setColor(color);
		g.fillRect(areaX, areaY, areaWidth, areaHeight);

		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.setClip(clipX, clipY, clipW, clipH);
	}
}
