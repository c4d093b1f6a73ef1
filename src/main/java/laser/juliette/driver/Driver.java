package laser.juliette.driver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import laser.juliette.runtime.JulietteService;
import laser.juliette.runtime.RuntimeConfigurator;

/**
 * The program's start. Its configuration is the classpath resource
 * laser/juliette/driver/driver.properties: the services by name (service.&lt;name&gt;=class), the
 * one to run (driver.run) and the runtime configurators (driver.configurators, class names in
 * order). Every service is created and initialized with all of them; then the chosen one runs.
 */
public class Driver {
	private static final String PROPERTIES = "/laser/juliette/driver/driver.properties";

	public static void main(String[] args) throws ReflectiveOperationException {
		// Kept for getCommandLine. Until main runs it is an empty array, never null.
		commandLine = args;
		Map<String,JulietteService> services = new HashMap<String,JulietteService>();
		// The key's suffix is the service name, so service.clock=a.Clock is stored as "clock".
		for( String key : properties.stringPropertyNames() ){
			if( key.startsWith("service.") ){
				services.put(key.substring("service.".length()),
						(JulietteService) create(properties.getProperty(key)));
			}
		}
		// Every service is created before any is initialized, so each one sees the complete map.
		for( JulietteService service : services.values() ){
			service.initialize(services, properties);
		}
		// driver.run must be set and must equal one of the service names. The value is trimmed
		// before lookup.
		services.get(properties.getProperty("driver.run").trim()).run(new HashMap<String,Object>());
	}

	/**
	 * The arguments given to main.
	 */
	public static String[] getCommandLine() {
		return commandLine;
	}

	/**
	 * One instance of each configured runtime configurator, in the configured order.
	 */
	public static List<RuntimeConfigurator> getConfigurators() {
		return configurators;
	}

	private static Object create(String name) throws ReflectiveOperationException {
		return Class.forName(name.trim()).getDeclaredConstructor().newInstance();
	}

	private static Properties load() {
		Properties properties = new Properties();
		try( InputStream in = Driver.class.getResourceAsStream(PROPERTIES) ){
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + PROPERTIES, e);
		}
		return properties;
	}

	private static List<RuntimeConfigurator> createConfigurators() {
		List<RuntimeConfigurator> list = new ArrayList<RuntimeConfigurator>();
		try {
			// Class names are separated by any whitespace. Trimming first avoids an empty first
			// name: " a.B  c.D " gives two configurators.
			for( String name : properties.getProperty("driver.configurators").trim().split("\\s+") ){
				list.add((RuntimeConfigurator) create(name));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the runtime configurators", e);
		}
		return list;
	}

	private static String[] commandLine = new String[0];
	/**
	 * Must stay above configurators, which reads it during static initialization.
	 */
	private static final Properties properties = load();
	private static final List<RuntimeConfigurator> configurators = createConfigurators();
}
