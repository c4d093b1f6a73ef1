/*
 * Parses the scenario element. Each message or poisson-messages child gets its own parser, which
 * appends an event factory to the shared scenario list when that child ends, so list order follows
 * the order of the closing tags. Any other child tag fails with a SAXParseException.
 */
package laser.juliette.simulator.xml;

import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.oracle.EventFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * &lt;scenario&gt; ::= message+
 * 
 */
class ScenarioParser extends Parser {
  private List<EventFactory> scenario;
  
  protected ScenarioParser(Stack<Parser> stack, List<EventFactory> scenario) {
    super(stack);
    this.scenario = scenario;
  }
  
  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("message"))
      stack.push(new ScenarioMessageParser(stack, scenario, attrs
          .getValue("type"), attrs.getValue("time")));
    else if (tag.equals("poisson-messages"))
      stack.push(new ScenarioPoissonMessagesParser(stack, scenario, attrs
          .getValue("type"), attrs.getValue("mean"), attrs.getValue("start"),
          attrs.getValue("count")));
    else
      throw new SAXParseException("Expected message, got " + tag, null);
  }
}
