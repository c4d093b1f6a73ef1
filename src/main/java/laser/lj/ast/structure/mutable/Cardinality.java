package laser.lj.ast.structure.mutable;

/**
 * Editable cardinality; the parameter name and the predicate expression replace each other.
 */
public interface Cardinality extends laser.lj.ast.structure.Cardinality, MutableStructureNode {
	public void setLowerBound(int lower);

	public void setUpperBound(int upper);

	/**
	 * Setting a parameter name replaces any predicate expression, and setting an expression
	 * replaces the name.
	 */
	public void setParameterName(String name);

	public void setPredicateExpression(String expr);
}
