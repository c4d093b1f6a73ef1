/*
 * Supplies the runtime with one shared simulated clock: visit installs the static ClockService
 * instance in each factory, and getClock hands out that same instance to other callers.
 */
package laser.juliette.simulator.clock;

import laser.juliette.jul.JulFile;
import laser.juliette.runtime.InitializationError;
import laser.juliette.runtime.RuntimeConfigurator;
import laser.juliette.runtime.RuntimeFactory;

public class ClockConfigurator implements RuntimeConfigurator{

    /* (non-Javadoc)
     * @see laser.juliette.runtime.RuntimeConfigurator#visit(laser.juliette.runtime.RuntimeFactory, laser.juliette.jul.JulFile)
     */
    @Override
    public void visit(RuntimeFactory factory, JulFile jul) throws InitializationError {
        factory.setClockService(getClock());
    }
    
    public static ClockService getClock(){
        return clock;
    }
    
    /**
     * Created once when the class loads and never replaced, so every factory and every getClock
     * caller shares a single time value.
     */
    private static ClockService clock = new ClockService();
}
