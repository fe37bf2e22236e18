/**
 * A titled text that wraps and scrolls: a ScrollingTextView with one column.
 */
public class InfoAlert extends ScrollingTextView
{
	public InfoAlert(String title, String text, boolean animated, boolean hasFooter, ItemOwner theme)
	{
		// The second column is given an empty text.
		super(title, text, "", animated, hasFooter, theme);
	}
}
