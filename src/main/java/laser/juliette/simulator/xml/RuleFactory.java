/*
 * Base for the parsers that build rules. Each factory pushes child factories onto the shared stack
 * with itself as parent, and a finished child reports its rule upward by calling the parent's
 * createRule.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

abstract class RuleFactory extends Parser {
  /**
   * Called when any element is successfully parsed.
   */
  abstract void createRule(Rule rule);
  
  /**
   * Receives this factory's finished rules; it is null for the top-level RulesParser, which stores
   * rules instead of forwarding them.
   */
  protected RuleFactory parent;
  
  protected RuleFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack);
    this.parent = parent;
  }

  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("agent"))
      stack.push(new AgentRuleFactory(stack, this, attrs.getValue("name")));
    else if (tag.equals("step"))
      stack.push(new StepRuleFactory(stack, this, attrs.getValue("name")));
    else if (tag.equals("posted"))
      stack.push(new PostedRuleFactory(stack, this));
    else if (tag.equals("started"))
      stack.push(new StartedRuleFactory(stack, this));
    else
      throw new SAXParseException("Expected agent|step|posted|started, got "
           + tag, null);
  }
}
