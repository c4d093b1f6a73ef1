/*
 * Wraps an interface-decl element holding kind and name attributes and an optional object template
 * as its first child. Empty or absent attributes read back as null. setTemplate replaces the
 * child, and templates convert through ObjectTemplateFactory in both directions. Each setter fires
 * a change event named after its property. getParentNode wraps the parent element as a step
 * declaration without checking its tag.
 */
package laser.lj.xml.structure;

import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.mutable.InterfaceDeclaration;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.support.ObjectTemplateFactory;

import org.w3c.dom.Element;

public class StInterfaceDeclarationImpl extends StructureNodeImpl implements
InterfaceDeclaration {

	public StInterfaceDeclarationImpl(Element element) {
		super(element);
	}
	
	public StInterfaceDeclarationImpl() {
		super("interface-decl");
		
		// the name attribute and template are not set by default
		node.setAttribute("kind", "");
	}
	
	public DeclarationKind getDeclarationKind() {
		String kind = this.getNode().getAttribute("kind");
		if (kind.equals(""))
			return null;
		else
			return DeclarationKind.valueOf(kind);
	}

	public String getName() {
		// A missing name attribute is read by getAttribute as "", so a fresh declaration reports
		// null.
		if(this.getNode().getAttribute("name").equals(""))
			return null;
		else
			return super.getNode().getAttribute("name");
	}

	public AggregateInstanceDescriptor getTemplate() {
	
		// Whatever first child exists is treated as the template element.
		if (this.getNode().hasChildNodes()) {
			return((AggregateInstanceDescriptor)new ObjectTemplateFactory().createObjectFromTemplate((Element)this.getNode().getFirstChild()));
		} 
		else
			return null;
	}

	@Override
	public StepDeclaration getParentNode() {
		// The parent element is wrapped directly, so it is assumed to be a step declaration.
		ASTNodeImpl parent = (ASTNodeImpl)super.getParentNode();
		if (parent == null)
			return null;
		else
			return new StStepDeclarationImpl(parent.getNode());
	}

	public void setDeclarationKind(DeclarationKind kind) {
		String kindStr= "";
		if(kind !=null){
			kindStr = kind.toString();
		}
		super.getNode().setAttribute("kind", kindStr);
		notifier.fireChangeEvent(new ChangeEvent(this,"declarationKind"));
	}

	public void setName(String name) {
		
		// The name is stored as given; an empty name is later reported as null by getName.
		super.getNode().setAttribute("name", name);
		notifier.fireChangeEvent(new ChangeEvent(this,"name"));
	}

	public void setTemplate(AggregateInstanceDescriptor obj) {
		// Removing the old template first keeps a single child for getTemplate to read.
		if (this.getNode().hasChildNodes())
			this.getNode().removeChild(this.getNode().getFirstChild());
		if (obj != null) {
			Element t = new ObjectTemplateFactory().createObjectTemplate(obj);
			this.getNode().appendChild(t);
		}
		this.notifier.fireChangeEvent(new ChangeEvent(this,"template"));
	}
}
