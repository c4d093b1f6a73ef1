/*
 * Stores a diagram layout entry as an element whose attributes hold a "key" taken from a
 * structural node's ID, plus integer "x-position" and "y-position" values. Location changes fire a
 * "location" change event. getTargetNode asks the adapter factory for a structural adapter of this
 * same element, and subclasses use it to expose the node they place. The enclosing diagram is the
 * element's DOM parent.
 */
package laser.lj.xml.spatial;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.spatial.Diagram;
import laser.lj.ast.spatial.Point;
import laser.lj.ast.spatial.mutable.MutableLocatable;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.StructureNode;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;

import org.w3c.dom.Element;

public class SpLocatableImpl extends ASTNodeImpl implements MutableLocatable {

	SpLocatableImpl(Element locatable) {
		super(locatable);
	}

	/**
	 * The new element starts at (0, 0) and stays detached until it is added to a diagram.
	 */
	SpLocatableImpl(ASTNodeImpl structure) {
		super("location");
		this.getNode().setAttribute("key", structure.getID());
		this.getNode().setAttribute("x-position", "0");
		this.getNode().setAttribute("y-position", "0");
	}
	
	/**
	 * Lets subclasses choose their own tag and set their own attributes.
	 */
	protected SpLocatableImpl(String tag) {
		super(tag);
	}
	
	/**
	 * Both attributes are parsed as int, and a non-numeric value throws NumberFormatException.
	 */
	public Point getLocation() {
		return new Point(Integer.parseInt(this.getNode().getAttribute("x-position")), 
				Integer.parseInt(this.getNode().getAttribute("y-position")));
	}
	
	public void setLocation(Point p) {
		// Written as decimal strings, which is the form getLocation parses back. For example,
		// Point(12, -5) is stored as "12" and "-5".
		this.getNode().setAttribute("x-position", p.getX() + "");
		this.getNode().setAttribute("y-position", p.getY() + "");
		this.notifier.fireChangeEvent(new ChangeEvent(this, "location"));
	}

	/**
	 * A factory failure is rethrown as a RuntimeException wrapping it.
	 */
	StructureNode getTargetNode() {
		try {
			return new AdapterFactoryImpl().wrapAsMutableStructureNode(this.getNode());
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		}
	}

	public Diagram getEnclosingDiagram() {
		return getParentNode();
	}

	@Override
	public Diagram getParentNode() {
		if(this.getNode().getParentNode() == null)
			return null;
		return new SpDiagramImpl((Element)this.getNode().getParentNode());
	}


}
