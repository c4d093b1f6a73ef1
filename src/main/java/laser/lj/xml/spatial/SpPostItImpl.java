/*
 * A free-text note placed on a diagram, stored as a "post-it" element with integer x and y
 * attributes and text content. Text and location changes fire change events named "text" and
 * "location". Its diagram is taken from the DOM parent.
 */
package laser.lj.xml.spatial;

import laser.lj.ast.spatial.Diagram;
import laser.lj.ast.spatial.Point;
import laser.lj.ast.spatial.mutable.PostIt;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.xml.ASTNodeImpl;

import org.w3c.dom.Element;

public class SpPostItImpl extends ASTNodeImpl implements PostIt {

	public SpPostItImpl(Element element) {
		super(element);
	}
	
	/**
	 * Starts with an empty text child; a stored empty post-it reads back with no child at all.
	 */
	public SpPostItImpl() {
		super("post-it");
		this.getNode().setAttribute("x-position", "0");
		this.getNode().setAttribute("y-position", "0");
		this.getNode().appendChild(document.createTextNode(""));
	}

	/**
	 * Null is refused, while an empty string is accepted.
	 */
	public void setText(String text) throws IllegalArgumentException {
		if(text == null)
			throw new IllegalArgumentException();
		// Replaces rather than appends, keeping at most one text child.
		this.getNode().setTextContent(text);
		this.notifier.fireChangeEvent(new ChangeEvent(this, "text"));
	}

	public String getText() {
		// Returns the combined text of all descendant text nodes.
		return this.getNode().getTextContent();
	}

	/**
	 * Parses the stored attributes as int; a non-numeric value throws NumberFormatException.
	 */
	public Point getLocation() {
		return new Point(Integer.parseInt(this.getNode().getAttribute("x-position")), 
				Integer.parseInt(this.getNode().getAttribute("y-position")));
	}
	
	public void setLocation(Point p) {
		this.getNode().setAttribute("x-position", p.getX() + "");
		this.getNode().setAttribute("y-position", p.getY() + "");
		this.notifier.fireChangeEvent(new ChangeEvent(this, "location"));
	}

	public Diagram getEnclosingDiagram() {
		return getParentNode();
	}

	@Override
	public Diagram getParentNode() {
		if(this.getNode().getParentNode() == null) //removed from the document
			return null;		
		return new SpDiagramImpl((Element)this.getNode().getParentNode());
	}


}
