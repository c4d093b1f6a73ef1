/*
 * Builds a FixedDuration from the value attribute, parsed as a long at the end tag. A missing or
 * non-numeric value throws NumberFormatException.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.FixedDuration;

class FixedDurationFactory extends DurationFactory {

	FixedDurationFactory(Stack<Parser> stack, ActionFactory parent, String value) {
		super(stack, parent);
		this.value = value;
	}

	@Override
	Duration createDuration() {
		return new FixedDuration(Long.parseLong(value));
	}

	private String value;
}
