/*
 * Models a layout diagram backed by a "diagram" XML element whose child elements are the
 * locatables drawn on it. Adding and removing locatables edits the DOM child list directly and
 * then fires a collection change event, and renaming fires a change event. The enclosing module is
 * derived from the element's DOM ancestry. A diagram built from a module is named "New Diagram"
 * and registered in that module's metadata straight away.
 */
package laser.lj.xml.spatial;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.spatial.Locatable;
import laser.lj.ast.spatial.Module;
import laser.lj.ast.spatial.mutable.Diagram;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.CollectionChangeEvent;
import laser.lj.ast.structure.mutable.MultipleParentException;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SpDiagramImpl extends ASTNodeImpl implements Diagram {

	public SpDiagramImpl(Element element) {
		super(element);
	}

	/**
	 * Registers through the package-private SpModuleImpl.addDiagram, which skips the parent check.
	 * Once that has run, the public addDiagram(Diagram) would reject this diagram with
	 * MultipleParentException.
	 */
	public SpDiagramImpl(SpModuleImpl module) {
		super("diagram");
		this.getNode().setAttribute("name", "New Diagram");
		module.addDiagram(this);
	}

	public Set<Locatable> getLocatables() {
		// Each child element is wrapped by the factory. A LinkedHashSet keeps document order, and
		// a single element with no adapter aborts the whole call with a RuntimeException.
		AdapterFactoryImpl factory = new AdapterFactoryImpl();
		Set<Locatable> ret = new LinkedHashSet<Locatable>();
		for(Element child : getChildren()) {
			try {
				ret.add(factory.wrapAsMutableLocatableNode(child));
			} catch (NoSuchAdapterForNodeException e) {
				throw new RuntimeException(e);
			}
		}
		return ret;
	}

	public String getDiagramName() {
		return this.getNode().getAttribute("name");
	}

	public void setDiagramName(String name) {
		this.getNode().setAttribute("name", name);
		// The event fires after the attribute is written, so listeners read the new name.
		this.notifier.fireChangeEvent(new ChangeEvent(this, "diagramName"));
	}


	public Module getEnclosingModule() {
		return getParentNode();
	}

	@Override
	public Module getParentNode() {
		// Assumes the diagram sits two levels below the document root holder, whose first child is
		// the module element; a diagram in no module yet has no parent.
		if(super.getNode().getParentNode() == null)
			return null;
		// Each call builds a new SpModuleImpl, so two results are different objects even for the
		// same module.
		Element root = (Element)super.getNode().getParentNode().getParentNode();
		return new SpModuleImpl((Element)root.getFirstChild());
	}
	
	/**
	 * A null argument is rejected. The object must be an ASTNodeImpl or the cast throws
	 * ClassCastException.
	 */
	public void addLocatable(Locatable obj) throws IllegalArgumentException, MultipleParentException {
		if(obj == null)
			throw new IllegalArgumentException();
		ASTNodeImpl loc = (ASTNodeImpl)obj;
		// An element already attached anywhere in the DOM is refused, which keeps each locatable
		// in at most one place.
		if(loc.getNode().getParentNode() != null)
			throw new MultipleParentException();
		getNode().appendChild(loc.getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "locatables", CollectionChangeEvent.Action.ADD, obj));
	}
	
	/**
	 * The object must currently be a child of this diagram; otherwise DOM removeChild throws
	 * DOMException and no event is fired.
	 */
	public void removeLocatable(Locatable obj) {
		this.getNode().removeChild(((ASTNodeImpl)obj).getNode());
		this.notifier.fireChangeEvent(new CollectionChangeEvent(this, "locatables", CollectionChangeEvent.Action.REMOVE, obj));
	}

	/**
	 * Copies the child nodes into a new list, so later DOM edits do not change it; every child
	 * node is cast to Element.
	 */
	public List<Element> getChildren() {
		List<Element> children = new LinkedList<Element>();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			children.add((Element) list.item(i));
		}
		return children;
	}

}
