/*
 * Resolved view of a connector between steps. The source is the step that owns the connector and
 * the target is the referenced step, both wrapped with the same module path. Bindings are wrapped
 * into resolved nodes.
 */
package laser.lj.xml.resolved;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.resolved.Binding;
import laser.lj.ast.resolved.Connector;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.StepDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.structure.StConnectorImpl;

public class ResolvedConnectorImpl extends ASTNodeImpl implements Connector {

	private StConnectorImpl structure;
	private List<Module> path;

	protected ResolvedConnectorImpl(StConnectorImpl wrap, List<Module> path) {
		super(wrap.getNode());
		structure = wrap;
		this.path = path;
	}
	
	public StepDeclaration getSource() {
		return getParentNode();
	}

	public StepDeclaration getTarget() throws ResolutionException {		
		try {
			// A connector without a target yields null; only the adapter failure is made
			// unchecked, so a ResolutionException from wrapping reaches the caller.
			if(structure.getTarget() == null) return null;
			else return (StepDeclaration) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getTarget(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} 
	}

	public Set<Binding> getBindings() {
		// The bindings are collected into a HashSet, so callers get them in no particular order.
		return new CollectionWrapper<Binding, Binding>().wrap(structure.getBindings(), new HashSet<Binding>(), path);
	}

	public StepDeclaration getParentNode() {

		try {
			return (StepDeclaration) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getParentNode(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

}
