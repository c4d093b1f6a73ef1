package laser.lj.ast.spatial;

import laser.lj.ast.structure.StructureNode;

/**
 * A location of a structure node under a tag, so one node can have several positions on a
 * diagram.
 */
public interface TaggedLocation extends Locatable {

	String getTag();

	/**
	 * The node located lives in the structure view, not the spatial one.
	 */
	StructureNode getTaggedNode();
}
