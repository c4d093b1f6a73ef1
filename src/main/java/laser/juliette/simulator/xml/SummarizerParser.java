/*
 * Keeps the class name from the element and, when configure runs, passes the result of load for
 * that name to the factory as the summarizer class.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

/**
 * &lt;summarizer&gt; ::= name
 *
 */
class SummarizerParser extends ConfigurationActionFactory {
  private String clazz;

  public SummarizerParser(Stack<Parser> stack, ConfigurationFactory config,
      String clazz) {
    super(stack, config);
    this.clazz = clazz;
  }

  @Override
  void configure(ConfigurationFactory factory) {
    factory.setSummarizer((Class) load(clazz));
  }
}
