package laser.lj.ast.resolved;

/**
 * Resolved binding of a declaration of a connector's target step (the child).
 */
public interface Binding extends ResolvedNode {

	InterfaceDeclaration getDeclarationInChild() throws ResolutionException;

	/**
	 * The field accessors that follow the declaration name in the child-side name.
	 */
	String[] getFieldAccessorsForDeclarationInChild() throws UnparsableDeclarationException;

	/**
	 * Narrowed parent: a binding always hangs under a connector.
	 */
	Connector getParentNode();

}
