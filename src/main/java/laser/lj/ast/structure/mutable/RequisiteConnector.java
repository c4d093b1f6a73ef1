package laser.lj.ast.structure.mutable;

/**
 * Editable requisite connector; whether it is a pre- or postrequisite follows from where it is set.
 */
public interface RequisiteConnector extends laser.lj.ast.structure.RequisiteConnector, Connector {
}
