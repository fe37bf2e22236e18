import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * J8: a finished game opens New Highscore; the phone's editor keeps on Okay and drops on Cancel,
 * Delete removes the last character, the commands follow whether a name is there, Okay stores the
 * name and shows the list, and Back returns to the menu.
 */
public class NewHighscoreTest
{
	@Test
	public void nameIsEditedAndStoredOrTheEntryLeftWithBack() throws Exception
	{
		Phone.firstRun(3);
		Phone.mashToLastStage(Phone.startGame());
		Screen screen = (Screen) Phone.waitFor(36, Screen.class);
		// A first entry starts empty, and only Back is offered.
		assertEquals("", screen.getInputField().getText());
		assertEquals("Back", Phone.commandLabels());
		Phone.key(Phone.FIRE);
		((TextBox) Phone.waitFor(36, TextBox.class)).setString("Frog");
		Phone.command("Okay");
		Phone.waitFor(36, Screen.class);
		Phone.waitForCommands("Delete Okay");
		Phone.command("Delete");
		assertEquals("Fro", screen.getInputField().getText());
		// A number key opens the editor too.
		Phone.key('2');
		((TextBox) Phone.waitFor(36, TextBox.class)).setString("Toad");
		// Cancel drops the edit and keeps "Fro".
		Phone.command("Cancel");
		Phone.waitFor(36, Screen.class);
		assertEquals("Fro", screen.getInputField().getText());
		Phone.command("Okay");
		Phone.waitFor(37, ScrollingTextView.class);
		Phone.command("Okay");
		Phone.waitFor(0, ChoiceMenu.class);

		Phone.mashToLastStage(Phone.startGame());
		screen = (Screen) Phone.waitFor(36, Screen.class);
		// The next entry starts with the last stored name.
		assertEquals("Fro", screen.getInputField().getText());
		// A tap on the field opens the editor.
		Phone.tap(88, 100);
		Phone.waitFor(36, TextBox.class);
		Phone.command("Okay");
		Phone.waitFor(36, Screen.class);
		for (int i = 0; i < 3; i++)
		{
			Phone.command("Delete");
		}
		// Once the name is deleted, only Back remains.
		Phone.waitForCommands("Back");
		Phone.command("Back");
		Phone.waitFor(0, ChoiceMenu.class);
	}
}
