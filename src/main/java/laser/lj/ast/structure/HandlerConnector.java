package laser.lj.ast.structure;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Connects a step to the handler of the exceptions matching a template; the continuation action
 * says what the step does once the handler is done.
 */
public interface HandlerConnector extends Connector {
	/**
	 * What the parent step does after the handler: go on as if the child had finished, complete,
	 * run its substeps again, or terminate with the exception.
	 */
	public enum ContinuationAction { CONTINUE, COMPLETE, RESTART, RETHROW }

	/** @return the exception template, or null if none. */
	public AggregateInstanceDescriptor getException();

	/** @return the name of the handler step's declaration that receives the exception, or null. */
	public String getParameterName();

	/** @return the continuation action, or null if unset. */
	public ContinuationAction getContinuationAction();
}
