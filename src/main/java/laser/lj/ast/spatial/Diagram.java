package laser.lj.ast.spatial;

import java.util.Set;

/**
 * A named diagram of a module, holding the locatables (locations and post-its) drawn on it.
 */
public interface Diagram extends SpatialNode {

	String getDiagramName();

	Set<Locatable> getLocatables();

	Module getEnclosingModule();

	/**
	 * The parent is narrowed to the spatial Module that owns the diagram.
	 */
	Module getParentNode();
}
