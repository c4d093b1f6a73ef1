package laser.lj.ast.spatial.mutable;

import laser.lj.ast.spatial.Locatable;
import laser.lj.ast.structure.mutable.MultipleParentException;

/**
 * A diagram that can be renamed and whose locatables can be added and removed.
 */
public interface Diagram extends laser.lj.ast.spatial.Diagram, MutableSpatialNode {

	void setDiagramName(String name);

	/**
	 * Refuses null and a locatable that is already on a diagram.
	 */
	void addLocatable(Locatable obj) throws IllegalArgumentException, MultipleParentException;

	/**
	 * Removal declares no exception, unlike adding, which refuses null and a locatable already on
	 * a diagram.
	 */
	void removeLocatable(Locatable obj);
}
