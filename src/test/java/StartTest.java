import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J1: the MIDlet starts on the intro with its message image, and any key goes on.
 */
public class StartTest
{
	@Test
	public void introShowsAndAnyKeyGoesOn() throws Exception
	{
		Phone.start("memory");
		// The intro offers only Back.
		assertEquals("Back", Phone.commandLabels());
		assertEquals(0x3fae4f, Phone.pixel(Phone.paint(), 88, 50));
		// Any key goes on; '5' stands for all of them.
		Phone.key('5');
		Phone.waitFor(3, ChoiceMenu.class);
	}
}
