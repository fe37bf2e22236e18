import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * J7: at volume 0 no clip is asked for; at another volume each stage asks for its clip, and the
 * game runs on without the clips.
 */
public class SoundTest
{
	@Test
	public void stagesAskForTheirClipsUnlessTheVolumeIsZero() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Phone.firstRun(3);
		// Output is captured only from here, so every clip name found was asked for by the game.
		System.setOut(new PrintStream(printed, true));
		GameResultScreen game = Phone.startGame();
		Phone.key(Phone.FIRE);
		Phone.paint();
		// With the volume from firstRun(3), the first stage asks for no clip.
		assertFalse(printed.toString().indexOf("/mixer_speed_1.amr") >= 0);
		Phone.command("End");
		Phone.waitFor(0, ChoiceMenu.class);
		Phone.choose(2);
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.choose(0);
		Phone.waitFor(3, ChoiceMenu.class);
		Phone.choose(0);
		Phone.waitFor(1, ChoiceMenu.class);
		Phone.command("Back");
		Phone.waitFor(0, ChoiceMenu.class);
		game = Phone.startGame();
		Phone.mashToLastStage(game);
		String clips = printed.toString();
		// After changing the volume, each stage up to the last asks for its clip.
		assertTrue(clips.indexOf("/mixer_speed_1.amr") >= 0);
		assertTrue(clips.indexOf("/clip1.amr") >= 0);
		assertTrue(clips.indexOf("/nullsound.amr") >= 0);
	}
}
