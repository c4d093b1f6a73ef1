package laser.lj.xml;

import java.util.ArrayList;
import java.util.List;

import laser.lj.ast.ASTNode;
import laser.lj.ast.observer.ChangeManager;
import laser.lj.xml.support.IDCollector;
import laser.lj.xml.support.Workspace;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of every XML-backed node: wraps one element of the workspace document. Two nodes are equal
 * when they wrap the same element.
 */
public class ASTNodeImpl implements ASTNode {

	/** The workspace document every element belongs to; new elements are made with it. */
	protected Document document = Workspace.getWorkspace().getDocument();

	/** Where the setters report their changes. */
	protected ChangeManager notifier = ChangeManager.getChangeManager();

	/** The wrapped element. */
	protected Element node;

	/**
	 * Wraps an element that already exists.
	 */
	public ASTNodeImpl(Element wrap) {
		// The element is taken as it is: no id is assigned and it stays where it is in the
		// document.
		node = wrap;
	}

	/**
	 * Makes a new, detached element with the given name and a fresh id.
	 */
	protected ASTNodeImpl(String tagName) {
		// The element is made by the workspace document but not attached; the caller has to insert
		// it.
		node = document.createElement(tagName);
		IDCollector.assignNewID(node);
	}

	public Element getNode() {
		return node;
	}

	/**
	 * @return the id of the wrapped element, or "" when it has none.
	 */
	public String getID() {
		return node.getAttribute("id");
	}

	/**
	 * @return the parent element wrapped as a plain node, or null when the element is detached.
	 */
	public ASTNode getParentNode() {
		Node parent = node.getParentNode();
		// The document itself is not an Element, so a root element yields null as well. The parent
		// comes back as a plain ASTNodeImpl, which still equals a typed wrapper of the same
		// element.
		if( parent instanceof Element )
			return new ASTNodeImpl((Element) parent);
		return null;
	}

	/**
	 * The child elements with the given name in document order; with deep, every descendant with
	 * that name.
	 */
	protected List<Element> getChildrenNamed(String name, boolean deep) {
		List<Element> result = new ArrayList<Element>();
		if( deep ){
			// Searches all descendants in document order, not the element itself. The results are
			// copied into the list because the NodeList is live.
			NodeList all = node.getElementsByTagName(name);
			for( int i = 0; i < all.getLength(); i++ )
				result.add((Element) all.item(i));
		} else {
			// Looks at direct children only, and text and comment nodes are skipped.
			for( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
				if( child instanceof Element && child.getNodeName().equals(name) )
					result.add((Element) child);
		}
		return result;
	}

	/**
	 * A detached deep copy of the wrapped element in which every id is replaced by a fresh one.
	 */
	protected Element copyTree() {
		// cloneNode(true) copies attributes too, so the copy starts with the original's ids until
		// they are replaced.
		Element copy = (Element) node.cloneNode(true);
		if( copy.hasAttribute("id") )
			IDCollector.assignNewID(copy);
		// The "*" pattern matches every descendant element. The root is handled above because
		// getElementsByTagName leaves it out.
		NodeList all = copy.getElementsByTagName("*");
		for( int i = 0; i < all.getLength(); i++ )
			if( ((Element) all.item(i)).hasAttribute("id") )
				IDCollector.assignNewID((Element) all.item(i));
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		// Wrapping the same element makes two nodes equal, even when the wrapper classes differ.
		return other instanceof ASTNodeImpl && ((ASTNodeImpl) other).node.equals(node);
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both defer to the wrapped element.
		return node.hashCode();
	}
}
