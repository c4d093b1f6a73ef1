/*
 * Builds a TerminateAction from an exception child's type instance and the duration handled by
 * ActionFactory; other children go to ActionFactory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.TerminateAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TerminateActionFactory extends ActionFactory {
  /**
   * Set by the exception child. createRule reads it, and a later exception child replaces an
   * earlier one.
   */
  private TypeParser parser;

  TerminateActionFactory(Stack<Parser> stack, RuleFactory parent) {
    super(stack, parent);
  }

  @Override
  void createRule(Duration duration) {
    parent.createRule(new TerminateAction(parser.getInstance(), duration));
  }

  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("exception")) {
      parser = new TypeParser(stack, attrs.getValue("type"));
      stack.push(parser);
    }
    else super.startElement(tag, attrs);
  }
}
