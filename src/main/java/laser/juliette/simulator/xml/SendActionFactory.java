/*
 * Builds a SendAction from a message child's type instance and the duration handled by
 * ActionFactory, and passes it to the parent rule factory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.SendAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SendActionFactory extends ActionFactory {
  /**
   * Set by the message child. createRule reads it, so a message element must be parsed first, and
   * a later message child replaces an earlier one.
   */
  private TypeParser parser;
  
  SendActionFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack, parent);
  }
  
  
  @Override
  void createRule(Duration duration) {
    parent.createRule(new SendAction(parser.getInstance(), duration));
  }
  
  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("message")) {
      parser = new TypeParser(stack, attrs.getValue("type"));
      stack.push(parser);
    }
    else super.startElement(tag, attrs);
  }
}
