/*
 * Turns the name and value attributes of a set-flag element into a SetFlagAction and passes it to
 * the enclosing rule factory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.SetFlagAction;

public class SetFlagActionFactory extends ImmediateActionFactory {
  private String name, value;

  protected SetFlagActionFactory(Stack<Parser> stack,
      RuleFactory parent, String name, String value) {
    super(stack, parent);
    this.name = name;
    this.value = value;
  }

  @Override
  void createRule() {
    parent.createRule(new SetFlagAction(name, value));
  }
}
