package laser.juliette.runtime;

import laser.juliette.ams.TimerServiceAgendaItem;

/**
 * Deadline timers: an item whose timer runs out is told through timerExpired.
 */
public interface TimerService {

	public void startTimer(TimerServiceAgendaItem item, long duration);

	/**
	 * clearTimer is keyed by the item alone; startTimer returns no handle.
	 */
	public void clearTimer(TimerServiceAgendaItem item);
}
