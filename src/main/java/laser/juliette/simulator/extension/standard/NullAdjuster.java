/*
 * Adjuster that leaves every task's activation time unchanged and ignores the related tasks.
 */
package laser.juliette.simulator.extension.standard;

import java.util.Set;

import laser.juliette.simulator.extension.Adjuster;
import laser.juliette.simulator.tasks.ItemTask;

public class NullAdjuster implements Adjuster {

    public void consider(ItemTask task, Set<ItemTask> related) {}
    
}
