/*
 * One case of a linear-probability rule. It wraps its nested action in a Case with a cumulative
 * chance.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.LinearProbabilityRule;
import laser.juliette.simulator.oracle.Rule;

class CaseRuleFactory extends ActionContainer {

	CaseRuleFactory(Stack<Parser> stack, RuleFactory parent, String chance, int sum) {
		super(stack, parent);
		// If earlier cases already sum to 30 and chance is "20", the stored chance is 50. A
		// missing or non-numeric chance throws NumberFormatException.
		this.chance = Integer.parseInt(chance)+sum;
	}

	@Override
	void createRule(Rule nested) {
		parent.createRule(new LinearProbabilityRule.Case(chance, nested));
	}

	private int chance;
}
