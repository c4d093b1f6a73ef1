/*
 * Base for the simulation services, holding one static Simulator that every subclass drives and
 * whose current root is exposed statically.
 */
package laser.juliette.simulator;

import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.runtime.JulietteService;

public abstract class SimulationService implements JulietteService {

    public static InterpreterAgendaItem getSimulationRoot() {
        return sim.getRoot();
    }

    protected static Simulator sim = new Simulator();
}
