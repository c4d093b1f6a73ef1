/*
 * Keeps start tasks from activating before related completion tasks. A new START is delayed to at
 * least the latest related COMPLETE activation, and a new COMPLETE pushes back any related START
 * that would activate earlier. Activation time is assignment time plus delay, and adjust is passed
 * a delay measured from the assignment time. Tasks whose agenda name begins with "AA" are returned
 * untouched, as are task kinds other than START and COMPLETE.
 */
package laser.juliette.simulator.extension.standard;

import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.simulator.extension.Adjuster;
import laser.juliette.simulator.tasks.ItemTask;

public class TaskAdjuster implements Adjuster {

    public void consider(ItemTask task, Set<ItemTask> related) {
        try {
            if (task.getItem().getAgenda().getName().startsWith("AA")) {
                return;
            }
        } catch (AMSException e) {
            throw new RuntimeException(e);
        }

        switch (task.getTaskKind()) {
            case START:
                adjustOwnStartTime(task, related);
                return;
            case COMPLETE:
                adjustOtherStartTimes(task, related);
                return;
            default:
                return;
        }
    }
    
    /**
     * Example: a new START assigned at 10 with delay 2 activates at 12. With related COMPLETEs
     * activating at 15 and 20, the latest is 20, which is greater than 12, so adjust receives 20
     * minus 10, which is 10, and the start moves to 20. If there are no COMPLETEs, the latest
     * stays 0.
     */
    private void adjustOwnStartTime(ItemTask newStartTask, Set<ItemTask> relatedTasks) {
        long latestCompletionTime = 0;
        long newStartTaskActivationTime = newStartTask.getAssignmentTime()+newStartTask.getDelay();
        for (ItemTask task : relatedTasks) {
            if (task.getTaskKind().equals(ItemTask.ItemTaskKind.COMPLETE)) {
                // use the latest completion time
                long completionTime = task.getAssignmentTime()+task.getDelay();
                if (latestCompletionTime <= completionTime) {
                    latestCompletionTime = completionTime;
                }
            }
        }
        if (latestCompletionTime > newStartTaskActivationTime) {
            newStartTask.adjust(latestCompletionTime-newStartTask.getAssignmentTime());
        }
    }
    
    /**
     * Example: a new COMPLETE activates at 30. A related START assigned at 5 with delay 20
     * activates at 25, which is less than 30, so adjust receives 30 minus 5, which is 25, and that
     * start moves to 30. Starts that already activate at 30 or later stay as they are.
     */
    private void adjustOtherStartTimes(ItemTask newCompleteTask, Set<ItemTask> related) {
        long newCompleteTaskActivationTime = newCompleteTask.getAssignmentTime()+newCompleteTask.getDelay();
        for (ItemTask task : related) {
            if (task.getTaskKind().equals(ItemTask.ItemTaskKind.START)) {
                long relatedStartTaskActivationTime = task.getAssignmentTime()+task.getDelay();
                if (relatedStartTaskActivationTime < newCompleteTaskActivationTime) {
                    long adjustedDelay = newCompleteTaskActivationTime-task.getAssignmentTime();
                    task.adjust(adjustedDelay);
                } 
            }
        }
    }
}
