/*
 * Wraps the duration that ActionFactory parses in an OptOutAction and hands it up to the enclosing
 * rule factory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.OptOutAction;

public class OptOutActionFactory extends ActionFactory {
  OptOutActionFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack, parent);
  }

  @Override
  void createRule(Duration duration) {
    parent.createRule(new OptOutAction(duration));
  }
}
