import javax.microedition.lcdui.Image;

/**
 * An item that a screen holds; a menu entry shows its label and icon and gives its command to its
 * handler when it has one.
 */
public class ListItem
{
	public String label;
	public Image icon;
	/**
	 * A null handler makes the menu give the command to its command listener.
	 */
	public CommandHandler handler;
}
