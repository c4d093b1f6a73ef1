package laser.lj.ast.spatial.mutable;

import laser.lj.ast.spatial.Diagram;
import laser.lj.ast.structure.mutable.MultipleParentException;

/**
 * The spatial view of a module whose diagrams can be added and removed.
 */
public interface Module extends laser.lj.ast.spatial.Module, MutableSpatialNode {

	/**
	 * Refuses a diagram that already belongs to a module.
	 */
	void addDiagram(Diagram diagram) throws MultipleParentException;

	/**
	 * Declares no exception, unlike addDiagram, which refuses a diagram already in a module.
	 */
	void removeDiagram(Diagram diagram);
}
