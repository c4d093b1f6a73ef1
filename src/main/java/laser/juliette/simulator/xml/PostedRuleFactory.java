/*
 * Parses the children of a posted element and wraps each rule they produce in a PostedRule before
 * handing it to the enclosing factory. Each child factory is pushed onto the shared stack with
 * this object as its parent, so its result comes back through createRule here. This tag set
 * replaces the one in RuleFactory, so agent, step, posted and started are not accepted directly
 * inside this element, while start and optout are accepted here but not in StartedRuleFactory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.PostedRule;
import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class PostedRuleFactory extends RuleFactory {
  PostedRuleFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack, parent);
  }
  
  /**
   * Every rule a child hands up is wrapped on its own, so two children give two PostedRule objects
   * at the parent.
   */
  @Override
  void createRule(Rule nested) {
    parent.createRule(new PostedRule(nested));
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
    else if (tag.equals("start")) 
      stack.push(new StartActionFactory(stack, this));
    else if (tag.equals("optout"))
      stack.push(new OptOutActionFactory(stack, this));
    else
      throw new SAXParseException("Expected probability|start|optout, got "
          + tag, null);
    
  }
}
