/*
 * A binding whose kind child is a channel-binding element carrying channel-name and kind
 * attributes. Null values are written as empty strings and read back as null, so unset values
 * round-trip. Each setter fires a change event named after its property.
 */
package laser.lj.xml.structure;

import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.mutable.ChannelBinding;

import org.w3c.dom.Element;

public class StChannelBindingImpl extends StBindingImpl implements ChannelBinding  {

	public StChannelBindingImpl(Element element) {
		super(element);
	}

	public StChannelBindingImpl() {
		super("channel-binding");
		Element child = getBindingKind();
		child.setAttribute("channel-name","");
		child.setAttribute("kind","");
	}

	public void setChannelName(String name) {
		String nameStr="";
		if(name != null){
			nameStr = name;
		}
		getBindingKind().setAttribute("channel-name", nameStr);
		notifier.fireChangeEvent(new ChangeEvent(this,"channelName"));
	}

	public void setMode(Mode mode ) {
		String modeStr="";
		if(mode !=null){
			modeStr = mode.toString();
		}
		getBindingKind().setAttribute("kind",modeStr);
		notifier.fireChangeEvent(new ChangeEvent(this,"mode"));
	}

	public String getChannelName() {
		String name = getBindingKind().getAttribute("channel-name");
		if(name.equals("")){
			return null;
		}
		return name;
	}

	public Mode getMode() {
		String mode = getBindingKind().getAttribute("kind");
		if(mode.equals("")){
			return null;
		}
		// Relies on Mode.toString giving the constant name that setMode wrote; text that names no
		// constant makes valueOf throw IllegalArgumentException.
		return Mode.valueOf(mode);
	}




}
