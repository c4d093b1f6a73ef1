package laser.juliette.simulator.message;

import laser.juliette.jul.JulFile;
import laser.juliette.runtime.InitializationError;
import laser.juliette.runtime.RuntimeConfigurator;
import laser.juliette.runtime.RuntimeFactory;

/**
 * Gives each runtime its own simulator message monitor, matching through the runtime's object
 * model.
 */
public class MessageMonitorConfigurator implements RuntimeConfigurator {

	public void visit(RuntimeFactory factory, JulFile jul) throws InitializationError {
		// The object model exists before any configurator runs; each runtime gets a monitor of its
		// own, and no monitor is shared between runtimes.
		factory.setMessageMonitor(new MessageMonitor(factory.getObjectModel()));
	}
}
