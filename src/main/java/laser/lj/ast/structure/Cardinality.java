package laser.lj.ast.structure;

/**
 * How many instances of a substep run: bounds (Integer.MAX_VALUE for unbounded), and either a
 * controlling parameter or a predicate expression.
 */
public interface Cardinality extends StructureNode {
	public int getLowerBound();

	/**
	 * Integer.MAX_VALUE means no upper limit, so a lower bound of 1 with it allows one or more
	 * instances.
	 */
	public int getUpperBound();

	/** @return the controlling parameter's name, or null if none. */
	public String getParameterName();

	/** @return the predicate expression, or null if none. */
	public String getPredicateExpression();

	public SubstepConnector getParentNode();
}
