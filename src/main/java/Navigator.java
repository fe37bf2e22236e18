import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What the screens share: the display, the Okay and Cancel commands of the text editor, the screen
 * an editor returns to when one is pending, the images and the styles of the screens.
 */
public class Navigator
{
	public static Display display;
	/**
	 * Shared by every editor, so one command object can be compared for identity.
	 */
	public static Command okCommand = new Command("Okay", Command.OK, 1);
	public static Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	public static Displayable pendingScreen;
	public static Image messageImage;
	public static Image itemImage;
	public static Image loadingImage;
	/**
	 * Static fields are set in this order before the static block runs, so every style exists when
	 * its properties are set there.
	 */
	public static ItemOwner menuStyle = createStyle(0x1d4a26);
	public static ItemOwner defaultTheme = createStyle(0x0d3b16);
	public static ItemOwner loadingStyle = createStyle(0x000000);
	public static ItemOwner resultStyle = createStyle(0x6a9fd0);
	public static ItemOwner highscoreStyle = createStyle(0x0d3b16);
	public static ItemOwner inputStyle = createStyle(0x0d3b16);

	static
	{
		// Only the default theme gets the scrollbar images.
		defaultTheme.setProperty(89, "/scroll_up.png");
		defaultTheme.setProperty(90, "/scroll_down.png");
		defaultTheme.setProperty(91, "/scroll_track.png");
		defaultTheme.setProperty(92, "/scroll_thumb.png");
		try
		{
			messageImage = loadImage("/message.png", null, false);
			itemImage = loadImage("/item.png", null, false);
			loadingImage = loadImage("/loading.png", null, false);
		}
		catch (IOException e)
		{
			// A missing image is printed, and it and the images after it stay null; the class
			// still loads.
			e.printStackTrace();
		}
	}

	public static Image loadImage(String path, Object requester, boolean flag) throws IOException
	{
		return FrogInAMixerMidlet.loadImage(path);
	}

	/**
	 * A style that fills the screen with the color under the header image, draws a light green
	 * border and writes in the bitmap font "font" with 2 pixels between lines.
	 */
	private static ItemOwner createStyle(int color)
	{
		// Each style gets its own panel and border painter.
		ItemOwner style = new ItemOwner(new BackgroundPanel("/header.png", "/header.png", 176, color, 22, Graphics.TOP | Graphics.LEFT), new BorderPainter(0x9be37a, 2));
		// Stored as text; Screen reads it with Integer.parseInt.
		style.setProperty(87, "2");
		style.setProperty(88, "font");
		return style;
	}
}
