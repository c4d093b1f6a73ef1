package laser.lj.xml.support;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The "metadata" element of a process definition: annotations, keyed by the id of the node they
 * annotate, and diagrams.
 */
public class ModuleMetadata {

	private final Element metadata;

	public ModuleMetadata(Element metadata) {
		this.metadata = metadata;
	}

	/**
	 * @return the child elements in document order.
	 */
	public List<Element> getElements() {
		List<Element> elements = new ArrayList<Element>();
		// Text and comment nodes are skipped. The list is new on each call, so changing it does
		// not touch the DOM.
		for( Node child = metadata.getFirstChild(); child != null; child = child.getNextSibling() )
			if( child instanceof Element )
				elements.add((Element) child);
		return elements;
	}

	/**
	 * @return the child elements whose "key" is the given id, in document order.
	 */
	public List<Element> getElementsByKey(String key) {
		List<Element> elements = new ArrayList<Element>();
		for( Element element : getElements() )
			if( element.getAttribute(Constants.KEY).equals(key) )
				elements.add(element);
		return elements;
	}

	public void addChild(Element child) {
		// Appended last, so getElements lists it after the existing children.
		metadata.appendChild(child);
	}

	public void removeChild(Element child) {
		// DOM throws a DOMException when child is not a child of this metadata element.
		metadata.removeChild(child);
	}
}
