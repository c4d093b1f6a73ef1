/*
 * Wraps its nested action in an IfRule with the test expression. The rule is built at the end tag
 * and passed to the parent.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.IfRule;
import laser.juliette.simulator.oracle.Rule;

public class IfRuleFactory extends ActionContainer {

	protected IfRuleFactory(Stack<Parser> stack,
			RuleFactory parent, String expression) {
		super(stack, parent);
		this.expression = expression;
	}

	@Override
	void createRule(Rule nested) {
		// Only the last child rule is kept. With no child, the IfRule receives null.
		rule = nested;
	}

	@Override
	void endElement() {
		parent.createRule(new IfRule(expression,rule));
		stack.pop();
	}

	
	private Rule rule;
	private String expression;
}
