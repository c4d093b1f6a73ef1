/*
 * A connector whose handler-connector kind element holds an optional exception template as its
 * child, plus parameter-name and continuation-action attributes. Exception templates are converted
 * in both directions by ObjectTemplateFactory, and a new one replaces the old. Empty or absent
 * attributes read back as null, and each setter fires a change event named after its property.
 */
package laser.lj.xml.structure;

import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.mutable.HandlerConnector;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.support.ObjectTemplateFactory;

import org.w3c.dom.Element;

public class StHandlerConnectorImpl extends StConnectorImpl implements HandlerConnector {

	public StHandlerConnectorImpl(Element wrap) {
		super(wrap);
	}

	public StHandlerConnectorImpl() {
		super("handler-connector");
		Element child = this.getConnectorKind();
		// continuation-action starts empty and parameter-name is absent, which getAttribute also
		// reports as "", so both getters return null at first.
		child.setAttribute("continuation-action", "");
	}

	public AggregateInstanceDescriptor getException() {
		if (this.getConnectorKind().hasChildNodes()) {
			return(AggregateInstanceDescriptor)new ObjectTemplateFactory().createObjectFromTemplate((Element)this.getConnectorKind().getFirstChild());}
		else return null;
	}

	public String getParameterName() {
		String name = this.getConnectorKind().getAttribute("parameter-name");
		if (name.equals(""))
			return null;
		else
			return name;
	}

	public  ContinuationAction getContinuationAction() {
		String action = this.getConnectorKind().getAttribute("continuation-action");
		if (action.equals(""))
			return null;
		else
			return ContinuationAction.valueOf(action);
	}

	public void setException(AggregateInstanceDescriptor exception) {
		// Keeping at most one child lets getException read the current template as the first
		// child.
		if (this.getConnectorKind().hasChildNodes())
			this.getConnectorKind().removeChild(this.getConnectorKind().getFirstChild());
		if (exception != null) {
			Element expr = new ObjectTemplateFactory().createObjectTemplate(exception);
			this.getConnectorKind().appendChild(expr);
		}
		this.notifier.fireChangeEvent(new ChangeEvent(this,"exception"));
	}

	public void setParameterName(String name) {
		// Requires a non-null name. Unlike the other setters, an empty name removes the attribute;
		// getParameterName returns null either way.
		if (name.equals("")) {
			this.getConnectorKind().removeAttribute("parameter-name");
		}
		else
			this.getConnectorKind().setAttribute("parameter-name",name);
		this.notifier.fireChangeEvent(new ChangeEvent(this,"parameterName"));
	}

	public void setContinuationAction(ContinuationAction action) {
		String actionStr = "";
		if(action!=null){
			actionStr= action.toString();
		}
		this.getConnectorKind().setAttribute("continuation-action",actionStr);
		this.notifier.fireChangeEvent(new ChangeEvent(this,"continuationAction"));
	}
}
