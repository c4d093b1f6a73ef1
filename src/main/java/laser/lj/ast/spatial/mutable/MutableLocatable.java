package laser.lj.ast.spatial.mutable;

import laser.lj.ast.spatial.Locatable;
import laser.lj.ast.spatial.Point;

/**
 * A locatable that can be moved.
 */
public interface MutableLocatable extends Locatable, MutableSpatialNode {

	/**
	 * Point's fields are final, so moving means passing a new Point.
	 */
	void setLocation(Point p);
}
