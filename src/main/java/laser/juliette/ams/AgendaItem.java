/*
 * The agent's side of an agenda item. The interpreter reaches this view from its own item through
 * AgendaManagerWrapperFactory.wrapAsAgendaItem, as EdgeController does to read a child's state.
 */
package laser.juliette.ams;

import java.io.Serializable;
import java.util.Set;

import laser.lj.Step;

/**
 * The agent's view of one step instance posted on an agenda: its state, parameters and
 * annotations, and the transitions an agent may request (start, complete, terminate, opt out).
 */
public interface AgendaItem
{
	public Step getStep() throws AMSException;

	/**
	 * The state is a plain string. EdgeController compares it with "posted", "retracted" and
	 * "terminated", so those spellings must not change.
	 */
	public String getState() throws AMSException;

	public Agenda getAgenda() throws AMSException;

	public AgendaItem getParent() throws AMSException;

	public Set<AgendaItem> getChildren() throws AMSException;

	public boolean isOptional() throws AMSException;

	public Set<Serializable> getExceptions() throws AMSException;

	public void start() throws AMSException, IllegalTransition;

	public void complete() throws AMSException, IllegalTransition;

	/**
	 * Exceptions travel as Serializable values rather than being thrown. Exception is
	 * Serializable, so an example Problem fits in the set.
	 */
	public void terminate(Set<Serializable> exceptions) throws AMSException, IllegalTransition;

	public void optOut() throws AMSException, IllegalTransition;

	public Set<String> parameterNames() throws AMSException;

	/**
	 * Only names that parameterNames reports are valid. Any other name throws UnknownParameter.
	 */
	public Serializable getParameter(String name) throws AMSException, UnknownParameter;

	public void setParameter(String name, Serializable value)
	throws AMSException, UnknownParameter;

	public Set<String> annotationNames() throws AMSException;

	/**
	 * setAnnotation throws UnknownAnnotation for a name not yet present, so an annotation must be
	 * created before it can be set.
	 */
	public void createAnnotation(String name, Serializable value) throws AMSException;

	public Serializable getAnnotation(String name) throws AMSException, UnknownAnnotation;

	public void setAnnotation(String name, Serializable value)
	throws AMSException, UnknownAnnotation;

	public void removeAnnotation(String name) throws AMSException, UnknownAnnotation;

	public void addAgendaItemListener(AgendaItemListener listener) throws AMSException;

	public void removeAgendaItemListener(AgendaItemListener listener) throws AMSException;

	public void addAgendaItemStateListener(AgendaItemStateListener listener)
	throws AMSException;

	public void removeAgendaItemStateListener(AgendaItemStateListener listener)
	throws AMSException;

	public void addAgendaItemHierarchyListener(AgendaItemHierarchyListener listener)
	throws AMSException;

	public void removeAgendaItemHierarchyListener(AgendaItemHierarchyListener listener)
	throws AMSException;
}
