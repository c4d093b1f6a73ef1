package laser.juliette.simulator.extension;

import java.io.Serializable;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;

/**
 * Records item lifecycle transitions; each method is called once for the transition its name
 * gives. Serializable, so recorded traces can be kept or sent on.
 */
public interface SimulationTrace extends Serializable{
    
    /**
     * Records that the item was posted.
     * 
     * @param agendaItem
     * @throws AMSException
     */
    public void posted(AgendaItem agendaItem) throws AMSException;
    
    /**
     * Records that starting the item was requested.
     * @param agendaItem
     * @throws AMSException
     */
    public void starting(AgendaItem agendaItem) throws AMSException;
    
    /**
     * Records that the item was started.
     * @param agendaItem
     * @throws AMSException
     */
    public void started(AgendaItem agendaItem) throws AMSException;
    
    /**
     * Records that the agent opted out of the item.
     * @param agendaItem
     * @throws AMSException
     */
    public void optedout(AgendaItem agendaItem) throws AMSException;
    
    /**
     * Records that completing the item was requested.
     * @param agendaItem
     * @throws AMSException
     */
    public void completing(AgendaItem agendaItem) throws AMSException;
    
    /**
     * Records that the item was completed.
     * @param agendaItem
     * @throws AMSException
     */
    public void completed(AgendaItem agendaItem) throws AMSException;

    /**
     * Records that terminating the item was requested.
     * @param agendaItem
     * @throws AMSException
     */
    public void terminating(AgendaItem agendaItem) throws AMSException;

    /**
     * Records that the item was terminated.
     * @param agendaItem
     * @throws AMSException
     */
    public void terminated(AgendaItem agendaItem) throws AMSException;
}
