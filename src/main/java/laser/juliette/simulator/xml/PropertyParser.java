/*
 * Records one name and value pair from the element's attributes and, when configure is called,
 * stores it as a property on the configuration factory.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

public class PropertyParser extends ConfigurationActionFactory {
  private String name, value;

  PropertyParser(Stack<Parser> stack, ConfigurationFactory config,
      String name, String value) {
    super(stack, config);
    this.name = name;
    this.value = value;
  }
  
  @Override
  void configure(ConfigurationFactory factory) {
    factory.setProperty(name, value);
  }
}
