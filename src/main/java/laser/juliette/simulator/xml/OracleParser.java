/*
 * Sets the oracle class on the ConfigurationFactory: configure loads the class named by clazz and
 * hands it to setOracle.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

/**
 * &lt;oracle&gt; ::= name
 */
class OracleParser extends ConfigurationActionFactory {
  private String clazz;
  
  OracleParser(Stack<Parser> stack, ConfigurationFactory config, String clazz) {
    super(stack, config);
    this.clazz = clazz;
  }
  
  @Override
  void configure(ConfigurationFactory factory) {
    factory.setOracle((Class) load(clazz));
  }
}
