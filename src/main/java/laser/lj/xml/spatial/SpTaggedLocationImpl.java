/*
 * Layout entry stored as a "tagged-location" element that carries a free "tag" string besides the
 * key and position.
 */
package laser.lj.xml.spatial;

import laser.lj.ast.spatial.mutable.MutableTaggedLocation;
import laser.lj.ast.structure.StructureNode;
import laser.lj.xml.ASTNodeImpl;

import org.w3c.dom.Element;

public class SpTaggedLocationImpl extends SpLocatableImpl implements MutableTaggedLocation {

	public SpTaggedLocationImpl(Element element) {
		super(element);
	}
	
	/**
	 * Starts at (0, 0) and stays detached until it is added to a diagram.
	 */
	SpTaggedLocationImpl(ASTNodeImpl node, String tag) {
		super("tagged-location");
		this.getNode().setAttribute("key", node.getID());
		this.getNode().setAttribute("tag", tag);
		this.getNode().setAttribute("x-position", "0");
		this.getNode().setAttribute("y-position", "0");
	}
	
	public String getTag() {
		return this.getNode().getAttribute("tag");
	}
	
	public StructureNode getTaggedNode() {
		return this.getTargetNode();
	}

}
