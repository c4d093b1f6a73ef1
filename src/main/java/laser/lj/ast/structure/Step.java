package laser.lj.ast.structure;

/**
 * A step in a process definition: either a step declaration or a reference to one by name.
 */
public interface Step extends StructureNode {
	/**
	 * @return the connector that attaches this step to its parent step, or null for a detached or
	 *         top-level step.
	 */
	public Connector getEnclosingConnector();
}
