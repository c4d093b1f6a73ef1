/*
 * Parses the children of a started element and wraps each rule they produce in a StartedRule
 * before handing it to the enclosing factory. Child factories get this object as parent, so their
 * results return through createRule here. The accepted tags replace RuleFactory's set:
 * define-flag, set-flag, if-flag, if, group, script, linear-probability, complete and terminate,
 * but not start or optout, which PostedRuleFactory accepts instead.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Rule;
import laser.juliette.simulator.oracle.StartedRule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class StartedRuleFactory extends RuleFactory {
  StartedRuleFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack, parent);
  }

  /**
   * Each child rule is wrapped on its own, giving one StartedRule per child.
   */
  @Override
  void createRule(Rule nested) {
    parent.createRule(new StartedRule(nested));
  }

  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("define-flag"))
      stack.push(new DefineFlagActionFactory(stack, this,
          attrs.getValue("name"), attrs.getValue("value")));
    else if (tag.equals("set-flag"))
      stack.push(new SetFlagActionFactory(stack, this,
          attrs.getValue("name"), attrs.getValue("value")));
    else if (tag.equals("if-flag"))
      stack.push(new IfFlagRuleFactory(stack, this,
          attrs.getValue("name"), attrs.getValue("value")));
    else if (tag.equals("if"))
      stack.push(new IfRuleFactory(stack, this, attrs.getValue("test")));
    else if (tag.equals("group"))
      stack.push(new GroupRuleFactory(stack, this));
    else if (tag.equals("script"))
      stack.push(new ScriptRuleFactory(stack, this));
    else if (tag.equals("linear-probability"))
      stack.push(new LinearProbabilityRuleFactory(stack, this));
    else if (tag.equals("complete"))
      stack.push(new CompleteActionFactory(stack, this));
    else if (tag.equals("terminate"))
      stack.push(new TerminateActionFactory(stack, this));
    else
      throw new SAXParseException("Expected probability|complete|terminate, got "
          + tag, null);
  }
}
