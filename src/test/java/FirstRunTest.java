import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J2: with no saved record the intro asks for the volume first; the choice is stored and the main
 * menu opens.
 */
public class FirstRunTest
{
	@Test
	public void volumeIsAskedThenStoredBeforeTheMainMenu() throws Exception
	{
		// Answers the volume question with the item at index 1.
		Phone.firstRun(1);
		RecordStorage store = (RecordStorage) Phone.field(Phone.midlet, FrogInAMixerMidlet.class, "highscoreStore");
		// That choice is stored as the text "66".
		assertEquals("66", store.volume);
	}
}
