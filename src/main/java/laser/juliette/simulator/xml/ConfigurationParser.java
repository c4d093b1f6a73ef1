/*
 * Handles the configuration section of the XML. The constructor records the run count on the
 * factory. Each child tag then pushes a leaf parser that applies one setting to that same factory
 * when its element closes.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.ConfigurationFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class ConfigurationParser extends Parser {

	protected ConfigurationParser(Stack<Parser> stack, ConfigurationFactory config, int runs) {
		super(stack);
		this.config = config;
		// The run count is set at construction, before any child element is read.
		config.setRuns(runs);
	}

	/**
	 * Attributes are read at start time. Adjuster, trace, oracle and summarizer take a class name.
	 * Listener takes a message class and a listener class, and property takes a name and a value.
	 */
	@Override
	void startElement(String tag, Attributes attrs) throws SAXException {
		if (tag.equals("adjuster")) {
			stack.push(new AdjusterParser(stack,config,attrs.getValue("class")));
		} else if (tag.equals("trace")) {
			stack.push(new TraceParser(stack,config,attrs.getValue("class")));
		} else if (tag.equals("oracle")) {
			stack.push(new OracleParser(stack,config,attrs.getValue("class")));
		} else if (tag.equals("summarizer")) {
			stack.push(new SummarizerParser(stack,config,attrs.getValue("class")));
		} else if (tag.equals("listener")) {
			stack.push(new ListenerParser(stack,config,attrs.getValue("message"),attrs.getValue("class")));
		} else if (tag.equals("property")) {
			stack.push(new PropertyParser(stack,config,attrs.getValue("name"),attrs.getValue("value")));
		} else {
			// Any other tag aborts the parse.
			throw new SAXParseException("Expected adjuster|trace|summarizer|listener, got "+tag, null);
		}
	}

	private ConfigurationFactory config;
}
