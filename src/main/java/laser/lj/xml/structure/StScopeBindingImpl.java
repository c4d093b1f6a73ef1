/*
 * Keeps a scope binding's mode and name in parent as the kind and name-in-parent attributes of the
 * binding-kind element, where an empty string means unset. Setters write the attribute and fire a
 * ChangeEvent, and getters map the empty string back to null.
 */
package laser.lj.xml.structure;

import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.mutable.ScopeBinding;

import org.w3c.dom.Element;

public class StScopeBindingImpl extends StBindingImpl 
								implements ScopeBinding 
{
	/**
	 * Constructor for loaded Scope Bindings.
	 * @param element The element node associated with this binding.
	 */
	public StScopeBindingImpl(Element element) 
	{
		super(element);
	}
	
	/**
	 * Constructor for new Scope Bindings. 
	 */
	public StScopeBindingImpl() 
	{
		super("scope-binding");
		Element child = getBindingKind();
		child.setAttribute("name-in-parent", "");
		child.setAttribute("kind", "");
	}

	public laser.lj.ast.structure.ScopeBinding.Mode getMode() 
	{
		// The stored text goes to Mode.valueOf, so it must be the exact name of a Mode constant or
		// an IllegalArgumentException is thrown.
		String mode = getBindingKind().getAttribute("kind");
		if(mode.equals("")) 
			return null;
		else 
			return laser.lj.ast.structure.ScopeBinding.Mode.valueOf(mode);
	}

	public String getNameInParent() 
	{
		String name = getBindingKind().getAttribute("name-in-parent");
		if(name.equals("")) 
			return null; 
		else 
			return name;
	}

	public void setMode(laser.lj.ast.structure.ScopeBinding.Mode mode) 
	{
		// A null mode is written as an empty string, which getMode reads back as null.
		String modeStr = "";
		if(mode != null)
			modeStr = mode.toString();
		getBindingKind().setAttribute("kind", modeStr);
		notifier.fireChangeEvent(new ChangeEvent(this, "mode"));
	}

	public void setNameInParent(String name)
	{
		getBindingKind().setAttribute("name-in-parent", name);
		notifier.fireChangeEvent(new ChangeEvent(this, "nameInParent"));
	}
}
