package laser.juliette.runtime;

import laser.juliette.jul.JulFile;

/**
 * Installs a service into each runtime built for a process file.
 */
public interface RuntimeConfigurator {

	/**
	 * Called once per runtime, after its object model and resource manager exist.
	 */
	public void visit(RuntimeFactory factory, JulFile jul) throws InitializationError;
}
