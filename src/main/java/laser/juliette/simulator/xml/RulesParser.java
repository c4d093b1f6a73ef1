/*
 * Root of the rule tree: adds every top-level rule to the caller-supplied list, and accepts the
 * agent, step, posted and started children it inherits from RuleFactory.
 */
package laser.juliette.simulator.xml;

import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.oracle.Rule;

/**
 * &lt;rules&gt; ::= rule+
 * 
 */
class RulesParser extends RuleFactory {
  private List<Rule> rules;

  RulesParser(Stack<Parser> stack, List<Rule> rules) {
    super(stack, null);
    this.rules = rules;
  }

  @Override
  void createRule(Rule nested) {
    rules.add(nested);
  }
}
