/*
 * A binding whose constant-binding kind element holds at most one child: an object template that
 * ObjectTemplateFactory builds from an AggregateInstanceDescriptor. setTemplate replaces that
 * child, or just clears it when given null, and fires a template event. getTemplate rebuilds a
 * descriptor from the stored template on each call.
 */
package laser.lj.xml.structure;

import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.mutable.ConstantBinding;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.support.ObjectTemplateFactory;

import org.w3c.dom.Element;

public class StConstantBindingImpl extends StBindingImpl implements ConstantBinding {

	public StConstantBindingImpl(Element element) {
		super(element);
	}

	public StConstantBindingImpl() {
		super("constant-binding");
	}

	public void setTemplate(AggregateInstanceDescriptor template) {
		// Removing the old template first keeps a single child, so getTemplate's first-child read
		// returns the current one.
		if (this.getBindingKind().hasChildNodes())
			this.getBindingKind().removeChild(this.getBindingKind().getFirstChild());
		if (template != null) {			
			Element child = new ObjectTemplateFactory().createObjectTemplate(template);
			this.getBindingKind().appendChild(child);
		}
		this.notifier.fireChangeEvent(new ChangeEvent(this,"template"));
	}

	public AggregateInstanceDescriptor getTemplate() {
		if (this.getBindingKind().hasChildNodes()) {
			return ((AggregateInstanceDescriptor)new ObjectTemplateFactory().createObjectFromTemplate((Element)this.getBindingKind().getFirstChild()));
		}
		else
			return null;
	}

}
