import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * J9: the list shows names and times side by side, fastest first, as mm:ss:cc; with no entries it
 * says so; Okay returns to the main menu.
 */
public class HighscoreListTest
{
	private static final int WHITE = 0xffffff;

	@Test
	public void listShowsNamesAndTimesFastestFirst() throws Exception
	{
		Phone.firstRun(3);
		Phone.choose(1);
		// With an empty store, the list is an InfoAlert with this text.
		InfoAlert empty = (InfoAlert) Phone.waitFor(37, InfoAlert.class);
		assertEquals("There are currently no highscores entries.", Phone.field(empty, ScrollingTextView.class, "primaryText"));
		Phone.command("Okay");
		Phone.waitFor(0, ChoiceMenu.class);

		long first = Phone.playAndEnter("Ann");
		Phone.command("Okay");
		Phone.waitFor(0, ChoiceMenu.class);
		long second = Phone.playAndEnter("Bob");
		ScrollingTextView list = (ScrollingTextView) Phone.current();
		// Equal times keep Ann, entered first, at the top.
		boolean annFirst = first <= second;
		assertEquals(annFirst ? "1.Ann\n2.Bob" : "1.Bob\n2.Ann", Phone.field(list, ScrollingTextView.class, "primaryText"));
		String times = GameResultScreen.formatTimeWithMillis((int) Math.min(first, second)) + "\n"
				+ GameResultScreen.formatTimeWithMillis((int) Math.max(first, second));
		assertEquals(times, Phone.field(list, ScrollingTextView.class, "secondaryText"));
		// The first time is eight characters shaped mm:ss:cc.
		assertTrue(times.substring(0, 8).matches("\\d\\d:\\d\\d:\\d\\d"));
		// names in the left half of the panel, times in the right half
		Image shot = Phone.paint();
		// Columns 10 to 79 and rows 30 to 159 must hold white text.
		assertTrue(Phone.count(shot, 10, 30, 70, 130, WHITE) > 0);
		// Columns 100 to 165 over the same rows must hold white text too.
		assertTrue(Phone.count(shot, 100, 30, 66, 130, WHITE) > 0);
		Phone.command("Okay");
		Phone.waitFor(0, ChoiceMenu.class);
	}
}
