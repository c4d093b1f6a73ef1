/*
 * Wraps each rule from its nested content in an AgentRule carrying the agent name, then passes it
 * to the parent.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.AgentRule;
import laser.juliette.simulator.oracle.Rule;

class AgentRuleFactory extends RuleFactory {
	
	AgentRuleFactory(Stack<Parser> stack, RuleFactory parent, String name) {
		super(stack, parent);
		this.name = name;
	}

	@Override
	void createRule(Rule nested) {
		parent.createRule(new AgentRule(name, nested));
	}

	private String name;
}
