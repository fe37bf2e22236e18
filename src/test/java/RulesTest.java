/*
 * Checks the rules the jobs rest on, directly against the classes and a memory-backed phone
 * started once for the whole class. Layout, right anchoring and view painting are checked through
 * glyph line counts, pixel counts and image comparisons. The storage tests check ranking and the
 * cap by feeding RecordStorage known times. They also save one store and open a second store under
 * the same name to read it back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: how CharGlyph breaks a text into lines, how a text taller than the
 * screen scrolls, that a text view paints with a footer or without a font, that a password field
 * keeps its text through the editor's Cancel, and where RecordStorage places a time, its cap of
 * ten and its saved record.
 */
public class RulesTest
{
	@BeforeClass
	public static void startPhone() throws Exception
	{
		Phone.start("memory");
	}

	/**
	 * Adds back the 2 passed to layout before dividing by the line advance, so the result is a
	 * count of lines.
	 */
	private static int lines(String text, int width)
	{
		CharGlyph glyph = BitmapFont.load("/font.bmf").getGlyph(text);
		glyph.layout(width, width, 2, Graphics.LEFT);
		return (glyph.getHeight() + 2) / glyph.getAdvance();
	}

	@Test
	public void glyphBreaksAtNewlinesSpacesAndLongWords()
	{
		int charWidth = BitmapFont.load("/font.bmf").charWidth;
		// An empty text still gives one line. "frog mixer" is 10 characters, so it fits at 10
		// widths but breaks at its space at 9. The empty line between the two newlines counts as a
		// line. The 18-letter word splits 7+7+4 at 7 widths.
		assertEquals(1, lines("", 10 * charWidth));
		assertEquals(1, lines("frog mixer", 10 * charWidth));
		assertEquals(2, lines("frog mixer", 9 * charWidth));
		assertEquals(3, lines("a\n\nb", 10 * charWidth));
		assertEquals(3, lines("frogmixerfrogmixer", 7 * charWidth));
	}

	@Test
	public void rightAnchoredLinesEndAtX()
	{
		CharGlyph glyph = BitmapFont.load("/font.bmf").getGlyph("00:01:02");
		// With RIGHT, the text should end at the x given to draw. At x 100, pixels appear between
		// 50 and 100 and none from 100 to the 176 edge.
		glyph.layout(176, 176, 0, Graphics.RIGHT);
		Image image = Image.createImage(176, 20);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 176, 20);
		glyph.draw(100, 0, g);
		assertTrue(Phone.count(image, 50, 0, 50, 20, 0xffffff) > 0);
		assertEquals(0, Phone.count(image, 100, 0, 76, 20, 0xffffff));
	}

	@Test
	public void textTallerThanTheScreenScrollsDownAndBack() throws Exception
	{
		StringBuffer text = new StringBuffer("first");
		// Thirty-one lines make the text taller than the screen, so DOWN has somewhere to scroll.
		for (int i = 0; i < 30; i++)
		{
			text.append("\nline ").append(i);
		}
		final ScrollingTextView view = new ScrollingTextView("Long", text.toString(), "", false, false, Navigator.defaultTheme);
		Navigator.display.setCurrent(view);
		Phone.waitFor(20, ScrollingTextView.class);
		Image top = Phone.paint();
		Phone.key(Phone.DOWN);
		Image scrolled = Phone.paint();
		assertFalse(same(top, scrolled));
		Phone.key(Phone.UP);
		// Two UP presses after one DOWN: the second must leave the view at its top, matching the
		// first picture.
		Phone.key(Phone.UP);
		assertTrue(same(top, Phone.paint()));
	}

	@Test
	public void textViewPaintsWithAFooterOrWithoutAFont() throws Exception
	{
		ScrollingTextView footer = new ScrollingTextView("Footer", "text", "", false, true, Navigator.defaultTheme);
		ItemOwner noFont = new ItemOwner(Navigator.defaultTheme.panel, Navigator.defaultTheme.decorator);
		ScrollingTextView plain = new ScrollingTextView(null, "text", "", false, false, noFont);
		ScrollingTextView[] views = {footer, plain};
		for (int i = 0; i < views.length; i++)
		{
			Navigator.display.setCurrent(views[i]);
			// Runs the event thread until setCurrent has taken effect, so the view is current
			// before it is painted.
			while (Phone.current() != views[i])
			{
				Phone.onEventThread(null);
			}
			views[i].paint(Image.createImage(176, 176).getGraphics());
		}
	}

	@Test
	public void passwordFieldKeepsItsTextThroughCancel()
	{
		InputField field = new InputField("Pin", "ab", 12, TextField.PASSWORD, Navigator.inputStyle);
		new Screen("Pin", Navigator.inputStyle).setInputField(field);
		// Opens the editor, cancels it, then confirms. The field must still show the masked "**"
		// while its displayed text stays "ab".
		field.onSelect(0, 0);
		field.commandAction(Navigator.cancelCommand, null);
		field.commandAction(Navigator.okCommand, null);
		assertEquals("**", field.getText());
		assertEquals("ab", field.getDisplayedText());
	}

	/**
	 * Compares every pixel of the two 176 by 176 images.
	 */
	private static boolean same(Image a, Image b)
	{
		int[] first = new int[176 * 176];
		int[] second = new int[176 * 176];
		a.getRGB(first, 0, 176, 0, 0, 176, 176);
		b.getRGB(second, 0, 176, 0, 0, 176, 176);
		return java.util.Arrays.equals(first, second);
	}

	@Test
	public void storagePlacesTimesFastestFirstAndKeepsTen() throws Exception
	{
		RecordStorage store = new RecordStorage("RulesTest");
		// Inserts 10000 down to 1000 under names p10 to p1, filling the store to its cap of ten.
		for (int i = 10; i >= 1; i--)
		{
			store.setValue("p" + i, 0);
			store.insertEntry(i * 1000);
		}
		assertEquals(10, store.getEntries().size());
		assertFalse(store.canInsert(20000));
		assertEquals(-1, store.insertEntry(20000));
		// A time equal to the slowest kept time is still accepted.
		assertTrue(store.canInsert(10000));
		store.setValue("tie", 0);
		// 5000 ties with p5 and lands before it at index 4. p10 at 10000 falls off, so p9 is last.
		assertEquals(4, store.insertEntry(5000));
		assertEquals(10, store.getEntries().size());
		assertEquals("tie", ((Object[]) store.getEntries().elementAt(4))[1]);
		assertEquals("p9", ((Object[]) store.getEntries().lastElement())[1]);
	}

	@Test
	public void storageReadsBackWhatItSaved() throws Exception
	{
		RecordStorage store = new RecordStorage("RoundTrip");
		store.volume = "33";
		store.setValue("Frog", 0);
		store.insertEntry(1234);
		store.insertEntry(999);
		store.save();
		// A new store under the same name reads the saved record back, with times ordered fastest
		// first.
		RecordStorage read = new RecordStorage("RoundTrip");
		assertEquals("33", read.volume);
		assertEquals("Frog", read.getValue(0));
		assertEquals(2, read.getEntries().size());
		assertEquals(new Long(999), ((Object[]) read.getEntries().elementAt(0))[2]);
		assertEquals(new Long(1234), ((Object[]) read.getEntries().elementAt(1))[2]);
	}
}
