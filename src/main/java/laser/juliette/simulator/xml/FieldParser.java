/*
 * Parses one named field of an aggregate instance. Its single child is either a type, parsed by a
 * pushed TypeParser, or a simple boolean, real, integer or string value that is set on the
 * instance at once. Simple values push no parser, so their end tag arrives here too. The keepscope
 * flag marks that case so the extra end tag is absorbed without popping.
 */
package laser.juliette.simulator.xml;

import java.util.Stack;

import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.template.SimpleInstanceDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class FieldParser extends Parser {
	
	public FieldParser(Stack<Parser> stack,
			AggregateInstanceDescriptor instance, String name) {
		super(stack);
		this.instance = instance;
		this.name = name;
	}

	@Override
	void startElement(String tag, Attributes attrs) throws SAXException {
		if (visited)
			throw new SAXParseException("Field can only contain a single value", null);
		visited = true;

		if (tag.equals("type")) {
			nested = new TypeParser(stack, attrs.getValue("name"));
			stack.push(nested);
		} else if (tag.equals("boolean")) {
			// Only the field's own end tag, which follows this one, should pop this parser.
			keepscope = true;
			instance.setField(name, new SimpleInstanceDescriptor(
					Boolean.valueOf(attrs.getValue("value"))));
		} else if (tag.equals("real")) {
			keepscope = true;
			instance.setField(name, new SimpleInstanceDescriptor(
					Float.valueOf(attrs.getValue("value"))));
		} else if (tag.equals("integer")) {
			keepscope = true;
			instance.setField(name, new SimpleInstanceDescriptor(
					Integer.valueOf(attrs.getValue("value"))));
		} else if (tag.equals("string")) {
			keepscope = true;
			instance.setField(name, new SimpleInstanceDescriptor(
					attrs.getValue("value")));
		} else {
			throw new SAXParseException(
					"Expected type|boolean|real|integer|string, got " + tag,
					null);
		}
	}

	/**
	 * A simple value arrives here twice: first its own end tag, which only clears keepscope, then
	 * the field's end tag, which pops. For a type child, the TypeParser's instance is stored
	 * before popping.
	 */
	@Override
	void endElement() {
		if (nested != null)
			instance.setField(name, nested.getInstance());
		if (!keepscope)
			stack.pop();
		else
			keepscope = false;
	}


	private boolean visited = false;
	private boolean keepscope = false;
	private AggregateInstanceDescriptor instance;
	private TypeParser nested;
	private String name;
}
