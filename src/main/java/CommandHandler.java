/*
 * Callback that reacts to a command issued on a specific list item.
 */
import javax.microedition.lcdui.Command;

public interface CommandHandler
{
	public void handleCommand(Command command, ListItem item);
}
