/*
 * Wraps each rule from its children in a StepRule that carries the name attribute, which is null
 * if absent, and passes it to the parent.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Rule;
import laser.juliette.simulator.oracle.StepRule;

public class StepRuleFactory extends RuleFactory {
  private String name;

  StepRuleFactory(Stack<Parser> stack, RuleFactory parent, String name) {
    super(stack, parent);
    this.name = name;
  }

  @Override
  void createRule(Rule nested) {
    parent.createRule(new StepRule(name, nested));
  }
}
