/*
 * Handles the children of the simulation element: configuration, rules and scenario each get their
 * own parser, which writes into objects supplied by the caller. The runs attribute is parsed here
 * and handed to the configuration parser.
 */
package laser.juliette.simulator.xml;

import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;
import laser.juliette.simulator.oracle.EventFactory;
import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class SimulationParser extends Parser {
  private ConfigurationFactory config;
  private List<Rule> rules;
  private List<EventFactory> scenario;
  
  /**
   * Field initializers run before this body, so runs stays 1 when the attribute is absent;
   * runs="5" sets 5, and runs="abc" throws "Expected number, got abc".
   */
  SimulationParser(Stack<Parser> stack, ConfigurationFactory config, 
      List<Rule> rules, List<EventFactory> scenario,
      String runs) throws SAXParseException {
    super(stack);
    this.rules = rules;
    this.scenario = scenario;
    this.config = config;
    if (runs != null) {
      try {
        this.runs = Integer.parseInt(runs);
      }
      catch (NumberFormatException nfe) {
        throw new SAXParseException("Expected number, got " + runs, null);
      }
    }
  }
  
  @Override
  void startElement(String tag, Attributes attrs) throws SAXException {
    if (tag.equals("configuration"))
      stack.push(new ConfigurationParser(stack, config, runs));
    else if (tag.equals("rules"))
      stack.push(new RulesParser(stack, rules));
    else if (tag.equals("scenario"))
      stack.push(new ScenarioParser(stack, scenario));
    else throw new SAXParseException("Expected rules | scenario, got " + tag,
      null);
  }
  
  private int runs = 1;
}
