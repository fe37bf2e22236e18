import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J4: Options leads to Volume, About and Help and back, and Back returns to the main menu.
 */
public class OptionsTest
{
	@Test
	public void optionsLeadToVolumeAboutAndHelpAndBack() throws Exception
	{
		Phone.firstRun(2);
		Phone.choose(2);
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.choose(0);
		// Volume opens on the item chosen at first run, index 2.
		assertEquals(2, ((ChoiceMenu) Phone.waitFor(3, ChoiceMenu.class)).getSelectedIndex());
		// Item 3 leads back to Options.
		Phone.choose(3);
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.choose(1);
		Phone.waitFor(24, InfoAlert.class);
		Phone.command("Back");
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.choose(2);
		Phone.waitFor(23, InfoAlert.class);
		Phone.command("Back");
		// Options comes back with Help, index 2, still selected.
		assertEquals(2, ((ChoiceMenu) Phone.waitFor(1, ChoiceMenu.class)).getSelectedIndex());
		Phone.command("Back");
		Phone.waitFor(0, ChoiceMenu.class);
	}
}
