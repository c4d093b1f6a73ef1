/*
 * An immediate action: when its element closes, it hands the parent a DefineFlagAction built from
 * the raw name and value attribute strings.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.DefineFlagAction;

public class DefineFlagActionFactory extends ImmediateActionFactory {

	protected DefineFlagActionFactory(Stack<Parser> stack,
			RuleFactory parent, String name, String value) {
		super(stack, parent);
		this.name = name;
		this.value = value;
	}

	@Override
	void createRule() {
		parent.createRule(new DefineFlagAction(name,value));
	}

	private String name;
	private String value;
}
