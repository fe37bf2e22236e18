import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts FrogInAMixerMidlet in a headless MicroEmulator and works it as a player does: keys, taps
 * and soft key commands go through the emulator's display, and the current screen is read back.
 */
public class Phone
{
	/**
	 * Raw key codes; the screens turn them into game actions with getGameAction.
	 */
	public static final int FIRE = -5;
	public static final int UP = -1;
	public static final int DOWN = -2;

	public static FrogInAMixerMidlet midlet;

	public static void start(String rms) throws Exception
	{
		// "memory" starts on an empty record store, "file" on the one kept from earlier runs. The
		// system class loader lets the tests read the midlet's own static fields.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "FrogInAMixerMidlet"});
		midlet = (FrogInAMixerMidlet) MIDletBridge.getCurrentMIDlet();
		// Returns only once the first message screen is current.
		waitFor(20, MessageScreen.class);
	}

	/**
	 * Starts again as the phone would after an exit; a new virtual machine has none of the first
	 * start's static fields, so they are cleared.
	 */
	public static void restart() throws Exception
	{
		// The field is private, so it is cleared through reflection.
		Field display = FrogInAMixerMidlet.class.getDeclaredField("display");
		display.setAccessible(true);
		display.set(null, null);
		RecordStorage.storeAbsent = false;
		start("file");
	}

	/**
	 * Starts on an empty record store, answers the volume question with the item at this index
	 * and waits for the main menu.
	 */
	public static void firstRun(int volumeItem) throws Exception
	{
		start("memory");
		// Any key passes the first message screen.
		key('5');
		waitFor(3, ChoiceMenu.class);
		choose(volumeItem);
		waitFor(0, ChoiceMenu.class);
	}

	public static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Waits until the midlet is in the state and a screen of exactly this class is current.
	 */
	public static Displayable waitFor(int state, Class screenClass) throws Exception
	{
		// Gives up after 60 seconds.
		long end = System.currentTimeMillis() + 60000;
		while (true)
		{
			// Lets the events queued so far run, so the state and screen are read after them.
			onEventThread(null);
			// The class must match exactly: an InfoAlert does not count as a ScrollingTextView.
			if (FrogInAMixerMidlet.currentState == state && current() != null && current().getClass() == screenClass)
			{
				return current();
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("state " + FrogInAMixerMidlet.currentState + ", " + current() + " instead of " + state + ", " + screenClass);
			}
			Thread.sleep(20);
		}
	}

	public static void waitForCommands(String labels) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!commandLabels().equals(labels))
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("commands " + commandLabels() + " instead of " + labels);
			}
			Thread.sleep(20);
		}
	}

	public static DisplayAccess access()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static void key(int keyCode) throws Exception
	{
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		// Returns only after the key's events have been handled.
		onEventThread(null);
	}

	public static void tap(int x, int y) throws Exception
	{
		access().pointerPressed(x, y);
		access().pointerReleased(x, y);
		onEventThread(null);
	}

	/**
	 * Moves the current menu's selection to the item with up and down, then presses fire.
	 */
	public static void choose(int item) throws Exception
	{
		ChoiceMenu menu = (ChoiceMenu) current();
		while (menu.getSelectedIndex() != item)
		{
			// One step at a time; the selection is read again after each handled key.
			key(menu.getSelectedIndex() < item ? DOWN : UP);
		}
		key(FIRE);
	}

	/**
	 * Chooses Exit on the main menu and waits until the midlet has saved and ended; the emulator
	 * then stops its event thread.
	 */
	public static void exit() throws Exception
	{
		ChoiceMenu menu = (ChoiceMenu) current();
		while (menu.getSelectedIndex() != 3)
		{
			key(DOWN);
		}
		// No release and no wait on the event thread: the emulator stops that thread on exit, and
		// onEventThread would wait for 20 seconds.
		access().keyPressed(FIRE);
		// Waits at most 500 * 20 ms = 10 seconds.
		for (int i = 0; i < 500 && !midlet.exiting; i++)
		{
			Thread.sleep(20);
		}
	}

	/**
	 * Goes from the main menu through Start and the instructions' Okay to the game screen.
	 */
	public static GameResultScreen startGame() throws Exception
	{
		choose(0);
		waitFor(2, InfoAlert.class);
		command("Okay");
		return (GameResultScreen) waitFor(34, GameResultScreen.class);
	}

	/**
	 * Presses fire once and, once the clock runs, mashes it until the frog reaches the last stage;
	 * returns the frozen time.
	 */
	public static long mashToLastStage(GameResultScreen game) throws Exception
	{
		key(FIRE);
		// Gives the game time to start its clock before mashing.
		Thread.sleep(700);
		// At most 3000 presses. A final time of 0 means the game has not ended.
		for (int i = 0; i < 3000 && game.getFinalTime() == 0; i++)
		{
			// Pressed without waiting on the event thread, so the presses come fast.
			access().keyPressed(FIRE);
			access().keyReleased(FIRE);
			Thread.sleep(5);
		}
		return game.getFinalTime();
	}

	/**
	 * Presses the soft key that shows the command with this label on the current screen.
	 */
	public static void command(String label) throws Exception
	{
		final Displayable screen = current();
		Vector commands = commands(screen);
		for (int i = 0; i < commands.size(); i++)
		{
			final Command command = (Command) commands.elementAt(i);
			if (command.getLabel().equals(label))
			{
				// Runs on the event thread, as a soft key would, and waits for it.
				onEventThread(new Runnable()
				{
					public void run()
					{
						access().commandAction(command, screen);
					}
				});
				// Only the first command with the label is pressed.
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	public static String commandLabels() throws Exception
	{
		Vector commands = commands(current());
		StringBuffer labels = new StringBuffer();
		for (int i = 0; i < commands.size(); i++)
		{
			// Labels in the order the screen holds them, joined by single spaces: "Delete Okay".
			labels.append(i > 0 ? " " : "").append(((Command) commands.elementAt(i)).getLabel());
		}
		return labels.toString();
	}

	private static Vector commands(Displayable screen) throws Exception
	{
		// The emulator's Displayable keeps its commands behind a non-public getCommands.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		return (Vector) getCommands.invoke(screen);
	}

	/**
	 * Paints the current screen on an image, on the event thread as the display would.
	 */
	public static Image paint() throws Exception
	{
		// 176 by 176; the tests' pixel regions must lie inside it.
		final Image image = Image.createImage(176, 176);
		final TextScreen screen = (TextScreen) current();
		onEventThread(new Runnable()
		{
			public void run()
			{
				// Paints the screen directly, so the image holds only what paint draws.
				screen.paint(image.getGraphics());
			}
		});
		return image;
	}

	/**
	 * Plays a game to its end and enters the name on New Highscore; returns the game's time.
	 */
	public static long playAndEnter(String name) throws Exception
	{
		long time = mashToLastStage(startGame());
		waitFor(36, Screen.class);
		key(FIRE);
		((TextBox) waitFor(36, TextBox.class)).setString(name);
		command("Okay");
		waitFor(36, Screen.class);
		// "Delete Okay" shows that the typed name has reached the field.
		waitForCommands("Delete Okay");
		command("Okay");
		waitFor(37, ScrollingTextView.class);
		return time;
	}

	public static Object field(Object owner, Class declaring, String name) throws Exception
	{
		Field field = declaring.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	public static int pixel(Image image, int x, int y)
	{
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		// Alpha is dropped, so colours compare as 0xRRGGBB.
		return argb[0] & 0xffffff;
	}

	public static int count(Image image, int x, int y, int width, int height, int rgb)
	{
		// The region must lie inside the image, or getRGB throws IllegalArgumentException.
		int[] argb = new int[width * height];
		image.getRGB(argb, 0, width, x, y, width, height);
		int found = 0;
		for (int i = 0; i < argb.length; i++)
		{
			found += (argb[i] & 0xffffff) == rgb ? 1 : 0;
		}
		return found;
	}

	/**
	 * Runs the runnable, or nothing, on the display's event thread after the events queued before,
	 * and waits for it.
	 */
	public static void onEventThread(final Runnable runnable) throws Exception
	{
		// An array lets the inner class set the flag, and it doubles as the lock.
		final boolean[] ran = new boolean[1];
		Display.getDisplay(midlet).callSerially(new Runnable()
		{
			public void run()
			{
				try
				{
					if (runnable != null)
					{
						runnable.run();
					}
				}
				finally
				{
					// In finally, so the waiter is released even when the runnable throws.
					synchronized (ran)
					{
						ran[0] = true;
						ran.notifyAll();
					}
				}
			}
		});
		synchronized (ran)
		{
			long end = System.currentTimeMillis() + 20000;
			// Waits at most 20 seconds, then returns without failing.
			while (!ran[0] && System.currentTimeMillis() < end)
			{
				// Checks again every second and after each wakeup, since wait can return early.
				ran.wait(1000);
			}
		}
	}
}
