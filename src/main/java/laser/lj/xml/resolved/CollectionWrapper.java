package laser.lj.xml.resolved;

import java.util.Collection;
import java.util.List;

import laser.lj.ast.ASTNode;
import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.structure.Module;
import laser.lj.xml.AdapterFactoryImpl;

/**
 * Wraps each structural node of a collection as a resolved node of type T and adds it, in
 * iteration order, to a collection of S.
 */
class CollectionWrapper<S, T extends S> {

	/**
	 * Returns the given target collection. Adapter and resolution failures are rethrown unchecked.
	 */
	@SuppressWarnings("unchecked")
	<C extends Collection<S>> C wrap(Collection<? extends ASTNode> nodes, C target, List<Module> path) {
		AdapterFactoryImpl factory = new AdapterFactoryImpl();
		for (ASTNode node : nodes) {
			try {
				// The cast is unchecked, so nothing here verifies that the wrapped node is a T
				// before it goes into target.
				target.add((T) factory.wrapAsResolvedNode(node, path));
			} catch (NoSuchAdapterForNodeException e) {
				// The first failing node stops the loop, and target keeps every node added before
				// it.
				throw new RuntimeException(e);
			} catch (ResolutionException e) {
				throw new RuntimeException(e);
			}
		}
		return target;
	}

}
