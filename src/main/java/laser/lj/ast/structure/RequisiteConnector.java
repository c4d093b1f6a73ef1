package laser.lj.ast.structure;

/**
 * Connects a step to its prerequisite or postrequisite step.
 */
public interface RequisiteConnector extends Connector {
}
