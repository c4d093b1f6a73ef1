package laser.lj.ast.resolved;

/**
 * Resolved connector from a step to its prerequisite or postrequisite step.
 */
public interface RequisiteConnector extends Connector {

}
