import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J3: the main menu moves with up and down, selects with fire or Okay, and comes back with the last
 * selection.
 */
public class MainMenuTest
{
	@Test
	public void menuSelectsAndRemembersTheSelection() throws Exception
	{
		Phone.firstRun(0);
		Phone.choose(2);
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.command("Back");
		ChoiceMenu menu = (ChoiceMenu) Phone.waitFor(0, ChoiceMenu.class);
		// Back returns with Options, index 2, still selected.
		assertEquals(2, menu.getSelectedIndex());
		// Up moves to index 1, and Okay then acts as fire does.
		Phone.key(Phone.UP);
		Phone.command("Okay");
		Phone.waitFor(37, InfoAlert.class);
		Phone.command("Okay");
		assertEquals(1, ((ChoiceMenu) Phone.waitFor(0, ChoiceMenu.class)).getSelectedIndex());
		Phone.exit();
		// exiting turns true once the midlet has saved and ended.
		assertEquals(true, Phone.midlet.exiting);
	}
}
