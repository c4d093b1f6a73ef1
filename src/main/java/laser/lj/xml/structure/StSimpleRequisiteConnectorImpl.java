/*
 * Stores a simple requisite connector's predicate expression and exception template as children of
 * the connector-kind element. The predicate-expression element is expected first and the
 * external-object template last. Getters and setters find each part only by checking the tag of
 * the first or last child, so those two positions must be kept. A connector of this kind has no
 * target.
 */
package laser.lj.xml.structure;

import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.Step;
import laser.lj.ast.structure.mutable.MultipleParentException;
import laser.lj.ast.structure.mutable.SimpleRequisiteConnector;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.support.ObjectTemplateFactory;

import org.w3c.dom.Element;

public class StSimpleRequisiteConnectorImpl
	extends StRequisiteConnectorImpl
	implements SimpleRequisiteConnector
{
	/**
	 * Constructor for loaded simple requisite connectors.
	 * @param element The element node associated with this connector
	 */
	public StSimpleRequisiteConnectorImpl(Element element)
	{
		super(element);
	}
	
	public StSimpleRequisiteConnectorImpl()
	{
		super("simple-requisite-connector");
	}

	public void setExceptionTemplate(AggregateInstanceDescriptor template)
	{
		Element last = (Element)getConnectorKind().getLastChild();
		
		// Only an external-object in last position counts as the current template, and any other
		// last child is left in place. A null template just clears it.
		if(last != null && last.getTagName().equals("external-object"))
			getConnectorKind().removeChild(last);
		
		if(template != null)
			getConnectorKind().appendChild(new ObjectTemplateFactory().
					createObjectTemplate(template));
		notifier.fireChangeEvent(new ChangeEvent(this, "exception"));
	}

	public void setPredicateExpression(String expr)
	{
		Element first = (Element)getConnectorKind().getFirstChild();
		
		if(first != null && first.getTagName().equals("predicate-expression"))
			getConnectorKind().removeChild(first);
		
		if(expr != null)
		{
			Element predicate = document.createElement("predicate-expression");
			predicate.setAttribute("expression", expr);	
			// Inserting before the last child keeps the predicate ahead of an exception template.
			// Children [predicate, external-object] become [external-object] after the removal and
			// then [new predicate, external-object]. When no children remain, getLastChild is null
			// and insertBefore appends, per DOM.
			getConnectorKind().insertBefore(predicate, 
					getConnectorKind().getLastChild());
		}
		notifier.fireChangeEvent(new ChangeEvent(this, "expression"));
	}

	/**
	 * Simple connectors do not possess a target.
	 * This method should never be used. Calling it will simply throw an 
	 * UnsupportedOperationException.
	 */
	@Override
	public void setTarget(Step step)
		throws MultipleParentException
	{
		throw new UnsupportedOperationException
			("Simple requisites cannot have a target!");
	}
	
	/**
	 * Simple connectors do not possess a target.
	 */
	@Override
	public Step getTarget()
	{
		return null;
	}

	public AggregateInstanceDescriptor getExceptionTemplate()
	{
		Element last = (Element)getConnectorKind().getLastChild();
		if(last != null && last.getTagName().equals("external-object"))
			return (AggregateInstanceDescriptor) new ObjectTemplateFactory().createObjectFromTemplate
				((Element)getConnectorKind().getLastChild());
		else
			return null;
	}

	public String getPredicateExpression()
	{
		Element first = (Element)getConnectorKind().getFirstChild();
		// The result is null when there is no leading predicate-expression child, while a
		// predicate element without an expression attribute yields an empty string.
		if(first != null && first.getTagName().equals("predicate-expression"))
			return ((Element) getConnectorKind().getFirstChild()).getAttribute("expression");
		else
			return null;
	}
}
