package laser.juliette.simulator.extension;

import java.util.Set;

import laser.juliette.simulator.tasks.ItemTask;

/**
 * Hook that lets the simulator shift an item task's activation time before the task is queued.
 */
public interface Adjuster {
    
    /** Given an item task that is being posted to the simulator's event
     * queue, adjust the activation time of the task as necessary based on
     * the tasks currently posted to the queue.
     * @param task The task to post and potentially adjust
     * @param related A set of tasks currently in the event queue
     * related to the item task provided.  */
    public void consider(ItemTask task, Set<ItemTask> related);

}
