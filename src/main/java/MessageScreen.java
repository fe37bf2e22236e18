import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A screen without a title that shows a text under an image; any key gives its command to its
 * command listener.
 */
public class MessageScreen extends Screen
{
	private Command command;

	public MessageScreen(String text, int code, Image image)
	{
		super(null, Navigator.defaultTheme);
		setMessage(text, image);
	}

	public void addCommand(Command command)
	{
		super.addCommand(command);
		// A later command replaces the one that keys give; every command added stays on the soft
		// keys.
		this.command = command;
	}

	public void keyPressed(int keyCode)
	{
		// Any key at all gives the command.
		commandListener.commandAction(command, this);
	}
}
