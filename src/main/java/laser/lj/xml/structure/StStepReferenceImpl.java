/*
 * Wraps a DOM "step-reference" element whose "target" attribute names the referenced step, with an
 * empty value meaning no target. getParentNode wraps the containing connector or module element
 * anew on each call, and getEnclosingConnector narrows that result to connectors.
 * setTargetStepName writes the attribute and fires a "targetStepName" change event through the
 * inherited notifier.
 */
package laser.lj.xml.structure;

import laser.lj.ast.ASTNode;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.mutable.StepReference;

import org.w3c.dom.Element;

/**
 * <p>Implementation of StepReference.</p>
 *
 */
public class StStepReferenceImpl extends StructureNodeImpl implements StepReference {
    public StStepReferenceImpl(Element w) {
        super(w);
    }
    
    /**
     * A new reference starts with an empty target, which getTargetStepName reports as null.
     */
    public StStepReferenceImpl() {
    	super("step-reference");
    	this.getNode().setAttribute("target","");
    }

    public String getTargetStepName() {
        if (this.getNode().getAttribute("target").equals("")) {
            return null;
        } else {
            return this.getNode().getAttribute("target");
        }
    }
    
    public Connector getEnclosingConnector() {
        ASTNode node = this.getParentNode();
        if (node instanceof Connector) {
            return (Connector) node;
        } else {
            return null;
        }
    }
    
	/**
	 * Picks the wrapper class from the first child name of a connector parent, or uses
	 * StModuleImpl for a module parent; any other parent throws RuntimeException, and a detached
	 * reference gives null.
	 */
	public ASTNode getParentNode() {
		Element parent;// does wrapping of parent node
		if (this.getNode().getParentNode() == null)
			return null;
		else
			parent = (Element) this.getNode().getParentNode();
		if(parent.getNodeName().equals("connector")) {
			String kind = parent.getFirstChild().getNodeName();
			if(kind.equals("requisite-connector")) {
				return new StRequisiteConnectorImpl(parent);
			} else if(kind.equals("substep-connector")) {
				return new StSubstepConnectorImpl(parent);
			} else if(kind.equals("reaction-connector")) {
				return new StReactionConnectorImpl(parent);
			} else if(kind.equals("handler-connector")) {
				return new StHandlerConnectorImpl(parent);
			} else {
				throw new RuntimeException("Unexpected connector kind: " + kind);
			}
		} else if(parent.getNodeName().equals("module")) {
			return new StModuleImpl(parent);
		} else {
			throw new RuntimeException("Unexpected parent of reference!");
		}
	}
    
    public void setTargetStepName(String name) {
        // The name is stored verbatim, so setting "" clears the target as getTargetStepName sees
        // it.
        this.getNode().setAttribute("target", name);
        notifier.fireChangeEvent(new ChangeEvent(this,"targetStepName"));
    }
    
    public String toString() {
        return new StringBuilder().append("Reference to ").append(getTargetStepName()).append("(").append(super.toString()).append(")").toString();
    }
}
