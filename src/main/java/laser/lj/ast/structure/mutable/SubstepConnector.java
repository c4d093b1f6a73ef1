/*
 * Makes a substep's cardinality settable; a cardinality already under another connector raises
 * MultipleParentException.
 */
package laser.lj.ast.structure.mutable;

import laser.lj.ast.structure.Cardinality;

/**
 * Editable substep connector.
 */
public interface SubstepConnector extends laser.lj.ast.structure.SubstepConnector, Connector {
	public void setCardinality(Cardinality cardinality) throws MultipleParentException;
}
