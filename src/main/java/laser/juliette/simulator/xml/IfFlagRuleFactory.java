/*
 * Wraps its nested action in an IfFlagRule that carries the flag name and value. The rule is built
 * at the end tag and passed to the parent.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.IfFlagRule;
import laser.juliette.simulator.oracle.Rule;

public class IfFlagRuleFactory extends ActionContainer {

	protected IfFlagRuleFactory(Stack<Parser> stack,
			RuleFactory parent, String name, String value) {
		super(stack, parent);
		this.name = name;
		this.value = value;
	}

	@Override
	void createRule(Rule nested) {
		// Each call overwrites the previous one, so only the last child rule is kept. With no
		// child, rule is still null when the IfFlagRule is built.
		rule = nested;
	}

	@Override
	void endElement() {
		parent.createRule(new IfFlagRule(name,value,rule));
		stack.pop();
	}

	
	private String name;
	private String value;
	private Rule rule;
}
