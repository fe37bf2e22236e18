/**
 * Work to be done before the next screen can be shown; the loading screen holds the task and
 * reports it to its item listener until the listener moves on.
 */
public class LoadingTask extends ListItem
{
	private Runnable work;
	private boolean finished;

	public LoadingTask(Runnable work)
	{
		this.work = work;
	}

	/**
	 * Does the work, if there is any, then tells the listener that the task has finished.
	 */
	public void start(ItemStateListener listener)
	{
		if (work != null)
		{
			// The work runs on the caller's thread, so start returns only after it.
			work.run();
		}
		// finished is set first, so the listener already reads true.
		finished = true;
		listener.onItemStateChanged(this);
	}

	public boolean isFinished()
	{
		return finished;
	}
}
