package laser.lj.xml.support;

import laser.lj.xml.structure.StModuleImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One process definition in the workspace: a "littlejil" element holding the module and its
 * metadata (annotations and diagrams).
 */
public class LittleJILDocument {

	private final Element root;

	/**
	 * A new, empty definition, hung under the workspace.
	 */
	public LittleJILDocument() {
		// Made by the workspace document, because DOM nodes can only be appended within the
		// document that created them.
		Document document = Workspace.getWorkspace().getDocument();
		root = document.createElement(Constants.LITTLE_JIL);
		Element module = document.createElement(Constants.MODULE);
		// Only the module gets an id. The littlejil and metadata elements get none.
		IDCollector.assignNewID(module);
		root.appendChild(module);
		root.appendChild(document.createElement(Constants.METADATA));
		document.getDocumentElement().appendChild(root);
	}

	/**
	 * The definition that holds the given element, or whose "littlejil" element it is.
	 */
	public LittleJILDocument(Element element) {
		Node node = element;
		// Climbs to the nearest "littlejil" ancestor. An element outside any definition reaches
		// the document node, whose parent is null, and fails with a NullPointerException.
		while( !node.getNodeName().equals(Constants.LITTLE_JIL) )
			node = node.getParentNode();
		root = (Element) node;
	}

	/**
	 * @return the module, or null if the definition has none.
	 */
	public StModuleImpl getModule() {
		Element module = child(Constants.MODULE);
		return module == null ? null : new StModuleImpl(module);
	}

	public ModuleMetadata getMetadata() {
		// With no metadata element, null is passed through to ModuleMetadata.
		return new ModuleMetadata(child(Constants.METADATA));
	}

	private Element child(String name) {
		// Looks at direct children only and returns the first match.
		for( Node child = root.getFirstChild(); child != null; child = child.getNextSibling() )
			if( child.getNodeName().equals(name) )
				return (Element) child;
		return null;
	}
}
