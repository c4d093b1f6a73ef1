/*
 * Adds one message event to the scenario list, built from the parsed type instance and a fixed
 * delay taken from the time attribute.
 */
package laser.juliette.simulator.xml;

import java.util.List;
import java.util.Stack;

import laser.juliette.simulator.oracle.EventFactory;
import laser.juliette.simulator.oracle.FixedDuration;
import laser.juliette.simulator.oracle.MessageEventFactory;

class ScenarioMessageParser extends TypeParser {
  private List<EventFactory> scenario;
  private String time;
  
  ScenarioMessageParser(Stack<Parser> stack, 
      List<EventFactory> scenario,
      String type, String time) {
    super(stack, type);
    this.scenario = scenario;
    this.time = time;
  }
  
  /**
   * Runs after nested fields were parsed into the instance; time "250" gives FixedDuration(250),
   * and a missing time throws NumberFormatException.
   */
  @Override
  void endElement() {
    scenario.add(new MessageEventFactory(getInstance(), 
              new FixedDuration(Long.valueOf(time))));
    super.endElement();
  }
}
