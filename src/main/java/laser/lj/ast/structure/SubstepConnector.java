package laser.lj.ast.structure;

/**
 * Connects a step to one of its substeps, with the cardinality of that substep.
 */
public interface SubstepConnector extends Connector {
	/** @return the cardinality, or null if none has been set. */
	public Cardinality getCardinality();
}
