/*
 * Backs a module node with a DOM element and reads and edits its process fragments, exports and
 * imports directly as child elements, with no cached copy. Each getter rebuilds its set from the
 * current children on every call: it wraps step-declaration and step-reference elements in new
 * step objects, or reads the step-name attribute of export and import elements. Each mutator
 * changes the children first and then fires a CollectionChangeEvent, through the inherited
 * notifier, that names the collection it changed.
 */
package laser.lj.xml.structure;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import laser.lj.ast.structure.CollectionChangeEvent;
import laser.lj.ast.structure.Step;
import laser.lj.ast.structure.mutable.Module;
import laser.lj.ast.structure.mutable.MultipleParentException;
import laser.lj.xml.ASTNodeImpl;

import org.w3c.dom.Element;

public class StModuleImpl extends StructureNodeImpl implements Module 
{

	public StModuleImpl(Element e) 
	{
		super(e);
	}
	
	public Set<Step> getProcessFragments()
	{
		// Declarations are added before references and the LinkedHashSet keeps that order, so
		// callers see every declaration before any reference, whatever their order in the
		// document.
		Set<Step> pr = new LinkedHashSet<Step>();
		
		List<Element> stepDecs = getChildrenNamed("step-declaration", false);
		List<Element> stepRefs = getChildrenNamed("step-reference", false);
		
		for(Element decl : stepDecs)
			pr.add(new StStepDeclarationImpl(decl));
		for(Element ref: stepRefs)
			pr.add(new StStepReferenceImpl(ref));
		
		return pr ;
	}
	
	public Set<String> getExportedProcessFragments()
	{
		Set<String> e = new LinkedHashSet<String>();
		List<Element> procFragList = getChildrenNamed("export", false);
		// An export without a step-name attribute reads back as an empty string under DOM rules,
		// and repeated export elements with the same name collapse into one entry.
		for(Element fragment : procFragList)
			e.add(fragment.getAttribute("step-name"));
		return e;
	}
	
	public Set<String> getImportedStepNames()
	{
		Set<String> i = new LinkedHashSet<String>();
		List<Element> modNames = getChildrenNamed("import", false);
		// Duplicate import elements likewise yield a single name.
		for(Element fragment: modNames)
			i.add(fragment.getAttribute("step-name"));
		return i;
	}
	
	public void addProcessFragment(Step root) throws IllegalArgumentException, MultipleParentException 
	{
		if (root == null)
			throw new IllegalArgumentException();
		
		// Only a detached step can be added: a node that already has a parent, this module
		// included, is rejected, so a step never sits under two parents. The casts mean root must
		// be an ASTNodeImpl.
		if(((ASTNodeImpl)root).getNode().getParentNode() != null)
			throw new MultipleParentException();
		
		// The step goes after all existing children, and the event fires only once the DOM change
		// is made.
		getNode().appendChild((((ASTNodeImpl)root).getNode()));
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "processFragments", CollectionChangeEvent.Action.ADD, root));  			
	}

	public void removeProcessFragment(Step root) 
	{
		// If root's node is not a direct child of this element, DOM removeChild throws before any
		// event fires.
		getNode().removeChild(((ASTNodeImpl)root).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "processFragments", CollectionChangeEvent.Action.REMOVE, root));
	}
	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.mutable.Module#exportProcessFragment(java.lang.String)
	 */
	public void exportProcessFragment(String name) throws IllegalArgumentException 
	{
		// Throw an exception if name is null.
		if(name == null)
			throw new IllegalArgumentException();
		
		// If name is not currently exported, then export it.
		Set<String> exports = getExportedProcessFragments();
		// The set is reread from the children, so exporting the same name twice leaves one export
		// element, but the ADD event fires both times.
		if(!exports.contains(name))
		{
			Element export = document.createElement("export");
			export.setAttribute("step-name", name);
			getNode().appendChild(export);
		}
		notifier.fireChangeEvent(new CollectionChangeEvent(this,
				"exportedProcessFragments", CollectionChangeEvent.Action.ADD, name));
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.mutable.Module#unexportProcessFragment(java.lang.String)
	 */
	public void unexportProcessFragment(String name) 
	{	
		// Remove every export child whose step name matches, if any.
		List<Element> exports = getChildrenNamed("export", false);
		
		// Matching is exact string equality on step-name, so one pass removes every duplicate of
		// the name; the REMOVE event fires even when nothing matched.
		for(Element export: exports)
		{
			if(export.getAttribute("step-name").equals(name))
				getNode().removeChild(export);
		}
		notifier.fireChangeEvent(new CollectionChangeEvent(this,
				"exportedProcessFragments", CollectionChangeEvent.Action.REMOVE, name));
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.mutable.Module#importStepName(java.lang.String)
	 */
	public void importStepName(String name) throws IllegalArgumentException 
	{
		// Throw an exception if name is null.
		if(name == null)
			throw new IllegalArgumentException();
		
		// If name is not currently imported, then import it.
		Set<String> imports = getImportedStepNames();

		// As with exports, an existing import is not duplicated, yet listeners still get the ADD
		// event.
		if(!imports.contains(name))
		{
			Element importNode = document.createElement("import");
			importNode.setAttribute("step-name", name);
			getNode().appendChild(importNode);
		}
		notifier.fireChangeEvent(new CollectionChangeEvent(this,
				"importedStepNames", CollectionChangeEvent.Action.ADD, name));
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.mutable.Module#unimportStepName(java.lang.String)
	 */
	public void unimportStepName(String name) 
	{
		// Remove every import child whose step name matches, if any.
		List<Element> imports = getChildrenNamed("import", false);
		
		for(Element importNode: imports)
		{
			if(importNode.getAttribute("step-name").equals(name))
				getNode().removeChild(importNode);
		}
		
		notifier.fireChangeEvent(new CollectionChangeEvent(this, 
				"importedStepNames", CollectionChangeEvent.Action.REMOVE, name));
	}

	public Set<StStepDeclarationImpl> getStepDeclarations() {
		Set<StStepDeclarationImpl> result = new HashSet<StStepDeclarationImpl>();
		// Unlike getProcessFragments, this passes true to getChildrenNamed and collects into an
		// unordered HashSet.
		List<Element> elements = getChildrenNamed("step-declaration", true);
		for (Element element : elements) {
			result.add(new StStepDeclarationImpl(element));
		}
		return result;
	}

	public Set<StStepReferenceImpl> getReferencesTo(String name) {
		Set<StStepReferenceImpl> result = new HashSet<StStepReferenceImpl>();		
		List<Element> elements = getChildrenNamed("step-reference", true);
		for (Element element : elements) {
			StStepReferenceImpl ref = new StStepReferenceImpl(element);
			// Only references whose target step name equals name exactly, case included, are kept.
			if (ref.getTargetStepName().equals(name)) {
				result.add(ref);
			}
		}
		return result;
	}
}
