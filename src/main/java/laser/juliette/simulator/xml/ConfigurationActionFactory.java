/*
 * Base class for leaf configuration elements, which may contain no child elements. When the
 * element ends, the subclass applies its one setting to the shared ConfigurationFactory, and then
 * the base end handling runs.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class ConfigurationActionFactory extends Parser {
	
	protected ConfigurationActionFactory(Stack<Parser> stack, ConfigurationFactory config) {
		super(stack);
		this.config = config;
	}

	abstract void configure(ConfigurationFactory factory);

	@Override
	void startElement(String tag, Attributes attrs)	throws SAXException {
		throw new SAXException("Configuration actions may not contain elements");
	}
	
	@Override
	void endElement() {
		configure(config);
		super.endElement();
	}
	
	/**
	 * Turns a missing class into an unchecked RuntimeException, so configure implementations need
	 * no throws clause.
	 */
	protected Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	private ConfigurationFactory config;
}
