package laser.juliette.ams;

import javax.security.auth.Subject;

/**
 * Hands out the agenda of a given name on behalf of a subject.
 */
public interface AgendaFactory
{
	/**
	 * Looks the agenda up by name, acting for the given subject.
	 */
	public Agenda getAgenda(String name, Subject subject) throws AMSException;
}
