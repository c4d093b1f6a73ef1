/*
 * Base class for actions that have neither children nor a duration. Any child element or nested
 * rule throws UnsupportedOperationException. At the end tag the subclass builds its action with
 * createRule(), and then the base end handling runs.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.juliette.simulator.oracle.Rule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class ImmediateActionFactory extends RuleFactory {

	protected ImmediateActionFactory(Stack<Parser> stack, RuleFactory parent) {
		super(stack, parent);
	}

	abstract void createRule();
	
	@Override
	void createRule(Rule nested) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	void startElement(String name, Attributes attrs) throws SAXException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	void endElement() {
		createRule();
		super.endElement();
	}
}
