/*
 * A configuration element that, when it ends, loads the named class by reflection and registers it
 * as the adjuster.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

class AdjusterParser extends ConfigurationActionFactory {
	
	AdjusterParser(Stack<Parser> stack, ConfigurationFactory config, String clazz) {
		super(stack, config);
		this.clazz = clazz;
	}

	@Override
	void configure(ConfigurationFactory factory) {
		factory.setAdjuster((Class) load(clazz));
	}

	private String clazz;
}
