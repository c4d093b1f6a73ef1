/*
 * Wraps the duration that ActionFactory parses in a StartAction and hands it up to the enclosing
 * rule factory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.StartAction;

public class StartActionFactory extends ActionFactory {
  StartActionFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack, parent);
  }

  @Override
  void createRule(Duration nested) {
    parent.createRule(new StartAction(nested));
  }
}
