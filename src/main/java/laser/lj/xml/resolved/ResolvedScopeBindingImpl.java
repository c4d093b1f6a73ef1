/*
 * Resolved scope binding that adds the parent side to ResolvedBindingImpl. The name in the parent
 * is parsed the same way, and its first segment is resolved against the step owning the parent
 * connector. The remaining segments become the parent-side field accessors.
 */
package laser.lj.xml.resolved;

import java.util.List;

import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.ScopeBinding;
import laser.lj.ast.resolved.UnparsableDeclarationException;
import laser.lj.ast.structure.Module;
import laser.lj.xml.structure.StScopeBindingImpl;

public class ResolvedScopeBindingImpl extends ResolvedBindingImpl implements ScopeBinding {

	private StScopeBindingImpl structure;

	public ResolvedScopeBindingImpl(StScopeBindingImpl wrap, List<Module> path) {
		super(wrap, path);
		structure = wrap;
	}

	public laser.lj.ast.structure.ScopeBinding.Mode getMode() {
		return structure.getMode();
	}

	public InterfaceDeclaration getDeclarationInParent() throws ResolutionException {
		// getParentNode() is the connector and its parent is the source step, so "x.y" looks up
		// "x" among that step's declarations.
		return findDeclaration(parseDeclaration(structure.getNameInParent())[0], getParentNode().getParentNode()
				.getDeclarations());
	}

	public String[] getFieldAccessorsForDeclarationInParent() throws UnparsableDeclarationException {
		String[] parts = parseDeclaration(structure.getNameInParent());
		String[] result = new String[parts.length - 1];
		System.arraycopy(parts, 1, result, 0, result.length);
		return result;
	}

}
