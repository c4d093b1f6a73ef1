package laser.lj.ast.resolved;

/**
 * Resolved connector from a step to one of its substeps.
 */
public interface SubstepConnector extends Connector {

	/**
	 * Never null: a connector without a cardinality has the default one.
	 */
	Cardinality getCardinality();

}
