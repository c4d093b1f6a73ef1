package laser.lj.ast.resolved;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Resolved connector from a step to the handler of an exception.
 */
public interface HandlerConnector extends Connector {

	AggregateInstanceDescriptor getException();

	/**
	 * The handler's declaration that receives the exception, or null when none is named.
	 */
	InterfaceDeclaration getParameterDeclaration() throws ResolutionException;

	/**
	 * The structure view's enum, not laser.lj.ContinuationAction; the two are separate types.
	 */
	laser.lj.ast.structure.HandlerConnector.ContinuationAction getContinuationAction();

}
