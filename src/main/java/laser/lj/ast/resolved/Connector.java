package laser.lj.ast.resolved;

import java.util.Set;

/**
 * Resolved connector from its source step (the parent) to its target step.
 */
public interface Connector extends ResolvedNode {

	StepDeclaration getSource();

	/**
	 * Null for a connector without a target.
	 */
	StepDeclaration getTarget() throws ResolutionException;

	/**
	 * Declares no exception, unlike getTarget; each binding's own getters do the resolving.
	 */
	Set<Binding> getBindings();

	StepDeclaration getParentNode();

}
