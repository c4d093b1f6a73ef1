/*
 * Spatial view of a module that wraps the same element as the structural module. Its diagrams live
 * as "diagram" elements inside the module metadata, which is looked up through LittleJILDocument
 * on every call. Adding and removing diagrams edits that metadata and fires collection change
 * events named "diagrams".
 */
package laser.lj.xml.spatial;

import java.util.LinkedHashSet;
import java.util.Set;

import laser.lj.ast.spatial.Diagram;
import laser.lj.ast.spatial.mutable.Module;
import laser.lj.ast.structure.CollectionChangeEvent;
import laser.lj.ast.structure.mutable.MultipleParentException;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.support.LittleJILDocument;
import laser.lj.xml.support.ModuleMetadata;

import org.w3c.dom.Element;

public class SpModuleImpl extends ASTNodeImpl implements Module {

	public SpModuleImpl(Element element) {
		super(element);
	}

	/**
	 * Shares the structural module's element, so edits through either view change the same DOM.
	 */
	public SpModuleImpl(StModuleImpl module) {
		this(module.getNode());
	}

	public Set<Diagram> getDiagrams() {
		ModuleMetadata meta = new LittleJILDocument(this.getNode()).getMetadata();
		Set<Diagram> set = new LinkedHashSet<Diagram>();
		// Only elements named "diagram" count; any other metadata children are skipped, and each
		// call builds new diagram wrappers.
		for(Element child : meta.getElements()) {
			if(child.getNodeName().equals("diagram")) {
				set.add(new SpDiagramImpl(child));
			}
		}
		return set;
	}
	
	/**
	 * The argument must be an SpDiagramImpl, and no check is made that it belongs to this module.
	 */
	public void removeDiagram(Diagram diagram) {
		ModuleMetadata meta = new LittleJILDocument(this.getNode()).getMetadata();
		meta.removeChild(((SpDiagramImpl)diagram).getNode());
		this.notifier.fireChangeEvent(new  CollectionChangeEvent(this, "diagrams", CollectionChangeEvent.Action.REMOVE, diagram));
	}
	
	/**
	 * Adds without any parent check; SpDiagramImpl's module constructor uses it to attach itself.
	 */
	void addDiagram(SpDiagramImpl diagram) {
		ModuleMetadata meta = new LittleJILDocument(this.getNode()).getMetadata();
		meta.addChild(diagram.getNode());
		this.notifier.fireChangeEvent(new  CollectionChangeEvent(this, "diagrams", CollectionChangeEvent.Action.ADD, diagram));
	}
	
	/**
	 * Rejects diagrams that already have a parent, such as one made by createNewDiagram, because
	 * that diagram registered itself on construction.
	 */
	public void addDiagram(Diagram diagram) throws MultipleParentException {
		if(diagram.getParentNode() != null)
			throw new MultipleParentException("Diagram already has a parent");
		this.addDiagram((SpDiagramImpl)diagram);
	}
	
	
	
}
