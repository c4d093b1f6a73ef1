package laser.juliette.runtime;

import java.util.List;

import laser.juliette.jul.JulFile;

/**
 * Builds the runtime for one run of a process file.
 */
public class RuntimeFactoryFactory {

	/**
	 * A runtime whose object model loads the process's classes through <tt>loader</tt>, whose
	 * resource manager reads the file's resource model, and which every configurator has then
	 * visited, in order.
	 */
	public static RuntimeFactory createRuntimeFactory(ClassLoader loader,
			List<RuntimeConfigurator> configurators, JulFile jul) throws InitializationError {
		RuntimeFactory factory = new ProcessRuntime(loader, jul);
		// Configurators run in list order, so a later one sees, and may replace, services an
		// earlier one set.
		for( RuntimeConfigurator configurator : configurators ){
			configurator.visit(factory, jul);
		}
		return factory;
	}
}
