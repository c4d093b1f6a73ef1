/*
 * Resolved view of a substep cardinality. The bounds and the predicate come straight from the
 * structural node. The optional parameter name is resolved against the declarations of the step
 * targeted by the parent substep connector.
 */
package laser.lj.xml.resolved;

import java.util.List;
import java.util.Set;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.resolved.Cardinality;
import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.SubstepConnector;
import laser.lj.ast.structure.Module;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.structure.StCardinalityImpl;

public class ResolvedCardinalityImpl extends ASTNodeImpl implements Cardinality {
	
	private StCardinalityImpl structure;
	
	/**
	 * Package-visible module path used when wrapping the parent.
	 */
	List<Module> path;

	public ResolvedCardinalityImpl(StCardinalityImpl wrap, List<Module> path) {
		super(wrap.getNode());
		structure = wrap;
		this.path = path;
	}

	public int getLowerBound() {
		return structure.getLowerBound();
	}

	public int getUpperBound() {
		return structure.getUpperBound();
	}

	public InterfaceDeclaration getParameterDeclaration() throws ResolutionException {
		// No parameter name means no parameter, so null is returned rather than an error.
		if (structure.getParameterName() != null) {
			Set<InterfaceDeclaration> set = getParentNode().getTarget().getDeclarations();
			return new Resolver<InterfaceDeclaration>(set) {
				String getLabel(InterfaceDeclaration item) {
					return item.getName();
				}
			}.resolve(structure.getParameterName());
		} else
			return null;
	}

	public SubstepConnector getParentNode() {
	
		try {
			// The cast assumes the structural parent wraps to a SubstepConnector; checked failures
			// are rethrown unchecked.
			return (SubstepConnector) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getParentNode(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

	public String getPredicateExpression() {
		return structure.getPredicateExpression();
	}


}
