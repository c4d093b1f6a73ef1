package laser.juliette.simulator.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;
import laser.juliette.simulator.oracle.EventFactory;
import laser.juliette.simulator.oracle.OracleConfiguration;
import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that feeds the elements of a simulation XML to the parser stack: the root element
 * starts a SimulationParser, every other start tag goes to the parser on top, and every end tag
 * too. The parsers fill the configuration, rules and scenario collected here.
 */
class JSimHandler extends DefaultHandler {
  private Stack<Parser> stack = new Stack<Parser>();
  private ConfigurationFactory config = new ConfigurationFactory();
  private List<Rule> rules = new ArrayList<Rule>();
  private List<EventFactory> scenario = new ArrayList<EventFactory>();
  
  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attrs) throws SAXException {
    if (stack.isEmpty()) {
      // Uses localName, which SAX fills only when the parser does namespace processing.
      if (!localName.equals("simulation"))
        throw new SAXParseException("Expected simulation, got " + localName, null);
      // The runs attribute is passed as is, null when absent.
      stack.push(new SimulationParser(stack, config, rules, scenario,
          attrs.getValue("runs")));
    }
    else stack.peek().startElement(localName, attrs);
  }
  
  @Override
  public void endElement(String uri, String localName, String qName) {
    // Every end tag, the root's included, goes to the top parser; peek throws on an empty stack.
    stack.peek().endElement();
  }
  
  OracleConfiguration getConfiguration() {
    // Passes the lists the parsers filled, so call this only after parsing ends.
    return new OracleConfiguration(config, rules, scenario);
  }
}
