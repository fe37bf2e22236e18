/**
 * Is told when an item that a screen holds changes.
 */
public interface ItemStateListener
{
	/**
	 * Called on the thread that made the change; LoadingTask.start calls it directly.
	 */
	public void onItemStateChanged(ListItem item);
}
