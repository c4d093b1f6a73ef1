package laser.juliette.runtime;

import java.util.Map;
import java.util.Properties;

/**
 * A service the driver creates by name: first initialized with all services and the driver's
 * properties, then, for the chosen one, run.
 */
public interface JulietteService {

	/**
	 * Receives the map of all services, so it can look others up by name before any of them runs.
	 */
	public void initialize(Map<String,JulietteService> services, Properties properties);

	public void run(Map<String,Object> parameters);
}
