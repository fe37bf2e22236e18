import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J6: taps, the Fire soft key and the fire key fill the pressure bar; End ends a game at any time,
 * and a game that reaches the last stage freezes its clock and ends by itself.
 */
public class PlayTest
{
	private static final int BAR = 0xd02020;

	@Test
	public void pressesFillTheBarAndTheLastStageEndsTheGame() throws Exception
	{
		Phone.firstRun(3);
		GameResultScreen game = Phone.startGame();
		// A new game starts with no bar colour in the 10 by 100 strip at x 164, y 38.
		assertEquals(0, Phone.count(Phone.paint(), 164, 38, 10, 100, BAR));
		for (int i = 0; i < 12; i++)
		{
			Phone.tap(60, 80);
		}
		int tapped = Phone.count(Phone.paint(), 164, 38, 10, 100, BAR);
		assertTrue(tapped > 0);
		for (int i = 0; i < 12; i++)
		{
			Phone.command("Fire");
		}
		// The twelve Fire presses must fill the bar beyond what the twelve taps filled.
		assertTrue(Phone.count(Phone.paint(), 164, 38, 10, 100, BAR) > tapped);
		Phone.command("End");
		Phone.waitFor(0, ChoiceMenu.class);

		game = Phone.startGame();
		long time = Phone.mashToLastStage(game);
		assertTrue(time > 0);
		// Once the last stage is reached the clock stays frozen, so 300 ms later the final time
		// still matches.
		Thread.sleep(300);
		assertEquals(time, game.getFinalTime());
		Phone.waitFor(36, Screen.class);
	}
}
