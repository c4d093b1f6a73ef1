/*
 * Builds a SetAction that assigns the instance parsed from a single type child to the named
 * parameter, and passes it to the parent rule factory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.SetAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SetActionFactory extends ImmediateActionFactory {
  private String parameter;
  /**
   * Null until the type child starts. A second type child is rejected, and createRule reads this
   * field, so exactly one type element is needed first.
   */
  private TypeParser parser;
  
  protected SetActionFactory(Stack<Parser> stack, 
      RuleFactory parent, String parameter) {
    super(stack, parent);
    this.parameter = parameter;
  }
  
  @Override
  void createRule() {
    parent.createRule(new SetAction(parameter, parser.getInstance()));
  }
  
  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("type")) {
      if (parser != null) 
        throw new SAXParseException("Set may ony contain a single type", null);
      parser = new TypeParser(stack, attrs.getValue("name"));
      stack.push(parser);
    }
    else throw new SAXParseException("Expected type, got: " + tag, null);
  }
}
