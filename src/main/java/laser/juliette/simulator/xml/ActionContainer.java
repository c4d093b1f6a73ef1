/*
 * Base class for XML handlers whose children are actions or rules. On each child start tag it
 * pushes the matching factory onto the shared parser stack and passes itself as that factory's
 * parent. The child later hands back the rule it built by calling createRule on this object.
 * Attribute values are passed on as raw strings, and an absent attribute arrives as null.
 * Subclasses decide what to do with the rules they receive and when to report upward.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

abstract class ActionContainer extends RuleFactory {
	
	protected ActionContainer(Stack<Parser> stack, RuleFactory parent) {
		super(stack, parent);
	}
	
	/**
	 * The stack grows with the XML nesting: each child factory sits above this one while its
	 * element is open.
	 */
	@Override
	void startElement(String tag, Attributes attrs) throws SAXException {
		if (tag.equals("ignore")) {
			stack.push(new IgnoreActionFactory(stack, this));
		} else if (tag.equals("define-flag")) {
			stack.push(new DefineFlagActionFactory(stack,this,attrs.getValue("name"),attrs.getValue("value")));
		} else if (tag.equals("set-flag")) {
			stack.push(new SetFlagActionFactory(stack,this,attrs.getValue("name"),attrs.getValue("value")));
		} else if (tag.equals("if-flag")) {
			stack.push(new IfFlagRuleFactory(stack,this,attrs.getValue("name"),attrs.getValue("value")));
		} else if (tag.equals("if")) {
			stack.push(new IfRuleFactory(stack,this,attrs.getValue("test")));
		} else if (tag.equals("group")) {
			stack.push(new GroupRuleFactory(stack,this));
		} else if (tag.equals("script")) {
			stack.push(new ScriptRuleFactory(stack,this));
		} else if (tag.equals("complete")) {
			stack.push(new CompleteActionFactory(stack,this));
		} else if (tag.equals("terminate")) {
			stack.push(new TerminateActionFactory(stack,this));
		} else if (tag.equals("start")) {
			stack.push(new StartActionFactory(stack,this));
		} else if (tag.equals("optout")) {
			stack.push(new OptOutActionFactory(stack,this));
		} else if (tag.equals("set")) {
			stack.push(new SetActionFactory(stack,this,attrs.getValue("parameter")));
		} else if (tag.equals("set-field")) {
			stack.push(new SetFieldActionFactory(stack,this,attrs.getValue("parameter")));
		} else if (tag.equals("linear-probability")) {
			stack.push(new LinearProbabilityRuleFactory(stack, this));
		} else if (tag.equals("send")) {
			stack.push(new SendActionFactory(stack,this));
		} else {
			// An unrecognised or misspelled tag fails the parse instead of being skipped.
			throw new SAXParseException("Expected an action, got "+tag, null);
		}
	}
}
