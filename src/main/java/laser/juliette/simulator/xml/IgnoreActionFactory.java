/*
 * An immediate action that, when its element closes, passes a new IgnoreAction to the parent.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.IgnoreAction;

public class IgnoreActionFactory extends ImmediateActionFactory {

	protected IgnoreActionFactory(Stack<Parser> stack, RuleFactory parent) {
		super(stack,parent);
	}

	@Override
	void createRule() {
		parent.createRule(new IgnoreAction());
	}
}
