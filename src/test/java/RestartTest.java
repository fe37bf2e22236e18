import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J10: Exit saves volume, name and list in the record store and ends the MIDlet; the next start
 * reads them back.
 */
public class RestartTest
{
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void nextStartReadsBackWhatExitSaved() throws Exception
	{
		// MicroEmulator keeps its file record stores under user.home
		System.setProperty("user.home", home.getRoot().getPath());
		// File record stores under the temporary home outlive the restart below, unlike "memory"
		// stores.
		Phone.start("file");
		Phone.key('5');
		Phone.waitFor(3, ChoiceMenu.class);
		Phone.choose(2);
		Phone.waitFor(0, ChoiceMenu.class);
		Phone.playAndEnter("Frog");
		Phone.command("Okay");
		Phone.waitFor(0, ChoiceMenu.class);
		Phone.exit();
		assertTrue(Phone.midlet.exiting);

		// The restart keeps the same user.home, so it reads the stores that exit wrote.
		Phone.restart();
		Phone.key('5');
		Phone.waitFor(0, ChoiceMenu.class);
		Phone.choose(2);
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.choose(0);
		// The entry picked with choose(2) before exit must come back as the selection.
		assertEquals(2, ((ChoiceMenu) Phone.waitFor(3, ChoiceMenu.class)).getSelectedIndex());
		Phone.choose(2);
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.command("Back");
		Phone.waitFor(0, ChoiceMenu.class);
		Phone.choose(1);
		// The list read back holds the name entered before exit, in first place.
		assertEquals("1.Frog", Phone.field(Phone.waitFor(37, ScrollingTextView.class), ScrollingTextView.class, "primaryText"));
	}
}
