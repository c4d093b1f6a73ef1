package laser.lj.ast.spatial;

/**
 * Something placed at a point of a diagram. It has no diagram (null) until added to one.
 */
public interface Locatable extends SpatialNode {

	Point getLocation();

	Diagram getEnclosingDiagram();

	/**
	 * A locatable's parent is narrowed to its diagram.
	 */
	Diagram getParentNode();
}
