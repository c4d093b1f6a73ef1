package laser.juliette.ams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Gives the agents' side access to the agenda management implementation named in the classpath
 * resource laser/juliette/driver/driver.properties. Each entry names a class with a public
 * no-argument constructor.
 */
public class AgendaManager
{
	private static final String PROPERTIES = "/laser/juliette/driver/driver.properties";

	/**
	 * The one agenda factory, so every caller sees the same agendas.
	 */
	public static AgendaFactory getAgendaFactory()
	{
		return agendaFactory;
	}

	/**
	 * Makes a new instance of the class that the driver properties name under the key.
	 */
	static Object create(String key)
	{
		String name = properties.getProperty(key);
		if (name == null)
			throw new IllegalStateException("No " + key + " in " + PROPERTIES);
		try
		{
			// The name is trimmed, so stray spaces around a value in the properties file still
			// load.
			return Class.forName(name.trim()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create " + key + " " + name, e);
		}
	}

	private static Properties load()
	{
		Properties properties = new Properties();
		try (InputStream in = AgendaManager.class.getResourceAsStream(PROPERTIES))
		{
			// getResourceAsStream returns null for a missing resource. Fail here with the path,
			// not later inside Properties.load.
			if (in == null)
				throw new IllegalStateException(PROPERTIES + " not found on the class path");
			properties.load(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read " + PROPERTIES, e);
		}
		return properties;
	}

	/**
	 * Must stay above agendaFactory. Static fields initialize in textual order, and create reads
	 * properties.
	 */
	private static final Properties properties = load();
	private static final AgendaFactory agendaFactory =
		(AgendaFactory) create("ams.agendaFactory");
}
