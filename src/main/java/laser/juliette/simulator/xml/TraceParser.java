/*
 * Keeps the class name from the element and, when configure runs, passes the result of load for it
 * to the factory as the trace class.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

/**
 * &lt;trace&gt; ::= name
 */
class TraceParser extends ConfigurationActionFactory {
  private String clazz;
  
  TraceParser(Stack<Parser> stack, ConfigurationFactory config, String clazz) {
    super(stack, config);
    this.clazz = clazz;
  }
  
  @Override
  void configure(ConfigurationFactory factory) {
    factory.setTrace((Class) load(clazz));
  }
}
