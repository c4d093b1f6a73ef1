/*
 * Describes how many times something repeats. The cardinality element carries lower-bound and
 * upper-bound attributes and at most one controlling child: a control-parameter naming a
 * parameter, or a predicate-expression holding an expression. Both controller setters remove
 * whatever child exists before adding their own, so setting one clears the other and fires a
 * change event for the property that was lost. toString joins the bounds and the controller into
 * compact notation, with Integer.MAX_VALUE standing for an unbounded upper bound.
 */
package laser.lj.xml.structure;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.SubstepConnector;
import laser.lj.ast.structure.mutable.Cardinality;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;

import org.w3c.dom.Element;

public class StCardinalityImpl extends StructureNodeImpl implements Cardinality {

	public StCardinalityImpl(Element wrap) {
		super(wrap);
	}

	public StCardinalityImpl() {
		super("cardinality");
		// A new cardinality means exactly once, which toString renders as an empty string.
		this.node.setAttribute("upper-bound", "1");
		this.node.setAttribute("lower-bound","1");
	}

	public int getLowerBound() {
		// Integer.parseInt throws NumberFormatException if the attribute is missing (read as "")
		// or not numeric; the same holds for getUpperBound.
		return Integer.parseInt(this.getNode().getAttribute("lower-bound"));
	}

	public int getUpperBound() {
		return Integer.parseInt(this.getNode().getAttribute("upper-bound"));
	}

	public String getParameterName() {
		// Only the first child is inspected; when it is a predicate-expression, this returns null.
		Element child = (Element)this.getNode().getFirstChild();
		if (child != null && child.getTagName().equals("control-parameter")) {
			String param = child.getAttribute("parameter-name");
			if (param.equals(""))
				return null;
			else
				return param;
		}
		return null;
	}

	@Override
	public SubstepConnector getParentNode() {
		ASTNodeImpl parent = (ASTNodeImpl)super.getParentNode();
		if (parent != null) {
			try {
				// Skips one level: the element above the DOM parent, not the parent itself, is
				// wrapped and returned as the SubstepConnector.
				return (SubstepConnector) new AdapterFactoryImpl().wrapAsStructureNode(parent.getParentNode());
			} catch (NoSuchAdapterForNodeException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	public void setLowerBound(int lower) {
		this.getNode().setAttribute("lower-bound", Integer.toString(lower));
		this.notifier.fireChangeEvent(new ChangeEvent(this,"lowerBound"));
	}

	public void setParameterName(String name) {
		// Null is treated like an empty name, which clears the controller without adding a new
		// one.
		if (name == null)
			name = "";
		Element child = (Element)this.getNode().getFirstChild();
		if (child != null) {
			this.getNode().removeChild(child);
			// Losing a predicate this way fires a predicate event so its listeners see it
			// disappear.
			if (child.getTagName().equals("predicate-expression"))
				this.notifier.fireChangeEvent(new ChangeEvent(this,"predicate"));
		}
		if (!name.equals("")) {
			child = document.createElement("control-parameter");
			this.getNode().appendChild(child);
			child.setAttribute("parameter-name", name);
			this.notifier.fireChangeEvent(new ChangeEvent(this,"parameterName"));
		}
	}

	public void setUpperBound(int upper) {
		this.getNode().setAttribute("upper-bound", Integer.toString(upper));
		this.notifier.fireChangeEvent(new ChangeEvent(this,"upperBound"));
	}

	@Override
	public String toString() {
		// A parameter name wins over a predicate, and a predicate is wrapped in parentheses. For
		// example, predicate x>0 with bounds 2..2 gives "(x>0)(2)".
		String controller = this.getParameterName();
		if (controller == null) {
			controller = this.getPredicateExpression();
			if (controller == null)
				controller = "";
			else
				controller = "(" + controller + ")";
		}
		// Traced cases: bounds 0 and MAX_VALUE with parameter n give "n*". Bounds 1 and 1 with
		// parameter n skip this branch and reach the equal-bounds branch, giving "n(1)". Bounds 2
		// and 5 with no controller give "2..5".
		if (this.getLowerBound() == 1 && this.getUpperBound() == 1 && controller.equals(""))
			return "";
		else if (this.getLowerBound() == 0 && this.getUpperBound() == 1)
			return controller + "?";
		else if (this.getLowerBound() == 1 && this.getUpperBound() == Integer.MAX_VALUE)
			return controller + "+";
		else if (this.getLowerBound() == 0 && this.getUpperBound() == Integer.MAX_VALUE)
			return controller + "*";
		else if (this.getLowerBound() == this.getUpperBound())
			if (controller.equals(""))
				return new Integer(this.getLowerBound()).toString();
			else
				return controller + "(" + new Integer(this.getLowerBound()).toString() + ")";
		else if (this.getUpperBound() == Integer.MAX_VALUE)
			if (controller.equals(""))
				return ""+new Integer(this.getLowerBound()).toString() + "+";
			else
				return controller + "("+new Integer(this.getLowerBound()).toString() + "+)";
		else
			if (controller.equals(""))
				return ""+new Integer(this.getLowerBound()).toString() 
				+ ".." + new Integer(this.getUpperBound()).toString();
			else
				return controller + "("+new Integer(this.getLowerBound()).toString() 
				+ ".." + new Integer(this.getUpperBound()).toString() + ")";

	}

	public void setPredicateExpression(String expr) {
		if (expr == null)
			expr = "";
		// Mirrors setParameterName: the existing child is removed first, and if that child was a
		// control-parameter, a parameterName event reports its loss.
		Element child = (Element)this.getNode().getFirstChild();
		if (child != null) {
			this.getNode().removeChild(child);
			if (child.getTagName().equals("control-parameter"))
				this.notifier.fireChangeEvent(new ChangeEvent(this,"parameterName"));
		}
		if (!expr.equals("")) {
			child = document.createElement("predicate-expression");
			this.getNode().appendChild(child);
			child.setAttribute("expression", expr);
			this.notifier.fireChangeEvent(new ChangeEvent(this,"predicate"));
		}		
	}

	public String getPredicateExpression() {
		Element child = (Element)this.getNode().getFirstChild();
		if (child != null && child.getTagName().equals("predicate-expression")) {
			String expr = child.getAttribute("expression");
			if (expr.equals(""))
				return null;
			else
				return expr;
		}
		return null;								
	}
}
