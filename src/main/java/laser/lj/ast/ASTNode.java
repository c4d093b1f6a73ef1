package laser.lj.ast;

/**
 * A node of a process definition's abstract syntax tree. The structure, spatial, annotation and
 * resolved views are all nodes; each view narrows the parent it reports.
 */
public interface ASTNode {

	/**
	 * @return the enclosing node, or null for a node without a parent.
	 */
	ASTNode getParentNode();
}
