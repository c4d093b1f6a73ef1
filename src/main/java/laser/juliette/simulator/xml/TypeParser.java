/*
 * Parses a typed value. The descriptor exists from construction, each field child gets a
 * FieldParser that writes into it, and owners keep a reference and read it later through
 * getInstance. Only field children are accepted.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.lj.template.AggregateInstanceDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TypeParser extends Parser {
  private AggregateInstanceDescriptor instance;

  TypeParser(Stack<Parser> stack, String type) {
    super(stack);
    instance = new AggregateInstanceDescriptor(type);
  }

  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("field")) {
      stack.push(new FieldParser(stack, instance, attrs.getValue("name")));
    } else throw new SAXParseException("Expected field, got " + tag, null);
  }

  AggregateInstanceDescriptor getInstance()  {
    return instance;
  }
}
