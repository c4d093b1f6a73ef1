package laser.lj.ast.structure;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Connects a step to the step that reacts to messages matching a template.
 */
public interface ReactionConnector extends Connector {
	/** @return the message template, or null if none. */
	public AggregateInstanceDescriptor getMessage();

	/** @return the name of the reaction step's declaration that receives the message, or null. */
	public String getParameterName();
}
