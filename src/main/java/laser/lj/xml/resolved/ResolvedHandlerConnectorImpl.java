/*
 * Resolved handler connector that passes the exception template and the continuation action
 * through from the structural node and resolves its optional parameter name.
 */
package laser.lj.xml.resolved;

import java.util.List;
import java.util.Set;

import laser.lj.ast.resolved.HandlerConnector;
import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.structure.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.structure.StHandlerConnectorImpl;

public class ResolvedHandlerConnectorImpl extends ResolvedConnectorImpl implements HandlerConnector {

	private StHandlerConnectorImpl structure;

	public ResolvedHandlerConnectorImpl(StHandlerConnectorImpl wrap, List<Module> path) {
		super(wrap, path);
		structure = wrap;
	}

	public AggregateInstanceDescriptor getException() {
		return structure.getException();
	}

	public InterfaceDeclaration getParameterDeclaration() throws ResolutionException {
		// The parameter is matched by name among the declarations of this connector's own target
		// step; with no parameter name the result is null.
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

	public laser.lj.ast.structure.HandlerConnector.ContinuationAction getContinuationAction() {
		return structure.getContinuationAction();
	}

}
