package laser.lj.ast.resolved;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Resolved connector from a step to its reaction to a message.
 */
public interface ReactionConnector extends Connector {

	/**
	 * Unlike a handler connector, a reaction has no continuation action.
	 */
	AggregateInstanceDescriptor getMessage();

	/**
	 * The reaction's declaration that receives the message, or null when none is named.
	 */
	InterfaceDeclaration getParameterDeclaration() throws ResolutionException;

}
