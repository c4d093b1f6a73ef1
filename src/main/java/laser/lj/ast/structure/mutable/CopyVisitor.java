package laser.lj.ast.structure.mutable;

/**
 * Receives each structural node of a copied tree together with the node it was copied from, e.g.
 * to carry annotations or locations over to the copy.
 */
public interface CopyVisitor {
	/**
	 * Here copy is the node in the copied tree that sits where original sits in its own tree.
	 */
	public void visit(MutableStructureNode original, MutableStructureNode copy);
}
