/*
 * Adds one event factory that emits several messages of the parsed type, timed by a
 * PoissonDistribution built from the mean, start and count attributes.
 */
package laser.juliette.simulator.xml;

import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.oracle.EventFactory;
import laser.juliette.simulator.oracle.MultipleMessageEventFactory;
import laser.juliette.simulator.oracle.PoissonDistribution;

class ScenarioPoissonMessagesParser extends TypeParser {
  private List<EventFactory> scenario;
  private int mean;
  private int start;
  private int count;
  
  ScenarioPoissonMessagesParser(Stack<Parser> stack, List<EventFactory> scenario,
        String type, String mean, String start, String count) {
    super(stack, type);
    this.scenario = scenario;
    // These values are parsed in the constructor, so a missing or non-integer attribute throws
    // NumberFormatException while the opening tag is handled, before any field children are read.
    this.mean = Integer.parseInt(mean);
    this.start = Integer.parseInt(start);
    this.count = Integer.parseInt(count);
  }
  
  @Override
  void endElement() {
    scenario.add(new MultipleMessageEventFactory(getInstance(),
        new PoissonDistribution(mean, start, count)));
    super.endElement();
  }
}
