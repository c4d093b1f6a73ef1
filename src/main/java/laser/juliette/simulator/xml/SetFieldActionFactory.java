/*
 * Builds a SetFieldAction for the named parameter and accepts only field children. Every field
 * child writes into one shared descriptor whose type name is only a placeholder, and createRule
 * passes that descriptor to the action.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.SetFieldAction;
import laser.lj.template.AggregateInstanceDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SetFieldActionFactory extends ImmediateActionFactory {
  private String param;

  protected SetFieldActionFactory(Stack<Parser> stack,
      RuleFactory parent, String param) {
    super(stack, parent);
    this.param = param;
  }

  @Override
  void createRule() {
    parent.createRule(new SetFieldAction(param, id));
  }

  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    // Any child other than field fails with a plain SAXException rather than a SAXParseException.
    if (tag.equals("field")) {
      stack.push(new FieldParser(stack, id, attrs.getValue("name")));
    } else throw new SAXException("Expected field, got: " + tag);
  }

  /**
   * Placeholder instance descriptor that collects the fields to set.
   */
  private AggregateInstanceDescriptor id = new AggregateInstanceDescriptor("dummy");
}
