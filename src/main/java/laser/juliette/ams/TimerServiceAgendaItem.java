package laser.juliette.ams;

/**
 * An agenda item as the timer service sees it: told when its deadline timer expires.
 */
public interface TimerServiceAgendaItem
{
	/**
	 * The deadline is DeadlineExpired's length, in clock units from the step's start.
	 */
	public void timerExpired() throws AMSException;
}
