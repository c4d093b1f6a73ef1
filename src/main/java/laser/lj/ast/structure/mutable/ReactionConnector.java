/*
 * Makes a reaction connector's message template and the name of the declaration receiving the
 * message editable.
 */
package laser.lj.ast.structure.mutable;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Editable reaction connector.
 */
public interface ReactionConnector extends laser.lj.ast.structure.ReactionConnector, Connector {
	public void setMessage(AggregateInstanceDescriptor message);

	public void setParameterName(String name);
}
