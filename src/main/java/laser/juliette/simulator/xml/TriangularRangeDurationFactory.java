/*
 * Supplies a TriangularRangeDuration from the min, max and mode attributes. The strings are kept
 * raw and parsed only in createDuration, so min="2" max="10" mode="4" yields (2, 10, 4), while a
 * bad value fails there with NumberFormatException.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.TriangularRangeDuration;

public class TriangularRangeDurationFactory extends DurationFactory {
  private String min, max, mode;

  public TriangularRangeDurationFactory(Stack<Parser> stack,
      ActionFactory parent, String min, String max, String mode) {
    super(stack, parent);
    this.min = min;
    this.max = max;
    this.mode = mode;
  }

  @Override
  Duration createDuration() {
    return new TriangularRangeDuration(Integer.parseInt(min),
        Integer.parseInt(max), Integer.parseInt(mode));
  }
}
