/*
 * Registers a listener when its element ends. Both the message class and the listener class are
 * loaded by name and added to the configuration factory as a pair. An unknown class surfaces as a
 * RuntimeException.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

class ListenerParser extends ConfigurationActionFactory {

	public ListenerParser(Stack<Parser> stack, ConfigurationFactory config,	String messagetype, String listenertype) {
		super(stack, config);
		this.messagetype = messagetype;
		this.listenertype = listenertype;
	}

	@Override
	void configure(ConfigurationFactory factory) {
		factory.addListener(load(messagetype), (Class)load(listenertype));
	}

	private String messagetype;
	private String listenertype;
}
