package laser.lj.xml.resolved;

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
import laser.lj.ast.resolved.UnresolvedReferenceException;
import laser.lj.ast.structure.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.structure.StStepDeclarationImpl;
import laser.lj.xml.structure.StStepReferenceImpl;

/**
 * Resolved view over a step reference. It answers for the step declaration it names, found in
 * its own module or, when its module imports the name, in the first module of the path that
 * exports it; only its parent is its own.
 */
public class ResolvedStepReferenceImpl extends ASTNodeImpl implements StepDeclaration {

	private StStepReferenceImpl structure;
	private List<Module> path;
	/**
	 * Chosen once, when this view is built. A later change to the reference's name does not choose
	 * again.
	 */
	private ResolvedStepDeclarationImpl target;

	/**
	 * The target is resolved here, so an unresolvable reference fails as it is wrapped.
	 */
	public ResolvedStepReferenceImpl(StStepReferenceImpl wrap, List<Module> path) throws ResolutionException {
		super(wrap.getNode());
		structure = wrap;
		this.path = path;
		// structure and path must be assigned before this line, because resolveTarget reads both.
		target = new ResolvedStepDeclarationImpl(resolveTarget(), path);
	}

	private StStepDeclarationImpl resolveTarget() throws ResolutionException {
		String name = structure.getTargetStepName();
		// Climbs to the enclosing module. With no module ancestor, module stays null and only the
		// path is searched.
		ASTNode node = structure.getParentNode();
		while (node != null && !(node instanceof Module))
			node = node.getParentNode();
		StModuleImpl module = (StModuleImpl) node;
		// A name the module does not import is resolved locally, even when a module in the path
		// also exports it.
		if (module != null && !module.getImportedStepNames().contains(name))
			return findDeclaration(name, module);
		// Path order decides: the first exporter wins. If it lacks the declaration, Resolver
		// throws instead of trying the next exporter.
		for (Module exporter : path)
			if (exporter.getExportedProcessFragments().contains(name))
				return findDeclaration(name, exporter);
		throw new UnresolvedReferenceException("No module exports " + name);
	}

	private StStepDeclarationImpl findDeclaration(String name, Module module) throws ResolutionException {
		// Every module is cast to StModuleImpl. Two declarations with the same step name raise
		// MultipleResolutionsException.
		return new Resolver<StStepDeclarationImpl>(((StModuleImpl) module).getStepDeclarations()) {
			String getLabel(StStepDeclarationImpl item) {
				return item.getStepName();
			}
		}.resolve(name);
	}

	public laser.lj.ast.structure.StepDeclaration.StepKind getStepKind() {
		return target.getStepKind();
	}

	public String getStepName() {
		return target.getStepName();
	}

	/**
	 * Always true; this is how callers tell this view from the declaration it stands for.
	 */
	public boolean isReference() {
		return true;
	}

	public Set<InterfaceDeclaration> getDeclarations() {
		return target.getDeclarations();
	}

	public RequisiteConnector getPrerequisite() {
		return target.getPrerequisite();
	}

	public RequisiteConnector getPostrequisite() {
		return target.getPostrequisite();
	}

	public List<SubstepConnector> getSubsteps() {
		return target.getSubsteps();
	}

	public List<ReactionConnector> getReactions() {
		return target.getReactions();
	}

	public List<HandlerConnector> getHandlers() {
		return target.getHandlers();
	}

	public Set<AggregateInstanceDescriptor> getAborters() {
		return target.getAborters();
	}

	/**
	 * The connector that holds the reference itself, or null when the reference is at module
	 * level.
	 */
	@Override
	public Connector getParentNode() {
		try {
			// A module parent is reported as null. Any other parent is wrapped again on every call
			// and cast to Connector.
			if (structure.getParentNode() == null || structure.getParentNode() instanceof Module)
				return null;
			else
				return (Connector) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getParentNode(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

}
