/*
 * Base class for duration elements, which are leaves. They reject child elements and nested rules.
 * At their end tag they build a Duration, hand it to the owning action, and pop themselves off the
 * stack.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Duration;
import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

abstract class DurationFactory extends RuleFactory {

	DurationFactory(Stack<Parser> stack, ActionFactory parent) {
		super(stack, parent);
		this.parent = parent;
	}
	
	abstract Duration createDuration();

	@Override
	void createRule(Rule nested) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	void startElement(String tag, Attributes attrs) throws SAXException {
		throw new SAXParseException("Durations should not have children.", null);
	}

	@Override
	void endElement() {
		parent.createRule(createDuration());
		stack.pop();
	}

	/**
	 * Typed as ActionFactory and shadowing the inherited parent, so that endElement reaches the
	 * createRule(Duration) overload.
	 */
	private ActionFactory parent;
}
