/*
 * Runs the game's screens as a state machine. Each show method builds a screen, registers this
 * object as its command listener and passes a state number to showScreen, which records the
 * previous state. commandAction then branches on currentState and on the command object or the
 * selected menu index to pick the next screen. Loading ends through onItemStateChanged, which runs
 * handleState with the sub-state stored when the loading screen was shown. Settings and highscores
 * live in one RecordStorage, created at start and saved in destroyApp.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/*
 * Screen states: 0 main menu, 1 options, 2 instructions, 3 volume, 20 intro,
 * 23 help, 24 about, 34 game/loading, 36 new highscore, 37 highscore list.
 */
public class FrogInAMixerMidlet extends MIDlet implements CommandListener, ItemStateListener
{
	public boolean exiting = false;
	/**
	 * Static, so the current screen number is shared by the class; commandAction uses it to decide
	 * what a command means.
	 */
	public static byte currentState = 0;
	/**
	 * Set by showScreen. The volume branch of commandAction reads it to learn whether the volume
	 * menu was opened from the intro (20) or from options (1).
	 */
	private byte previousState = 0;
	/**
	 * Extra value for the current state. For state 34 it holds the state that handleState runs
	 * once loading has finished.
	 */
	public byte subState = 0;
	private byte previousSubState = 0;
	// last selected menu index per state
	public byte[] lastSelections = new byte[6];
	/**
	 * True while the name field holds text, so onItemStateChanged swaps the command set only when
	 * text appears or disappears, not on every keystroke.
	 */
	private boolean nameEntered = false;

	private final static String RECORDS_STORE_NAME = "FrogmixBuef";
	/**
	 * Null until the first showScreen call, which is how startApp tells a first start from a
	 * resume.
	 */
	private static Display display;
	/**
	 * Images keyed by resource path, filled by loadImage.
	 */
	private static Hashtable imageCache = new Hashtable();
	private Command backCommand;
	private Command secondBackCommand;
	private Command okCommand;
	private Command secondOkCommand;
	private static Command menuCommand;
	private Command selectCommand;
	private Command endCommand;
	private Command fireCommand;
	private Command deleteCommand;
	private LoadingTask loadingTask;
	private String statusText = "";
	private InfoAlert infoAlert;
	private GameResultScreen resultScreen;
	private RecordStorage highscoreStore;
	private String playerName = "";
	/**
	 * Final time of the last game, kept from the end command until the name entry screen is
	 * confirmed.
	 */
	private long lastScore;

	/**
	 * On the first start display is still null, so font alpha levels, commands and the record
	 * store are set up once and the intro is shown; a resume after a pause skips that. The
	 * remembered menu selections are cleared on every call.
	 */
	public void startApp() throws MIDletStateChangeException
	{
		Navigator.display = Display.getDisplay(this);
		if (display == null)
		{
			BitmapFont.alphaLevels = Display.getDisplay(this).numAlphaLevels();
			// Must run before any screen is built, because it creates the Command objects that the
			// show methods add.
			loadLocale();
			highscoreStore = new RecordStorage(RECORDS_STORE_NAME);
			showIntro();
		}
		for (int i = 0; i < lastSelections.length; i++)
		{
			lastSelections[i] = 0;
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		System.out.println("destroyapp");
		// Writes settings and highscores, including the volume chosen in the volume menu.
		highscoreStore.save();
		exiting = true;
	}

	private void quit()
	{
		try
		{
			// destroyApp is called by hand because notifyDestroyed does not invoke it; a failure
			// there is printed and the exit still goes ahead.
			destroyApp(true);
		}
		catch (MIDletStateChangeException e)
		{
			e.printStackTrace();
		}
		notifyDestroyed();
	}

	private void showScreen(final Displayable screen, byte state, byte subState)
	{
		// Previous state and sub-state are saved before they are overwritten, so the values passed
		// in always describe the screen now being shown.
		previousState = currentState;
		previousSubState = this.subState;
		currentState = state;
		this.subState = subState;
		if (display == null)
		{
			display = Display.getDisplay(this);
		}
		display.setCurrent(screen);
	}

	/**
	 * Only states 0, 1, 3 and 34 are handled; any other value leaves the current screen in place.
	 * State 34 opens the game screen, which is how the finished loading screen moves on.
	 */
	public void handleState(byte state)
	{
		switch (state)
		{
			case 0:
				showMainMenu();
			break;
			case 1:
				showOptions();
			break;
			case 3:
				showVolumeMenu();
			break;
			case 34:
				showGame();
			break;
		}
	}

	private void showIntro()
	{
		MessageScreen pressAnyKey = new MessageScreen("Press any key...", 20, Navigator.messageImage);
		pressAnyKey.setCommandListener(this);
		// On the intro, backCommand leads to the volume menu on a first run or to the main menu
		// otherwise (see state 20 in commandAction).
		pressAnyKey.addCommand(backCommand);
		showScreen(pressAnyKey, (byte) 20, (byte) 0);
	}

	private void showMainMenu()
	{
		ChoiceMenu menu = new ChoiceMenu("Menu", Choice.IMPLICIT, Navigator.menuStyle);
		menu.setCommandListener(this);
		menu.setSelectCommand(selectCommand);
		menu.addItem("Start", null, Navigator.itemImage);
		menu.addItem("Highscore", null, Navigator.itemImage);
		menu.addItem("Options", null, Navigator.itemImage);
		menu.addItem("Exit", null, Navigator.itemImage);
		showScreen(menu, (byte) 0, (byte) 0);
		// Index 3 (Exit) is not restored, so after Exit was highlighted the menu keeps its default
		// selection.
		if (lastSelections[0] < 3)
		{
			menu.select(lastSelections[0], true);
		}
	}

	private void showOptions()
	{
		ChoiceMenu menu = new ChoiceMenu("Options", Choice.IMPLICIT, Navigator.menuStyle);
		menu.setCommandListener(this);
		menu.setSelectCommand(selectCommand);
		menu.addCommand(backCommand);
		menu.addItem("Volume", null, Navigator.itemImage);
		menu.addItem("About", null, Navigator.itemImage);
		menu.addItem("Help", null, Navigator.itemImage);
		showScreen(menu, (byte) 1, (byte) 0);
		if (lastSelections[1] < 3)
		{
			menu.select(lastSelections[1], true);
		}
	}

	private void showVolumeMenu()
	{
		ChoiceMenu menu = new ChoiceMenu("Volume", Choice.IMPLICIT, Navigator.menuStyle);
		menu.setCommandListener(this);
		menu.setSelectCommand(selectCommand);
		menu.addItem("3", null, Navigator.itemImage);
		menu.addItem("2", null, Navigator.itemImage);
		menu.addItem("1", null, Navigator.itemImage);
		menu.addItem("0", null, Navigator.itemImage);
		int selected = 0;
		// The stored volume percent maps to an item index: 100 gives 0 (label 3), 66 gives 1, 33
		// gives 2 and 0 gives 3. Any other number keeps index 0, and a non-numeric string makes
		// parseInt throw.
		switch (Integer.parseInt(highscoreStore.volume))
		{
			case 0:
				selected = 3;
				break;
			case 33:
				selected = 2;
				break;
			case 66:
				selected = 1;
				break;
			case 100:
				selected = 0;
				break;
		}
		showScreen(menu, (byte) 3, (byte) 0);
		menu.select(selected, true);
	}

	private void showHelp()
	{
		showInfo("Help", "The frogmixer. A fun application. Just press the fire key as quick as possible. The faster you are the faster is the mixer. See what happens.",
				new Command[]
				{backCommand}, (byte) 23);
	}

	private void showAbout()
	{
		showInfo("About", "\n Example Studio \n", new Command[]
		{backCommand}, (byte) 24);
	}

	private void showInstructions()
	{
		showInfo("Instructions", "The frogmixer. A fun application. Just press the fire key as quick as possible. The faster you are the faster is the mixer. See what happens.",
				new Command[]
				{backCommand, okCommand}, (byte) 2);
	}

	private void showInfo(String title, String infoText, Command[] cmds, byte state)
	{
		infoAlert = new InfoAlert(title, infoText, false, false, Navigator.defaultTheme);
		infoAlert.setCommandListener(this);
		for (byte i = 0; i < cmds.length; i++)
		{
			infoAlert.addCommand(cmds[i]);
		}
		showScreen(infoAlert, state, (byte) 0);
	}

	private void showHighscores()
	{
		// With no entries, a plain info alert is shown under the same state 37, so okCommand
		// returns to the main menu in both cases.
		if (hasNoHighscores())
		{
			showInfo("Highscore", "There are currently no highscores entries.", new Command[]
			{okCommand}, (byte) 37);
		}
		else
		{
			// Names and times are passed as two newline-separated texts with the same line order,
			// and they are drawn as two columns.
			ScrollingTextView highscores = new ScrollingTextView("Highscore", buildHighscoreText(), buildHighscoreTimes(), false, false, Navigator.defaultTheme);
			highscores.addCommand(okCommand);
			highscores.setCommandListener(this);
			showScreen(highscores, (byte) 37, (byte) 0);
		}
	}

	/**
	 * newState becomes the sub-state, and onItemStateChanged passes it to handleState once the
	 * task reports finished. The caller in this class passes 34, which opens the game.
	 */
	private void showLoading(byte newState)
	{
		Screen loading = new Screen("Loading", Navigator.loadingStyle);
		loadingTask = new LoadingTask(null);
		loading.setLoadingTask(loadingTask);
		loading.setItemListener(this);
		loading.setCommandListener(this);
		loading.setMessage("...loading...", Navigator.loadingImage);
		loading.setItemListener(this);
		loadingTask.start(this);
		showScreen(loading, (byte) 34, newState);
	}

	private void showGame()
	{
		// The game gets the stored volume as an integer percent.
		resultScreen = new GameResultScreen(display, "Frogmixer", endCommand, Integer.parseInt(highscoreStore.volume), Navigator.resultStyle);
		resultScreen.setCommandListener(this);
		resultScreen.addCommand(endCommand);
		resultScreen.addCommand(fireCommand);
		showScreen(resultScreen, (byte) 34, (byte) 0);
	}

	public void commandAction(Command c, Displayable s)
	{
		// pointer stays 0 for screens that are not ChoiceMenus.
		int pointer = 0;
		if (s instanceof ChoiceMenu)
		{
			pointer = ((ChoiceMenu) s).getSelectedIndex();
			// Only states below 6 have a slot, so selections are kept for the main (0), options
			// (1) and volume (3) menus.
			if (currentState < lastSelections.length)
			{
				lastSelections[currentState] = (byte) pointer;
			}
		}
		switch (currentState)
		{
			case 0:
				// The main menu acts on the selected index, whatever the command.
				switch (pointer)
				{
					case 0: //start
					showInstructions();
					break;
					case 1:
					showHighscores();
					break;
					case 2: //options
					showOptions();
					break;
					case 3: //exit
					quit();
					break;
				}
			break;
			case 1:
			if (c == backCommand)
			{
				showMainMenu();
			}
			else if (c == selectCommand)
			{
				switch (pointer)
				{
					case 0:
					showVolumeMenu();
					break;
					case 1:
					showAbout();
					break;
					case 2:
					showHelp();
					break;
				}
			}
			break;

			case 2:
			if (c == backCommand)
			{
				showMainMenu();
			}
			else if (c == okCommand)
			{
				showLoading((byte) 34);
			}
			break;
			case 3:
			String vol = "";
			if (c == selectCommand)
			{
				switch (pointer)
				{
					case 0:
					vol = "100";
					break;
					case 1:
					vol = "66";
					break;
					case 2:
					vol = "33";
					break;
					case 3:
					vol = "0";
					break;
				}
				// The volume is kept in the record store, so showGame and showVolumeMenu both read
				// it back from there. It is written to storage in destroyApp.
				highscoreStore.volume = vol;
				// Example: on a first run the intro (20) opened the volume menu, so confirming
				// goes on to the main menu; when the menu was reached from options (1), confirming
				// returns there.
				if (previousState == 20)
				{
					handleState((byte) 0);
				}
				else
				{
					handleState((byte) 1);
				}
			}
			break;
			case 20:
			if (c == backCommand)
			{
				// A missing record store marks a first run, so the player sets the volume before
				// seeing the menu.
				if (RecordStorage.storeAbsent)
				{
					handleState((byte) 3);
				}
				else
				{
					System.out.println("maine menu");
					showMainMenu();
				}
			}
			break;
			case 23:
			if (c == backCommand)
			{
				showOptions();
			}
			break;
			case 24:
			if (c == backCommand)
			{
				showOptions();
			}
			break;
			case 26:
			System.out.println("dg");
			if (c == menuCommand)
			{
				System.out.println("de");
				showMainMenu();
			}
			break;
			case 34:
			if (c == endCommand)
			{
				// The game is paused before its final time is read. A time of zero or less, or one
				// that does not qualify for the table, returns to the main menu; otherwise name
				// entry follows.
				resultScreen.pause();
				lastScore = resultScreen.getFinalTime();
				if (lastScore > 0)
				{
					if (highscoreStore.canInsert(lastScore))
					{
						showNewHighscore();
						break;
					}
					else
					{
						showMainMenu();
						break;
					}
				}
				showMainMenu();
			}
			else if (c == fireCommand)
			{
				resultScreen.increasePressure();
			}
			break;
			case 36:
			if (c == okCommand)
			{
				((Screen) s).keyPressed(Canvas.KEY_STAR);
				// The trimmed name is stored as setting 0, which showNewHighscore reads back to
				// pre-fill the field next time. The score is inserted after that.
				playerName = ((Screen) s).getInputField().getDisplayedText().trim();
				highscoreStore.setValue(playerName, 0);
				highscoreStore.insertEntry(lastScore);
				showHighscores();
				break;
			}
			else if (c == deleteCommand)
			{
				InputField field = ((Screen) s).getInputField();
				// Deletes the character to the left of the caret; with the caret at the start
				// nothing happens.
				if (field.getCaretIndex() > 0)
				{
					field.deleteChars(field.getCaretIndex() - 1, 1);
					field.updateCaret();
				}
				break;
			}
			else if (c == backCommand)
			{
				showMainMenu();
				break;
			}
			break;
			case 37:
			if (c == okCommand)
			{
				showMainMenu();
				break;
			}
			break;
		}
	}

	private void loadLocale()
	{
		loadLocaleFile("/en_DE.loc");
	}

	/**
	 * In state 36 the screen's commands follow the name field: an empty field leaves only Back,
	 * and text in it gives Delete and Okay. All three commands are removed first so that none is
	 * added twice. In state 34 the method polls the loading task and moves on once the task has
	 * finished.
	 */
	public void onItemStateChanged(ListItem item)
	{
		System.out.println("Item state changed for: " + item.toString() + " current state: " + currentState);
		if (currentState == 36)
		{
			Screen current = ((Screen) display.getCurrent());
			// The changed item is cast to the name field.
			InputField field = ((InputField) item);
			if (nameEntered && (field == null || field.getText().equals("")))
			{
				nameEntered = false;
				current.removeCommand(deleteCommand);
				current.removeCommand(backCommand);
				current.removeCommand(okCommand);
				current.addCommand(backCommand);
			}
			else if (!nameEntered && field != null && !field.getText().equals(""))
			{
				nameEntered = true;
				current.removeCommand(deleteCommand);
				current.removeCommand(backCommand);
				current.removeCommand(okCommand);
				current.addCommand(deleteCommand);
				current.addCommand(okCommand);
			}
		}
		if (currentState == 34)
		{
			try
			{
				if (loadingTask != null && loadingTask.isFinished())
				{
					handleState(subState);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private void loadLocaleFile(String fileName)
	{
		// commandAction compares commands by object identity, so commands with the same label and
		// type, such as the several Okay commands, still lead to different actions.
		backCommand = new Command("Back", Command.OK, 10);
		secondBackCommand = new Command("Back", Command.BACK, 10);
		okCommand = new Command("Okay", Command.BACK, 10);
		secondOkCommand = new Command("Okay", Command.OK, 10);
		menuCommand = new Command("Okay", Command.BACK, 10);
		selectCommand = new Command("Okay", Command.BACK, 10);
		endCommand = new Command("End", Command.OK, 10);
		fireCommand = new Command("Fire", Command.BACK, 10);
		deleteCommand = new Command("Delete", Command.OK, 10);
	}

	/**
	 * Returns the cached image for a path, or creates one and caches it. Paths of one character or
	 * less and the path _bgStartScreen are not cached, so they are created anew on each call. An
	 * IOException from Image.createImage for a missing resource passes to the caller.
	 */
	public static Image loadImage(String path) throws IOException
	{
		Image foundImage = (Image) imageCache.get(path);
		if (foundImage == null)
		{
			foundImage = Image.createImage(path);
			if (path.length() > 1 && path.compareTo("_bgStartScreen") != 0)
			{
				imageCache.put(path, foundImage);
			}
		}
		return foundImage;
	}

	private void showNewHighscore()
	{
		Screen s = new Screen("New Highscore", Navigator.highscoreStyle);
		s.setCommandListener(this);
		s.setItemListener(this);
		playerName = highscoreStore.getValue(0);
		// A stored empty name starts with only Back, which matches the empty-field case in
		// onItemStateChanged; any other stored name gets Delete and Okay.
		if (playerName != null && playerName.equals(""))
		{
			s.addCommand(backCommand);
			nameEntered = false;
		}
		else
		{
			s.addCommand(deleteCommand);
			s.addCommand(okCommand);
			nameEntered = true;
		}
		// The field is pre-filled with the last name and holds at most 12 characters.
		InputField recordField = new InputField("You achieved a new highscore! Please enter your name bellow:", playerName, 12, TextField.INITIAL_CAPS_WORD, Navigator.inputStyle);
		s.setInputField(recordField);
		showScreen(s, (byte) 36, (byte) 0);
	}

	private boolean hasNoHighscores()
	{
		return highscoreStore.getEntries().size() == 0;
	}

	/**
	 * Builds one line per entry as rank, dot and name (entry[1]), for example 1.Name then 2.Name,
	 * with no newline after the last line.
	 */
	private String buildHighscoreText()
	{
		byte counter = 0;
		StringBuffer data = new StringBuffer();
		Vector entries = highscoreStore.getEntries();
		int length = entries.size();
		for (counter = 0; counter < length; counter++)
		{
			Object[] entry = (Object[]) entries.elementAt(counter);
			data.append((counter + 1) + "." + entry[1]);
			if (counter < length - 1)
			{
				data.append('\n');
			}
		}
		if (data.length() == 0)
		{
			data.append("There are currently no highscores entries.");
		}
		System.out.println(data.toString());
		return data.toString();
	}

	private String buildHighscoreTimes()
	{
		byte counter = 0;
		StringBuffer data = new StringBuffer();
		Vector entries = highscoreStore.getEntries();
		int length = entries.size();
		for (counter = 0; counter < length; counter++)
		{
			Object[] entry = (Object[]) entries.elementAt(counter);
			// entry[2] holds the time as a Long. It is narrowed to int for formatting, and its
			// lines line up with those of buildHighscoreText.
			data.append(GameResultScreen.formatTimeWithMillis((int) ((Long) entry[2]).longValue()));
			if (counter < length - 1)
			{
				data.append('\n');
			}
		}
		if (data.length() == 0)
		{
			data.append("There are currently no highscores entries.");
		}
		System.out.println(data.toString());
		return data.toString();
	}
}
