/*
 * Oracle that applies the base Oracle's rules to each item and, when the base rules do not handle
 * it, prints a warning naming the step, state and agent instead of failing.
 */
package laser.juliette.simulator.extension.standard;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.oracle.Oracle;
import laser.juliette.simulator.oracle.OracleConfiguration;
import laser.juliette.simulator.tasks.TaskList;

public class SimpleOracle extends Oracle {

    public SimpleOracle(OracleConfiguration config, TaskList tasks) {
        super(config, tasks);
    }
    
    @Override
    public boolean process(AgendaItem item) {
        // Always returns true, so callers treat the item as handled even when the base process
        // returned false. An AMSException raised while reading the item's details becomes
        // unchecked.
        if (! super.process(item)) {
            try {
                System.out.println("Warning: No rule for item where step is '" + item.getStep().getName() + 
                                   ",' state is " + item.getState() + 
                                   ", and agent is " + item.getAgenda().getName() + ".");
            } catch (AMSException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }
    
}
