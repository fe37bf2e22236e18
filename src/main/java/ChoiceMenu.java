/*
 * Keeps an ordered list of items and one selected index. Key presses move that index within the
 * list's bounds or act on fire. paint draws one row per item below the header and fills the
 * selected row's band with the selection color.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A menu of items, each an icon and a label. Up and down move the selection; fire, like the
 * select command's soft key, gives the select command to the selected item's handler, or to the
 * command listener when the item has none.
 */
public class ChoiceMenu extends Screen
{
	private final static int SELECTION_COLOR = 0x217f37;
	private Vector items = new Vector();
	private int selectedIndex;
	private Command selectCommand;

	public ChoiceMenu(String title, int type, ItemOwner style)
	{
		super(title, style);
	}

	public void setSelectCommand(Command command)
	{
		// The same command is added to the screen, so its soft key shows, and is also passed on
		// fire, so both paths give the handler the same command.
		selectCommand = command;
		addCommand(command);
	}

	public void addItem(String text, CommandHandler handler, Image icon)
	{
		ListItem item = new ListItem();
		item.label = text;
		item.handler = handler;
		item.icon = icon;
		items.addElement(item);
	}

	public void select(int index, boolean selected)
	{
		selectedIndex = index;
		repaint();
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		// The bounds checks keep the index between 0 and size - 1, so up on the first item and
		// down on the last change nothing.
		if (action == UP && selectedIndex > 0)
		{
			selectedIndex--;
		}
		else if (action == DOWN && selectedIndex < items.size() - 1)
		{
			selectedIndex++;
		}
		else if (action == FIRE)
		{
			ListItem item = (ListItem) items.elementAt(selectedIndex);
			if (item.handler != null)
			{
				item.handler.handleCommand(selectCommand, item);
			}
			else
			{
				commandListener.commandAction(selectCommand, this);
			}
		}
		repaint();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		int x = owner.marginLeft + owner.paddingLeft;
		int y = top + owner.paddingTop;
		for (int i = 0; i < items.size(); i++)
		{
			ListItem item = (ListItem) items.elementAt(i);
			CharGlyph glyph = owner.createGlyph(item.label);
			glyph.layout(width, width, 0, Graphics.LEFT);
			// Example: a 16-pixel icon and a 14-pixel one-line label with paddingTop 2 give a row
			// of 16 + 4 = 20 pixels. The label wraps only at the full screen width.
			int rowHeight = Math.max(item.icon.getHeight(), glyph.getHeight()) + 2 * owner.paddingTop;
			if (i == selectedIndex)
			{
				g.setColor(SELECTION_COLOR);
				g.fillRect(owner.marginLeft, y, width - owner.marginLeft - owner.marginRight, rowHeight);
			}
			g.drawImage(item.icon, x, y + rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
			glyph.draw(x + item.icon.getWidth() + 2 * owner.itemSpacing, y + owner.paddingTop, g);
			y += rowHeight + owner.itemSpacing;
		}
	}
}
