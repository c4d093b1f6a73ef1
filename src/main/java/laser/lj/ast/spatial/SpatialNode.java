package laser.lj.ast.spatial;

import laser.lj.ast.ASTNode;

/**
 * A node of the spatial view of a process definition: modules, their diagrams and what the
 * diagrams place.
 */
public interface SpatialNode extends ASTNode {
}
