/*
 * Resolved reaction connector whose message template comes from the structural node. An optional
 * parameter name is resolved by name against the declarations of the step this connector targets.
 */
package laser.lj.xml.resolved;

import java.util.List;
import java.util.Set;

import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.ReactionConnector;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.structure.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.structure.StReactionConnectorImpl;

public class ResolvedReactionConnectorImpl extends ResolvedConnectorImpl implements ReactionConnector {

	private StReactionConnectorImpl structure;

	public ResolvedReactionConnectorImpl(StReactionConnectorImpl wrap, List<Module> path) {
		super(wrap, path);
		structure = wrap;
	}

	public AggregateInstanceDescriptor getMessage() {
		return structure.getMessage();
	}

	public InterfaceDeclaration getParameterDeclaration() throws ResolutionException {
		// Without a parameter name there is nothing to resolve, so null is returned; otherwise a
		// failed lookup propagates as ResolutionException.
		if (structure.getParameterName() != null) {
			Set<InterfaceDeclaration> set = getTarget().getDeclarations();
			return new Resolver<InterfaceDeclaration>(set) {
				String getLabel(InterfaceDeclaration item) {
					return item.getName();
				}
			}.resolve(structure.getParameterName());
		} else
			return null;
	}


}
