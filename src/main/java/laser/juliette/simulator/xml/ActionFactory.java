/*
 * Base class for actions that take exactly one duration child. The first child tag selects a
 * fixed, linear-range or triangular-range duration factory. That factory returns its Duration
 * through createRule(Duration), which each concrete action uses to build its rule. Nested rules
 * passed through createRule(Rule) are not supported.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

abstract class ActionFactory extends RuleFactory {
	
	protected ActionFactory(Stack<Parser> stack, RuleFactory parent) {
		super(stack, parent);
	}

	abstract void createRule(Duration duration);

	@Override
	void createRule(Rule nested) {
		throw new UnsupportedOperationException();
	}

	@Override
	void startElement(String tag, Attributes attrs) throws SAXException {
		// Because visited is set before the tag is checked, any second child element is rejected.
		if (visited)
			throw new SAXParseException("Action may only contain a single duration", null);
		
		visited = true;
		if (tag.equals("fixed")) {
			stack.push(new FixedDurationFactory(stack,this,attrs.getValue("value")));
		} else if (tag.equals("linear-range")) {
			stack.push(new LinearRangeDurationFactory(stack,this,attrs.getValue("min"),attrs.getValue("max")));
		} else if (tag.equals("triangular-range")) {
			stack.push(new TriangularRangeDurationFactory(stack,this,attrs.getValue("min"),attrs.getValue("max"),attrs.getValue("mode")));
		} else {
			throw new SAXParseException("Expected fixed|linear-range, got"+tag, null);
		}
	}
	
	/**
	 * Becomes true on the first child start tag and is never reset.
	 */
	private boolean visited = false;
}
