package laser.lj.ast.structure;

import java.util.Set;

/**
 * An edge from a step declaration (its source and parent) to a target step, carrying the bindings
 * between their declarations.
 */
public interface Connector extends StructureNode {
	public StepDeclaration getSource();

	/** @return the target step, or null if none. */
	public Step getTarget();

	public Set<Binding> getBindings();

	/**
	 * This is the same step as getSource, because a connector's source is also its parent.
	 */
	public StepDeclaration getParentNode();
}
