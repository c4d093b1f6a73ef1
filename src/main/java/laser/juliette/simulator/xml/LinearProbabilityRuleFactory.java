/*
 * Builds a LinearProbabilityRule from its case children. Each child is parsed by a CaseRuleFactory
 * that is given the cumulative chance so far. All collected cases go to the parent as one rule at
 * the end tag.
 */
package laser.juliette.simulator.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.oracle.LinearProbabilityRule;
import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class LinearProbabilityRuleFactory extends RuleFactory {
	
	LinearProbabilityRuleFactory(Stack<Parser> stack,
			RuleFactory parent) {
		super(stack, parent);
	}
	
	@Override
	void createRule(Rule nested) {
		// Only CaseRuleFactory children are ever pushed, so the cast holds. The case's cumulative
		// probability becomes the offset for the next case.
		LinearProbabilityRule.Case caze = (LinearProbabilityRule.Case)nested;
		lastprob = caze.getProbability();
		cases.add(caze);
	}

	@Override
	void startElement(String tag, Attributes attrs)	throws SAXException {
		if (tag.equals("case")) {
			stack.push(new CaseRuleFactory(stack,this,attrs.getValue("chance"),lastprob));
		} else {
			throw new SAXParseException("Expected case, got "+tag, null);
		}
	}

	@Override
	void endElement() {
		parent.createRule(new LinearProbabilityRule(cases));
		stack.pop();
	}

	
	private List<LinearProbabilityRule.Case> cases = new ArrayList<LinearProbabilityRule.Case>();
	/**
	 * For cases with chances 20, 30 and 50, the stored probabilities are 20, 50 and 100.
	 */
	private int lastprob = 0;
}
