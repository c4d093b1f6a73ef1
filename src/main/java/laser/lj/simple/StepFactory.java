package laser.lj.simple;

import laser.lj.Step;
import laser.lj.ast.resolved.StepDeclaration;

/**
 * Makes the Step view of a resolved step declaration.
 */
public class StepFactory {

	public Step wrapAsStep(StepDeclaration step) {
		// Each call makes a new wrapper, so two wrappers of the same declaration are distinct
		// objects.
		return new StepImpl(step);
	}
}
