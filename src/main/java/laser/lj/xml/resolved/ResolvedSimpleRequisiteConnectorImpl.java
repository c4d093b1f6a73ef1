/*
 * Resolved simple requisite connector that, on top of ResolvedRequisiteConnectorImpl, passes
 * through the exception template and predicate expression held by the structural connector, which
 * is kept under its own type for these calls.
 */
package laser.lj.xml.resolved;

import java.util.List;

import laser.lj.ast.resolved.SimpleRequisiteConnector;
import laser.lj.ast.structure.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.structure.StSimpleRequisiteConnectorImpl;

public class ResolvedSimpleRequisiteConnectorImpl extends ResolvedRequisiteConnectorImpl implements
		SimpleRequisiteConnector {

	private StSimpleRequisiteConnectorImpl structure;

	public ResolvedSimpleRequisiteConnectorImpl(StSimpleRequisiteConnectorImpl wrap, List<Module> path) {
		super(wrap, path);
		structure = wrap;
	}

	public AggregateInstanceDescriptor getExceptionTemplate() {
		return structure.getExceptionTemplate();
	}

	public String getPredicateExpression() {
		return structure.getPredicateExpression();
	}

}
