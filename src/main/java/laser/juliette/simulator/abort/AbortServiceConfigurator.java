package laser.juliette.simulator.abort;

import laser.juliette.jul.JulFile;
import laser.juliette.runtime.InitializationError;
import laser.juliette.runtime.RuntimeConfigurator;
import laser.juliette.runtime.RuntimeFactory;

/**
 * Sets up the abort service for runtime.
 */
public class AbortServiceConfigurator implements RuntimeConfigurator {

    /**
     * Entry point for configurator.
     */
    public void visit(RuntimeFactory factory, JulFile jul) throws InitializationError {
        // Each runtime factory gets its own abort service, so registrations are not shared between
        // runtimes.
        factory.setAbortService(new AbortService());
    }
}
