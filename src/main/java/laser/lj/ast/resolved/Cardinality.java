package laser.lj.ast.resolved;

/**
 * Resolved cardinality of a substep connector.
 */
public interface Cardinality extends ResolvedNode {

	int getLowerBound();

	/**
	 * Integer.MAX_VALUE stands for no upper limit.
	 */
	int getUpperBound();

	/**
	 * The substep's declaration that controls the number of instances, or null when none is named.
	 */
	InterfaceDeclaration getParameterDeclaration() throws ResolutionException;

	String getPredicateExpression();

	/**
	 * Narrowed parent: a cardinality belongs only to a substep connector.
	 */
	SubstepConnector getParentNode();

}
