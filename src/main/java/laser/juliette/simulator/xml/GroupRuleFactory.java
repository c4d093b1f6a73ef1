/*
 * Collects every rule produced by its child actions, in document order. At its end tag it passes
 * them to the parent as one GroupRule.
 */
package laser.juliette.simulator.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.oracle.GroupRule;
import laser.juliette.simulator.oracle.Rule;

public class GroupRuleFactory extends ActionContainer {

	GroupRuleFactory(Stack<Parser> stack, RuleFactory parent) {
		super(stack, parent);
	}

	@Override
	void createRule(Rule nested) {
		rules.add(nested);
	}
	
	@Override
	void endElement() {
		parent.createRule(new GroupRule(rules));
		stack.pop();
	}

	
	/**
	 * With no children, the GroupRule is built over an empty list.
	 */
	private List<Rule> rules = new ArrayList<Rule>();
}
