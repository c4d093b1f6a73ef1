package laser.juliette.simulator.oracle;

import java.util.HashMap;
import java.util.Map;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.UnknownParameter;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

/**
 * Passes the item to its rule when the JEXL test, over the item's parameters by name, is true.
 */
public class IfRule extends Rule
{
	private JexlExpression test;
	private Rule rule;

	public IfRule (String expression, Rule rule)
	{
		// Parsed once here, so a malformed test fails while the simulation XML is read.
		this.test = jexl.createExpression(expression);
		this.rule = rule;
	}

	@Override
	boolean fire(AgendaItem item, Oracle oracle)
	{
		try
		{
			// Rebuilt on every call, so the test sees the item's current parameter values.
			Map<String, Object> parameters = new HashMap<String, Object>();
			for (String name : item.parameterNames())
				parameters.put(name, item.getParameter(name));

			// A test that cannot be evaluated for this item (it names a parameter the item lacks,
			// say) is not true for it.
			try
			{
				// Only a Boolean true passes; a number or the string "true" counts as false.
				if (! Boolean.TRUE.equals(test.evaluate(new MapContext(parameters))))
					return false;
			} catch (JexlException e)
			{
				return false;
			}

			return rule.fire(item, oracle);

		} catch (AMSException e)
		{
			// Failures reading the item's parameters do not make the test false; they propagate
			// unchecked.
			throw new RuntimeException(e);
		} catch (UnknownParameter e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parameters are instances of the process's own classes, which the default (restricted) JEXL
	 * permissions would hide.
	 */
	private static JexlEngine jexl = new JexlBuilder().permissions(JexlPermissions.UNRESTRICTED).create();
}
