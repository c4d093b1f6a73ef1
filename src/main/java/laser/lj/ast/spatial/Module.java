package laser.lj.ast.spatial;

import java.util.Set;

/**
 * The spatial view of a module: the diagrams kept in its metadata.
 */
public interface Module extends SpatialNode {

	/**
	 * Diagrams come from the module's metadata, not from its structure.
	 */
	Set<Diagram> getDiagrams();
}
