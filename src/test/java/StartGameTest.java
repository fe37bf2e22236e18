import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J5: Start shows the instructions; Back returns to the menu, and Okay shows the loading screen,
 * which hands over to the game by itself.
 */
public class StartGameTest
{
	@Test
	public void instructionsLeadBackOrThroughLoadingToTheGame() throws Exception
	{
		Phone.firstRun(0);
		Phone.choose(0);
		Phone.waitFor(2, InfoAlert.class);
		Phone.command("Back");
		Phone.waitFor(0, ChoiceMenu.class);
		Phone.choose(0);
		Phone.waitFor(2, InfoAlert.class);
		Phone.command("Okay");
		// One turn of the event thread makes the loading screen current.
		Phone.onEventThread(null);
		assertEquals(Screen.class, Phone.current().getClass());
		// the loading image
		assertEquals(0xd0c040, Phone.pixel(Phone.paint(), 88, 50));
		// No key is pressed here: the loading screen passes to the game by itself.
		Phone.waitFor(34, GameResultScreen.class);
	}
}
