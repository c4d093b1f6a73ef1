package laser.lj.xml.resolved;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import laser.lj.ast.resolved.ChannelBinding;
import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.MultipleResolutionsException;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.StepDeclaration;
import laser.lj.ast.resolved.UnresolvedReferenceException;
import laser.lj.ast.structure.Module;
import laser.lj.xml.structure.StChannelBindingImpl;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.structure.StStepDeclarationImpl;
import laser.lj.xml.structure.StStepReferenceImpl;

/**
 * Channel binding whose channel may be declared in any enclosing step, including steps reached
 * through references to global entry points.
 */
public class ResolvedChannelBindingImpl extends ResolvedBindingImpl implements ChannelBinding {

	private StChannelBindingImpl structure;

	public ResolvedChannelBindingImpl(StChannelBindingImpl wrap, List<Module> path) {
		super(wrap, path);
		structure = wrap;
	}

	@Override
	public InterfaceDeclaration getChannelDeclaration() throws ResolutionException {

		// This is a depth-first search over step declarations. The visited set stops cycles
		// through step references from looping forever.
		Stack<StepDeclaration> worklist = new Stack<StepDeclaration>();
		Set<StepDeclaration> visited = new LinkedHashSet<StepDeclaration>();
		Set<InterfaceDeclaration> channelDecls = new LinkedHashSet<InterfaceDeclaration>();

		// Start the search at the current channel binding's parent step
		worklist.push(getParentNode().getSource());

		while (!worklist.isEmpty()) {

			StepDeclaration decl = worklist.pop();

			if (visited.contains(decl))
				continue;
			else
				visited.add(decl);

			try {

				// See if the step declaration contains the channel
				InterfaceDeclaration channelDecl = findDeclaration(structure.getChannelName(), decl.getDeclarations());
				// Each declaration found is recorded and its ancestors are not searched further.
				// Any other branches still in the worklist continue.
				channelDecls.add(channelDecl);

			} catch (ResolutionException e) {
				// If not, follow the series of parents until an entry point is found. If an entry point is found, then find all
				// other references to that entry point.
				if (decl.getParentNode() == null) {
					// A step with no parent is an entry point, so the search goes on from the
					// parent step of each reference to it. References that have no parent are
					// skipped.
					for (StepDeclaration referenceTo : findReferencesTo(decl, path, structure.getChannelName()))
						if (referenceTo.getParentNode() != null)
							worklist.push(referenceTo.getParentNode().getSource());
				} else {
					worklist.push(decl.getParentNode().getSource());
				}
			}

		}

		// Reaching no declaration is an unresolved reference, and reaching more than one distinct
		// declaration is ambiguous. Both cases throw.
		if (channelDecls.isEmpty()) {
			throw new UnresolvedReferenceException("No entity labeled " + structure.getChannelName());
		}
		InterfaceDeclaration firstChannelDecl = channelDecls.iterator().next();
		for (InterfaceDeclaration currentChannelDecl : channelDecls) {
			if (currentChannelDecl.equals(firstChannelDecl) == false) {
				throw new MultipleResolutionsException(
						"Multiple step references may lead to multiple channel declarations");
			}
		}

		return firstChannelDecl;

	}

	@Override
	public laser.lj.ast.structure.ChannelBinding.Mode getMode() {
		return structure.getMode();
	}

	/**
	 * Returns the first module in path order that exports the step, or null if none does.
	 */
	private Module findFirstExporter(String stepName, List<Module> path) {
		for (Module search : path) {
			if (search.getExportedProcessFragments().contains(stepName)) {
				return search;
			}
		}
		return null;
	}
	
	/**
	 * Returns null instead of throwing when the module has no step by that name, or more than one.
	 */
	private StStepDeclarationImpl findStepDeclaration(String stepName, Module module) {
		
		StStepDeclarationImpl step = null; 

		try {
			step = new Resolver<StStepDeclarationImpl>(((StModuleImpl) module).getStepDeclarations()) {
					@Override
					public String getLabel(StStepDeclarationImpl item) {
						return item.getStepName();
					}
				}.resolve(stepName);
		}catch (ResolutionException e) {
			step = null;
		}
		
		return step;
		
	}
	
	
	
	/**
	 * Collects references to a global step from its own module. If that module is the first
	 * exporter, it also collects them from modules that import the step.
	 */
	private List<StepDeclaration> findReferencesTo(StepDeclaration decl, List<Module> path, String entity)
	throws ResolutionException {
	
		final Set<StStepReferenceImpl> refs = new LinkedHashSet<StStepReferenceImpl>();
		List<StepDeclaration> decls = new ArrayList<StepDeclaration>();
		
		// Assumes the declaration is a ResolvedStepDeclarationImpl, and any other implementation
		// fails the cast.
		StModuleImpl module = ((ResolvedStepDeclarationImpl) decl).getModule();
		
		// Ensure the the step is not both declared within a module and imported by the module 
		if(module.getImportedStepNames().contains(decl.getStepName())) {
			throw new MultipleResolutionsException("Step \"" + decl.getStepName() + "\" is both declared within and imported by module");
		}

		// Add all references within that step declaration to the set.
		refs.addAll(module.getReferencesTo(decl.getStepName()));
		
		// Fetch all modules that _import_ the step and add all step
		// references within those modules (to the step declaration,
		// not the imported one!) in the same set. Note:
		// - if the current step declaration has a parent (that is, if
		// its not a global step declaration), the set can only
		// contain a reference to the package containing its parent's
		// declaration. We can ignore that one, because we already
		// checked for that a few lines ago.
		// - if the step declaration doesn't have a parent (and thus,
		// is a global step declaration), then any reference to it is
		// either
		// (a) in a modules that _export_ the step, or
		// (b) in a module which _imports_ the step, but (by default)
		// neither contains or imports the step declaration.
		
		if (module.getExportedProcessFragments().contains(decl.getStepName())) {
			Module firstExporter = findFirstExporter(decl.getStepName(), path);
			// Only the first exporter in the path is searched further, so a later exporter of the
			// same name contributes no references.
			if (module.equals(firstExporter)) {
				// If its a global step declaration and the current
				// module exports the step, then we have to do a second
				// pass on all other modules: referencing the current
				// subtree is legal by importing the exported subtree.
				for (Module search : path) {
					if (search.getImportedStepNames().contains(decl.getStepName())) {
						// If the export and import is redundant, then we'll catch the mistake
						StStepDeclarationImpl anotherDecl = findStepDeclaration(decl.getStepName(), search);
						if (anotherDecl != null) 
							throw new MultipleResolutionsException("Step \"" + decl.getStepName() + "\" is both declared within and imported by module");
						refs.addAll(((StModuleImpl) search).getReferencesTo(decl.getStepName()));						
					}
				}
			}
		}

		// The set removes duplicate references before they are wrapped, and it keeps the order in
		// which they were found.
		for (StStepReferenceImpl currentRef : refs) {
			decls.add(new ResolvedStepReferenceImpl(currentRef, path));
		}

		return decls;

	}

}
