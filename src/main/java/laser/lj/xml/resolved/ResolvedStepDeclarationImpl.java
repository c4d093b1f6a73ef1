/*
 * Presents a structural step declaration as a resolved step, and the module path given at
 * construction travels to every child it produces. Plain properties such as kind, name and
 * aborters are read straight from the wrapped structural node. Connectors and child collections
 * are handed to the adapter factory or the collection wrapper on each call, so nothing is cached
 * and each call builds fresh wrapper objects. Checked resolution failures are rethrown as
 * RuntimeException, because these getters declare no checked exceptions.
 */
package laser.lj.xml.resolved;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import laser.lj.ast.ASTNode;
import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.resolved.Connector;
import laser.lj.ast.resolved.HandlerConnector;
import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.ReactionConnector;
import laser.lj.ast.resolved.RequisiteConnector;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.StepDeclaration;
import laser.lj.ast.resolved.SubstepConnector;
import laser.lj.ast.structure.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.structure.StStepDeclarationImpl;

public class ResolvedStepDeclarationImpl extends ASTNodeImpl implements
		StepDeclaration {

	/**
	 * Module path passed unchanged into every wrapping call, so that children resolve in the same
	 * context as this step.
	 */
	private List<Module> path;
	/**
	 * Structural node that every getter reads on each call; this wrapper keeps no copy of its
	 * values.
	 */
	private StStepDeclarationImpl structure;

	public ResolvedStepDeclarationImpl(StStepDeclarationImpl wrap, List<Module> path) {
		// Shares the structural node's XML element, so both views describe the same DOM node.
		super(wrap.getNode());
		structure = wrap;
		this.path = path;
	}

	public laser.lj.ast.structure.StepDeclaration.StepKind getStepKind() {
		return structure.getStepKind();
	}

	public String getStepName() {
		return structure.getStepName();
	}

	public boolean isReference() {
		// Always false: this class only wraps declarations, never references.
		return false;
	}

	public Set<InterfaceDeclaration> getDeclarations() {
		// A fresh HashSet is supplied as the target on each call, and the raw result of wrap is
		// cast to the declared set type.
		return (Set<InterfaceDeclaration>) new CollectionWrapper().wrap(structure.getDeclarations(), new HashSet<InterfaceDeclaration>(), path);
	}

	public RequisiteConnector getPrerequisite() {
		// A missing prerequisite yields null before the factory is ever called.
		if(structure.getPrerequisite() == null)
			return null;
		// Both factory exceptions are wrapped unchanged as the cause of a RuntimeException.
		try {
			return (RequisiteConnector) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getPrerequisite(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

	public RequisiteConnector getPostrequisite() {
		if(structure.getPostrequisite() == null)
			return null;
		try {
			return (RequisiteConnector) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getPostrequisite(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

	public List<SubstepConnector> getSubsteps() {
		// An ArrayList target is supplied, so the cast result is a new list on every call; the
		// same holds for reactions and handlers below.
		return (List<SubstepConnector>) new CollectionWrapper().wrap(structure.getSubsteps(), new ArrayList<SubstepConnector>(), path);
	}

	public List<ReactionConnector> getReactions() {
		return (List<ReactionConnector>) new CollectionWrapper().wrap(structure.getReactions(), new ArrayList<ReactionConnector>(), path);
	}

	public List<HandlerConnector> getHandlers() {
		return (List<HandlerConnector>) new CollectionWrapper().wrap(structure.getHandlers(), new ArrayList<HandlerConnector>(), path);
	}

	@Override
	public Connector getParentNode() {
		try {
			// A step whose structural parent is a Module sits at the top level and has no
			// connector above it, so it reports null. Any other parent is wrapped and cast to
			// Connector.
			if(structure.getParentNode() == null || structure.getParentNode() instanceof Module)
				return null;
			else
				return (Connector) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getParentNode(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Aborters are passed through as the structural node returns them, without any resolution
	 * against the path.
	 */
	public Set<AggregateInstanceDescriptor> getAborters() {
		return structure.getAborters();
	}
	
	/**
	 * Walks upward from the structural parent and stops at the first Module; if the chain ends
	 * first it returns null, and a found module is cast to StModuleImpl.
	 */
	StModuleImpl getModule() {
		ASTNode node = structure.getParentNode();
		while(node != null && ! (node instanceof Module))
			node = node.getParentNode();
		return (StModuleImpl) node;
	}

}
