/*
 * Stores a reaction connector's message and parameter name inside the connector-kind element: the
 * parameter name as an attribute and the message as an object template in that element's first
 * child. ObjectTemplateFactory converts between descriptors and template elements in both
 * directions, and each setter fires a ChangeEvent after it edits the DOM.
 */
package laser.lj.xml.structure;

import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.mutable.ReactionConnector;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.support.ObjectTemplateFactory;

import org.w3c.dom.Element;

public class StReactionConnectorImpl extends StConnectorImpl 
	implements ReactionConnector 
{

	public StReactionConnectorImpl(Element node) 
	{
		super(node);
	}
	
	/**
	 * Constructor for new Reaction Connectors.
	 */
	public StReactionConnectorImpl() 
	{
		super("reaction-connector");
		// An empty parameter-name attribute means no name, and getParameterName turns it back into
		// null.
		getConnectorKind().setAttribute("parameter-name", "");
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.ReactionConnector#getMessage()
	 */
	public AggregateInstanceDescriptor getMessage() 
	{
		// The message is rebuilt from the first child on every call; a connector kind with no
		// children has no message.
		if(getConnectorKind().hasChildNodes())
			return (AggregateInstanceDescriptor) new ObjectTemplateFactory().createObjectFromTemplate(
					(Element)getConnectorKind().getFirstChild());
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.ReactionConnector#getParameterName()
	 */
	public String getParameterName() 
	{
		String name = getConnectorKind().getAttribute("parameter-name");
		if(name.equals(""))
			return null;
		else
			return name;
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.mutable.ReactionConnector#setMessage(laser.lj.template.AggregateInstanceDescriptor)
	 */
	public void setMessage(AggregateInstanceDescriptor message) 
	{
		// Remove the current message if there is one.
		if(getConnectorKind().hasChildNodes())
			getConnectorKind().removeChild(getConnectorKind().getFirstChild());
		
		// Add the new message.
		if(message != null)
		getConnectorKind().appendChild(new ObjectTemplateFactory().createObjectTemplate(message));
		// Passing null clears the message, because the old child is removed before the null check;
		// the event fires either way.
		notifier.fireChangeEvent(new ChangeEvent(this, "message"));
	}

	/* (non-Javadoc)
	 * @see laser.lj.ast.structure.mutable.ReactionConnector#setParameterName(java.lang.String)
	 */
	public void setParameterName(String name) 
	{
		getConnectorKind().setAttribute("parameter-name", name);
		notifier.fireChangeEvent(new ChangeEvent(this, "parameterName"));
	}

}
