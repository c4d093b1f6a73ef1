package laser.juliette.ams;

/**
 * An agenda item as the abort service sees it: asked to abort when an aborting message arrives.
 */
public interface AbortServiceAgendaItem
{
	/**
	 * The abort service calls this for each aborting message it receives.
	 */
	public void requestAbort() throws AMSException;
}
