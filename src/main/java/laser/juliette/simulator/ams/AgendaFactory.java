/*
 * Hands out one Agenda per name, creating it on first request and returning that same instance
 * afterward until reset; the Subject argument is ignored.
 */
package laser.juliette.simulator.ams;

import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.Subject;

import laser.juliette.ams.AMSException;

public class AgendaFactory implements laser.juliette.ams.AgendaFactory
{
	public laser.juliette.ams.Agenda getAgenda(String name, Subject subject)
	throws AMSException
	{
		if (!agendas.containsKey(name))
			agendas.put(name, new Agenda(name));
		
		return agendas.get(name);
	}
	
	public void reset()
	{
		// Earlier agendas are dropped, so a later call with the same name gets a fresh, empty
		// agenda.
		agendas = new TreeMap<String, laser.juliette.ams.Agenda>();
	}
	
	private Map<String, laser.juliette.ams.Agenda> agendas =
		new TreeMap<String, laser.juliette.ams.Agenda>();
}
