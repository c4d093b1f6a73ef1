/*
 * Collects every rule produced inside a script element in document order and, at the closing tag,
 * hands them to the parent as one ScriptRule.
 */
package laser.juliette.simulator.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.oracle.Rule;
import laser.juliette.simulator.oracle.ScriptRule;

public class ScriptRuleFactory extends ActionContainer {
  ScriptRuleFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack, parent);
  }

  @Override
  void createRule(Rule nested) {
    rules.add(nested);
  }

  @Override
  void endElement() {
    parent.createRule(new ScriptRule(rules));
    // Pops itself directly, not through super.endElement, and only after the ScriptRule has
    // reached the parent.
    stack.pop();
  }

  private List<Rule> rules = new ArrayList<Rule>();
}
