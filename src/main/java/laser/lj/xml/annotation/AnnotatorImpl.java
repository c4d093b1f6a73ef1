/*
 * Stores named annotations for one AST node as "annotation" elements in the metadata of the node's
 * LittleJILDocument. Each element carries the node's ID as its key and holds a template of the
 * value as its first child. Reads rebuild the values through ObjectTemplateFactory. Writes replace
 * any entry with the same name and fire an "annotations" collection change through the shared
 * ChangeManager.
 */
package laser.lj.xml.annotation;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import laser.lj.ast.annotation.Annotator;
import laser.lj.ast.annotation.mutable.MutableAnnotator;
import laser.lj.ast.observer.ChangeManager;
import laser.lj.ast.structure.CollectionChangeEvent;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.support.LittleJILDocument;
import laser.lj.xml.support.ModuleMetadata;
import laser.lj.xml.support.ObjectTemplateFactory;
import laser.lj.xml.support.Workspace;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnnotatorImpl implements Annotator, MutableAnnotator {

	/**
	 * This is shared by all instances and fetched once when the class loads, so new annotation
	 * elements are always created by the workspace document that existed at that moment.
	 */
	private static Document document = Workspace.getWorkspace().getDocument();
	
	private static ChangeManager CM = ChangeManager.getChangeManager();
	
	private ASTNodeImpl node = null;
	
	public AnnotatorImpl(ASTNodeImpl node) {
		this.node = node;
	}
	
	public Map<String, Serializable> getAnnotations() {

		List<Element> annotations = new LittleJILDocument(node.getNode()).getMetadata().getElementsByKey(node.getID());
		
		// LinkedHashMap keeps the order found in the metadata; if two elements share a name, the
		// later one's value wins.
		Map<String, Serializable> map = new LinkedHashMap<String, Serializable>();
		for(Element element : annotations) {
			map.put(element.getAttribute("name"), new ObjectTemplateFactory().createObjectFromTemplate((Element) element.getFirstChild()));
		}

		return map;
		
	}
	
	public void putAnnotation(String name, Serializable value) {
		
		// Removing first keeps one element per name, so putting "x" twice leaves a single "x"
		// entry and fires REMOVE then ADD.
		removeAnnotation(name);
		
		Element annotation = document.createElement("annotation");
		annotation.setAttribute("name", name);
		annotation.setAttribute("key", this.node.getID());		
		
		annotation.appendChild(new ObjectTemplateFactory().createObjectTemplate(value));
		
		ModuleMetadata meta = new LittleJILDocument(this.node.getNode()).getMetadata();
		meta.addChild(annotation);
		CM.fireChangeEvent(new CollectionChangeEvent(this.node, "annotations", CollectionChangeEvent.Action.ADD, value));
		
	}
	
	@SuppressWarnings("deprecation")
	public void removeAnnotation(String name) {
		
		List<Element> annotations = new LittleJILDocument(node.getNode()).getMetadata().getElementsByKey(node.getID());

		for(Element element : annotations) {

			if(element.getAttribute("name").equals(name)) {
				new LittleJILDocument(node.getNode()).getMetadata().removeChild(element);
				// The event carries a value rebuilt from the removed element, and the loop does
				// not stop at the first match, so one event fires per matching element.
				CM.fireChangeEvent(new CollectionChangeEvent(node, "annotations", CollectionChangeEvent.Action.REMOVE, new ObjectTemplateFactory().createObjectFromTemplate((Element) element.getFirstChild())));
				
			}
			
		}
		
	}
}
