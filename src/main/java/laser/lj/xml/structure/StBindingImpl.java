/*
 * Wraps a DOM binding element. Its name-in-child attribute holds a name, and its first child
 * element records which kind of binding it is; subclasses reach that child through getBindingKind.
 * An empty name-in-child reads back as null, and setNameInChild fires a nameInChild change event
 * after writing.
 */
package laser.lj.xml.structure;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.mutable.Binding;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;

import org.w3c.dom.Element;

public class StBindingImpl extends StructureNodeImpl implements Binding {

	
	protected StBindingImpl(Element element) {
		super(element);
	}
	
	// creates a binding element wrapping a child element of the given kind
	protected StBindingImpl(String tag) {
		// Starting name-in-child as an empty string makes getNameInChild report null until a name
		// is set. The kind element is the only child added here, so getBindingKind finds it as the
		// first child.
		super("binding");
		node.setAttribute("name-in-child","");
		Element child = document.createElement(tag);
		node.appendChild(child);
	}
	
	protected Element getBindingKind () {
		// Requires the first child node to be the kind element, as the tag constructor creates it.
		return (Element)this.getNode().getFirstChild();
	}

	public String getNameInChild() {
		if (this.getNode().getAttribute("name-in-child").equals(""))
			return null;
		else
			return this.getNode().getAttribute("name-in-child");
	}

	@Override
	public Connector getParentNode() {
		// The DOM parent is re-wrapped through the adapter factory so callers get the
		// structure-level Connector; a missing adapter is rethrown as an unchecked exception.
		ASTNodeImpl parent = (ASTNodeImpl)super.getParentNode();
		if (parent != null) {
			try {
				return (Connector) new AdapterFactoryImpl().wrapAsStructureNode(parent);
			} catch (NoSuchAdapterForNodeException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}


	public void setNameInChild(String name) {
		// An empty name is stored as is and then read back as null by getNameInChild.
		this.getNode().setAttribute("name-in-child", name);
		this.notifier.fireChangeEvent(new ChangeEvent(this,"nameInChild"));
	}


}
