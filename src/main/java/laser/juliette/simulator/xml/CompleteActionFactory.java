/*
 * Builds a CompleteAction from the single duration parsed inside its element and hands it to the
 * parent.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.CompleteAction;
import laser.juliette.simulator.oracle.Duration;

public class CompleteActionFactory extends ActionFactory {

	CompleteActionFactory(Stack<Parser> stack, RuleFactory parent) {
		super(stack, parent);
	}

	@Override
	void createRule(Duration duration) {
		parent.createRule(new CompleteAction(duration));
	}
}
