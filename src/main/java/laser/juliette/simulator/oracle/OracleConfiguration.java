package laser.juliette.simulator.oracle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import laser.juliette.simulator.ConfigurationFactory;
import laser.juliette.simulator.tasks.Task;
import laser.juliette.simulator.xml.Reader;

import org.xml.sax.SAXException;

/**
 * The agent behaviour read from a simulation XML: the configuration, the rules and the scenario.
 */
public class OracleConfiguration
{
	private ConfigurationFactory factory;
	private List<Rule> rules;
	private List<EventFactory> scenario;

	/**
	 * Reads the simulation XML from the stream.
	 */
	public OracleConfiguration (InputStream in) throws SAXException, IOException
	{
		// The bytes are decoded as UTF-8 here; this constructor does not close the stream.
		OracleConfiguration read = new Reader().read(new InputStreamReader(in, StandardCharsets.UTF_8));
		// The Reader builds a whole configuration; its parts are taken over, not copied.
		factory = read.factory;
		rules = read.rules;
		scenario = read.scenario;
	}

	public OracleConfiguration (ConfigurationFactory factory, List<Rule> rules, List<EventFactory> scenario)
	{
		this.factory = factory;
		this.rules = rules;
		this.scenario = scenario;
	}

	public ConfigurationFactory getConfigurationFactory()
	{
		return factory;
	}

	List<Rule> getRules()
	{
		return rules;
	}

	/**
	 * The scenario's tasks, made anew on each call (so at the current simulated time), in the
	 * order of the scenario entries.
	 */
	public List<Task> getScenario()
	{
		List<Task> tasks = new ArrayList<Task>();
		// An empty scenario gives an empty list; each entry's tasks stay together, in its own
		// order.
		for (EventFactory event : scenario)
			tasks.addAll(event.createEvents());
		return tasks;
	}
}
