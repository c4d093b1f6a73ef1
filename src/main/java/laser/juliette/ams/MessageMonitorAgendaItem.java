package laser.juliette.ams;

import java.io.Serializable;

/**
 * An agenda item as the message monitor sees it: handed each message that matches one of its
 * registrations.
 */
public interface MessageMonitorAgendaItem
{
	/**
	 * Called once for each matching message.
	 */
	public void messageReceived(Serializable message) throws AMSException;
}
