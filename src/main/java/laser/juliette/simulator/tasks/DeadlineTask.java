package laser.juliette.simulator.tasks;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.AgendaManagerWrapperFactory;
import laser.juliette.ams.IllegalTransition;
import laser.juliette.ams.InterpreterAgendaManager;

/**
 * A simulation task that signals an expired deadline timer for an agenda item.
 */
public class DeadlineTask extends ItemTask {	
	public DeadlineTask (AgendaItem item, long delay)
	{
		super(item, delay);
	}

	@Override
	void action() throws AMSException, IllegalTransition 
	{
		// if item has terminated or completed, then this is a no-op
		if (! finished()) {
			AgendaManagerWrapperFactory factory = InterpreterAgendaManager.getAgendaManagerWrapperFactory();
			// The item is wrapped first for the interpreter and then for the timer service, which
			// is what exposes timerExpired.
			factory.wrapAsTimerServiceAgendaItem(factory.wrapAsInterpreterAgendaItem(getItem())).timerExpired();
		}
	}
	
	private boolean finished() throws AMSException {
		String state = getItem().getState();
		if (state.equals("terminated") || state.equals("completed"))		
			return true;
		return false;
	}

	@Override
	public ItemTaskKind getTaskKind() {
		return ItemTaskKind.DEADLINE;
	}
}
