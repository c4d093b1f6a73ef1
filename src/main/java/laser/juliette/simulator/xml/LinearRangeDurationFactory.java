/*
 * Builds a LinearRangeDuration from the min and max attributes, parsed as ints at the end tag. A
 * missing or non-numeric value throws NumberFormatException.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.LinearRangeDuration;

public class LinearRangeDurationFactory extends DurationFactory {

	LinearRangeDurationFactory(Stack<Parser> stack, ActionFactory parent, String min, String max) {
		super(stack, parent);
		this.min = min;
		this.max = max;
	}
	
	@Override
	Duration createDuration() {
		return new LinearRangeDuration(Integer.parseInt(min),Integer.parseInt(max));
	}

	private String min;
	private String max;
}
