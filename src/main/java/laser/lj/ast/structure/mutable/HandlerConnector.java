/*
 * Makes a handler connector's exception template, the name of the declaration receiving the
 * exception, and its continuation action editable, each by its own setter.
 */
package laser.lj.ast.structure.mutable;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Editable handler connector.
 */
public interface HandlerConnector extends laser.lj.ast.structure.HandlerConnector, Connector {
	public void setException(AggregateInstanceDescriptor exception);

	public void setParameterName(String name);

	public void setContinuationAction(ContinuationAction action);
}
