package laser.lj.ast.structure;

/**
 * Binds a declaration of a connector's target step (named in the child) to a value source.
 */
public interface Binding extends StructureNode {
	/** @return the declaration name in the child, with any field accessors, or null if unset. */
	public String getNameInChild();

	/**
	 * The connector whose target step holds the declaration named in the child.
	 */
	public Connector getParentNode();
}
