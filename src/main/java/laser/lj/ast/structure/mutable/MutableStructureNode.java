package laser.lj.ast.structure.mutable;

import laser.lj.ast.structure.StructureNode;

/**
 * Structural node that can be edited and copied.
 */
public interface MutableStructureNode extends StructureNode {
	/**
	 * Walks this node's tree and the tree of its copy together, handing the visitor each pair of
	 * corresponding nodes.
	 */
	public void visitCopy(MutableStructureNode copy, CopyVisitor visitor);

	/** @return a detached deep copy of this node with fresh ids. */
	public MutableStructureNode copy();
}
