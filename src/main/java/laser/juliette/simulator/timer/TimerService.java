/*
 * Implements the runtime timer service for the simulator. Starting a timer looks up the oracle
 * stored on the agenda item under the "simulator.oracle" annotation and adds a deadline task for
 * the given duration to its task list. Clearing a timer does nothing.
 */
package laser.juliette.simulator.timer;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.TimerServiceAgendaItem;
import laser.juliette.ams.UnknownAnnotation;
import laser.juliette.simulator.oracle.Oracle;
import laser.juliette.simulator.tasks.DeadlineTask;

public class TimerService implements laser.juliette.runtime.TimerService {

	public void clearTimer(TimerServiceAgendaItem item) {
	}

	public void startTimer(TimerServiceAgendaItem item, long duration) {
		try {
			// The item is assumed to also be an AgendaItem, since the annotation lookup is only
			// available there.
			AgendaItem ai = (AgendaItem)item;
			Oracle oracle = (Oracle)ai.getAnnotation("simulator.oracle");
			oracle.getTaskList().addTask(new DeadlineTask(ai, duration));
		} catch (AMSException e) {
			throw new RuntimeException(e);
		} catch (UnknownAnnotation u) {
			// Here the original exception is replaced by a fixed message.
			throw new RuntimeException("Oracle missing!");
		}
	}

}
