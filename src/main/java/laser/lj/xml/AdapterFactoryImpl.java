/*
 * Maps AST nodes backed by DOM elements to typed adapters for the annotation, structural, spatial,
 * tagged-location and resolved views. Each method unwraps the ASTNodeImpl to its Element and picks
 * an adapter class by element name. For "binding" and "connector" it picks by the name of the
 * first child instead. Location elements are followed through their "key" attribute to the element
 * with that id in the shared Workspace document, so ids must be registered there for
 * getElementById to find them. Resolved adapters are built on the structural one, and each
 * read-only method hands off to its mutable counterpart.
 */
package laser.lj.xml;

import java.util.Iterator;
import java.util.List;

import laser.lj.ast.ASTNode;
import laser.lj.ast.ASTNodeAdapterFactory;
import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.annotation.Annotator;
import laser.lj.ast.annotation.mutable.MutableAnnotator;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.ResolvedNode;
import laser.lj.ast.spatial.Diagram;
import laser.lj.ast.spatial.SpatialNode;
import laser.lj.ast.spatial.TaggedLocation;
import laser.lj.ast.spatial.mutable.MutableLocatable;
import laser.lj.ast.spatial.mutable.MutableSpatialNode;
import laser.lj.ast.spatial.mutable.MutableTaggedLocation;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StructureNode;
import laser.lj.ast.structure.mutable.MutableStructureNode;
import laser.lj.xml.annotation.AnnotatorImpl;
import laser.lj.xml.resolved.ResolvedCardinalityImpl;
import laser.lj.xml.resolved.ResolvedChannelBindingImpl;
import laser.lj.xml.resolved.ResolvedConstantBindingImpl;
import laser.lj.xml.resolved.ResolvedHandlerConnectorImpl;
import laser.lj.xml.resolved.ResolvedInterfaceDeclarationImpl;
import laser.lj.xml.resolved.ResolvedReactionConnectorImpl;
import laser.lj.xml.resolved.ResolvedRequisiteConnectorImpl;
import laser.lj.xml.resolved.ResolvedScopeBindingImpl;
import laser.lj.xml.resolved.ResolvedSimpleRequisiteConnectorImpl;
import laser.lj.xml.resolved.ResolvedStepDeclarationImpl;
import laser.lj.xml.resolved.ResolvedStepReferenceImpl;
import laser.lj.xml.resolved.ResolvedSubstepConnectorImpl;
import laser.lj.xml.spatial.SpDiagramImpl;
import laser.lj.xml.spatial.SpModuleImpl;
import laser.lj.xml.spatial.SpPostItImpl;
import laser.lj.xml.spatial.SpSimpleHandlerConnectorImpl;
import laser.lj.xml.spatial.SpStepDeclarationImpl;
import laser.lj.xml.spatial.SpStepReferenceImpl;
import laser.lj.xml.spatial.SpTaggedLocationImpl;
import laser.lj.xml.structure.StCardinalityImpl;
import laser.lj.xml.structure.StChannelBindingImpl;
import laser.lj.xml.structure.StConstantBindingImpl;
import laser.lj.xml.structure.StHandlerConnectorImpl;
import laser.lj.xml.structure.StInterfaceDeclarationImpl;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.structure.StReactionConnectorImpl;
import laser.lj.xml.structure.StRequisiteConnectorImpl;
import laser.lj.xml.structure.StScopeBindingImpl;
import laser.lj.xml.structure.StSimpleRequisiteConnectorImpl;
import laser.lj.xml.structure.StStepDeclarationImpl;
import laser.lj.xml.structure.StStepReferenceImpl;
import laser.lj.xml.structure.StSubstepConnectorImpl;
import laser.lj.xml.support.Workspace;

import org.w3c.dom.Element;

/**
 * Has no fields; every call works only from its arguments and the document reached through
 * Workspace.getWorkspace().
 */
public class AdapterFactoryImpl implements ASTNodeAdapterFactory {

	public AdapterFactoryImpl() {
		super();
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsAnnotator(laser.lj.ast.ASTNode)
	 */
	public Annotator wrapAsAnnotator(ASTNode node) throws NoSuchAdapterForNodeException {
		return this.wrapAsMutableAnnotator(node);
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsMutableAnnotator(laser.lj.ast.ASTNode)
	 */
	public MutableAnnotator wrapAsMutableAnnotator(ASTNode node) throws NoSuchAdapterForNodeException {
		// The cast means a node that is not an ASTNodeImpl fails with ClassCastException rather
		// than NoSuchAdapterForNodeException; the same holds for every method here that casts the
		// node.
		return new AnnotatorImpl((ASTNodeImpl) node);
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsStructureNode(laser.lj.ast.ASTNode)
	 */
	public StructureNode wrapAsStructureNode(ASTNode node) throws NoSuchAdapterForNodeException {
		return this.wrapAsMutableStructureNode(node);
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsMutableStructureNode(laser.lj.ast.ASTNode)
	 */
	public MutableStructureNode wrapAsMutableStructureNode(ASTNode node)
	throws NoSuchAdapterForNodeException {
		// Unwraps to the DOM element so the Element overload can also be reached recursively when
		// a location is followed to its target.
		Element raw = ((ASTNodeImpl) node).getNode();
		return wrapAsMutableStructureNode(raw);
	}

	/**
	 * The adapter wraps the outer element, not the variant child; e.g. a "connector" whose first
	 * child is "reaction-connector" yields StReactionConnectorImpl over the connector element
	 * itself.
	 */
	public MutableStructureNode wrapAsMutableStructureNode(Element raw)
	throws NoSuchAdapterForNodeException {
		String name = raw.getNodeName();
		if (name.equals("binding")) {
			// getFirstChild returns the first node of any kind, so the variant element must come
			// first with no text node before it, or the cast fails.
			Element child = (Element) raw.getFirstChild();
			String childName = child.getNodeName();
			if (childName.equals("scope-binding"))
				return new StScopeBindingImpl(raw);
			else if (childName.equals("channel-binding"))
				return new StChannelBindingImpl(raw);
			else if (childName.equals("constant-binding"))
				return new StConstantBindingImpl(raw);
			else
				throw new NoSuchAdapterForNodeException();	
		} else if (name.equals("cardinality"))
			return new StCardinalityImpl(raw);
		else if (name.equals("connector")) {
			Element child = (Element) raw.getFirstChild();
			String childName = child.getNodeName();
			if (childName.equals("handler-connector"))
				return new StHandlerConnectorImpl(raw);
			else if (childName.equals("reaction-connector"))
				return new StReactionConnectorImpl(raw);
			else if (childName.equals("requisite-connector"))
				return new StRequisiteConnectorImpl(raw);
			else if (childName.equals("substep-connector"))
				return new StSubstepConnectorImpl(raw);
			else if(childName.equals("simple-requisite-connector"))
				return new StSimpleRequisiteConnectorImpl(raw);
			else	
				throw new NoSuchAdapterForNodeException();
		} else if (name.equals("interface-decl"))
			return new StInterfaceDeclarationImpl(raw);
		else if (name.equals("module"))
			return new StModuleImpl(raw);
		else if (name.equals("step-declaration"))
			return new StStepDeclarationImpl(raw);
		else if (name.equals("step-reference"))
			return new StStepReferenceImpl(raw);
		else if (name.equals("location") || name.equals("tagged-location")) {
			// Location and tagged-location elements stand in for structural ones: "key" holds the
			// id of the real element, and the structural adapter is built for that target. A key
			// that matches no id gives a null target here.
			Element target = Workspace.getWorkspace().getDocument()
			.getElementById(raw.getAttribute("key"));
			return wrapAsMutableStructureNode(target);
		} else
			throw new NoSuchAdapterForNodeException("No adapter for: " + name);
	}


	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsSpatialNode(laser.lj.ast.ASTNode, laser.lj.ast.spatial.Diagram)
	 */
	public SpatialNode wrapAsSpatialNode(ASTNode node, Diagram spatialDiagram)
	throws NoSuchAdapterForNodeException {
		return this.wrapAsMutableSpatialNode(node, spatialDiagram);
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsMutableSpatialNode(laser.lj.ast.ASTNode, laser.lj.ast.spatial.Diagram)
	 */
	public MutableSpatialNode wrapAsMutableSpatialNode(ASTNode node, Diagram spatialDiagram)
	throws NoSuchAdapterForNodeException {
		// get to the underlying element
		Element impl = ((ASTNodeImpl) node).getNode();


		// Location and post-it elements belong to the diagram itself, so they are matched by
		// identity among its children. Any other node is structural and is found through the
		// diagram child that points to it.
		if (impl.getNodeName().equals("location") ||
				impl.getNodeName().equals("post-it")){
			// we're dealing with a location or postIt, look in the diagram for
			// that same element
			for(Element child : ((SpDiagramImpl) spatialDiagram).getChildren())
				if(child.equals(impl))
					return wrapAsMutableLocatableNode(child);
		}
		else{
			// not a location or postit, find the diagram child whose key points to it
			for(Element child : ((SpDiagramImpl) spatialDiagram).getChildren()){
				// The first child whose key equals the node's id wins; e.g. a step with id s3 is
				// represented by the diagram child with key s3, which is then wrapped by its own
				// element name.
				String key = child.getAttribute("key");
				if (!key.equals(""))
						if(key.equals(impl.getAttribute("id")))
							return wrapAsMutableLocatableNode(child);
			}
		}
		
		// Reached when this diagram holds no entry for the node, including a location or post-it
		// that belongs to another diagram.
		throw new NoSuchAdapterForNodeException("No adapter for: " 
				+ impl.getAttribute("id"));
	}
	
	public SpatialNode wrapAsSpatialNode(ASTNode node)
			throws NoSuchAdapterForNodeException {
		// Without a diagram, only module, diagram and post-it elements can be wrapped.
		return this.wrapAsMutableSpatialNode(node);
	}
	
	public MutableSpatialNode wrapAsMutableSpatialNode(ASTNode node)
	throws NoSuchAdapterForNodeException {
		Element raw = ((ASTNodeImpl) node).getNode();
		String nodeName = raw.getNodeName();
		if (nodeName.equals("module"))
			return new SpModuleImpl(raw);
		else if (nodeName.equals("diagram"))
			return new SpDiagramImpl(raw);
		else if (nodeName.equals("post-it"))
			return new SpPostItImpl(raw);
		else
			throw new NoSuchAdapterForNodeException("No adapter for:" + nodeName);
	}
	
	/**
	 * Takes a diagram child element, not an AST node. A post-it or tagged-location is wrapped
	 * directly; a location is typed by the element its key points to, but the adapter still wraps
	 * the location element.
	 */
	public MutableLocatable wrapAsMutableLocatableNode(Element element)
	throws NoSuchAdapterForNodeException {
		String nodeName = element.getNodeName();

		if (nodeName.equals("post-it"))
			return new SpPostItImpl(element);

		if (nodeName.equals("tagged-location"))
			return new SpTaggedLocationImpl(element);
		
		// wrap a location appropriately
		if (nodeName.equals("location")) {
			// get to end child
			Element target = Workspace.getWorkspace().getDocument()
				.getElementById(element.getAttribute("key"));
			// nodeName is reused, so the exception at the end reports the target's name; e.g. a
			// location keyed to a module gives "No adapter for:module".
			nodeName = target.getNodeName();
			
			if(nodeName.equals("step-declaration"))
					return new SpStepDeclarationImpl(element);
			if(nodeName.equals("step-reference"))
				return new SpStepReferenceImpl(element);
			// Every connector target gets the simple handler adapter, whichever connector variant
			// it is.
			if(nodeName.equals("connector"))
				return new SpSimpleHandlerConnectorImpl(element);
		}
		
		throw new NoSuchAdapterForNodeException("No adapter for:" + nodeName);
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsTaggedLocation(laser.lj.ast.ASTNode, java.lang.String, laser.lj.ast.spatial.Diagram)
	 */
	public TaggedLocation wrapAsTaggedLocation(ASTNode node, String tag, Diagram diagram)
	throws NoSuchAdapterForNodeException {
		return this.wrapAsMutableTaggedLocation(node, tag, diagram);
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsMutableTaggedLocation(laser.lj.ast.ASTNode, java.lang.String, laser.lj.ast.spatial.Diagram)
	 */
	public MutableTaggedLocation wrapAsMutableTaggedLocation(ASTNode node, String tag, Diagram diagram)
	throws NoSuchAdapterForNodeException {
		// get to underlying element
	Element impl = ((ASTNodeImpl) node).getNode();
		// find the tagged location that is the same as node and has the right tag	
		for(Element child: ((SpDiagramImpl) diagram).getChildren()){
			// if it points to the same as element and has the same tag
			// then we've found it
			if(child.getAttribute("key").equals(impl.getAttribute("id")) && 
					child.getAttribute("tag").equals(tag))
				return new SpTaggedLocationImpl(child);
		}
				
		// One node may have several tagged locations in a diagram, told apart by tag; only a child
		// matching both the id and the tag is accepted.
		throw new NoSuchAdapterForNodeException("No adapter for: " 
				+ impl.getAttribute("id") + "with tag:" + tag);

	}
	
	/* (non-Javadoc)
	 * @see laser.lj.ast.ASTNodeAdapterFactory#wrapAsResolvedNode(laser.lj.ast.ASTNode, java.util.List)
	 */
	public ResolvedNode wrapAsResolvedNode(ASTNode node, List<Module> path)
			throws NoSuchAdapterForNodeException, ResolutionException {
		// Goes through the structural dispatch, so a location element resolves as the element its
		// key points to.
		StructureNode struct = this.wrapAsStructureNode(node); 
		
		// The first matching instanceof test decides, so a more specific type has to be tested
		// before any supertype. A module has no resolved form here and ends in the exception.
		if(struct instanceof StCardinalityImpl)
			return new ResolvedCardinalityImpl((StCardinalityImpl) struct, path);
		else if(struct instanceof StHandlerConnectorImpl)
			return new ResolvedHandlerConnectorImpl((StHandlerConnectorImpl) struct, path);
		else if(struct instanceof StInterfaceDeclarationImpl)
			return new ResolvedInterfaceDeclarationImpl((StInterfaceDeclarationImpl) struct, path);
		else if(struct instanceof StReactionConnectorImpl)
			return new ResolvedReactionConnectorImpl((StReactionConnectorImpl) struct, path);
		else if(struct instanceof StSimpleRequisiteConnectorImpl)
			return new ResolvedSimpleRequisiteConnectorImpl((StSimpleRequisiteConnectorImpl) struct, path);
		else if(struct instanceof StRequisiteConnectorImpl)
			return new ResolvedRequisiteConnectorImpl((StRequisiteConnectorImpl) struct, path);
		else if(struct instanceof StScopeBindingImpl)
			return new ResolvedScopeBindingImpl((StScopeBindingImpl) struct, path);
		else if(struct instanceof StStepDeclarationImpl)
			return new ResolvedStepDeclarationImpl((StStepDeclarationImpl) struct, path);
		else if(struct instanceof StStepReferenceImpl)
			return new ResolvedStepReferenceImpl((StStepReferenceImpl) struct, path);
		else if(struct instanceof StSubstepConnectorImpl)
			return new ResolvedSubstepConnectorImpl((StSubstepConnectorImpl) struct, path);
		else if(struct instanceof StChannelBindingImpl)
			return new ResolvedChannelBindingImpl((StChannelBindingImpl) struct, path);
		else if(struct instanceof StConstantBindingImpl)
			return new ResolvedConstantBindingImpl((StConstantBindingImpl) struct, path);
		else if (struct instanceof StSimpleRequisiteConnectorImpl)
			return new ResolvedSimpleRequisiteConnectorImpl((StSimpleRequisiteConnectorImpl) struct, path);
		else
			throw new NoSuchAdapterForNodeException();
	}

}
