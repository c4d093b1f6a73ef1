package laser.juliette.ams;

import java.io.Serializable;

/**
 * An agenda item as the channel service sees it: told when a read or take on a named channel
 * binding has finished, with the object and whether the channel was empty.
 */
public interface ChannelServiceAgendaItem
{
	/**
	 * Interpreter passes both the object and the empty flag on to its context, and ignores the
	 * name.
	 */
	public void readCompleted(String name, Serializable object, boolean empty)
	throws AMSException;

	public void takeCompleted(String name, Serializable object, boolean empty)
	throws AMSException;
}
