/*
 * Wraps a DOM "step-declaration" element as a mutable step declaration: the name and kind live in
 * attributes, while interface declarations, connectors and aborters live as child elements.
 * Connector kinds are told apart by the name of the first child of each "connector" element, so
 * each getter rescans the children and builds fresh wrapper objects over the same DOM nodes
 * instead of caching them. Mutators edit the DOM directly and then fire a change event, naming the
 * affected property, through the inherited notifier. Aborters are stored as "aborter" elements
 * holding an object template, which ObjectTemplateFactory converts to and from descriptors.
 */
package laser.lj.xml.structure;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import laser.lj.ast.ASTNode;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.CollectionChangeEvent;
import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.ReactionConnector;
import laser.lj.ast.structure.RequisiteConnector;
import laser.lj.ast.structure.SubstepConnector;
import laser.lj.ast.structure.mutable.MultipleParentException;
import laser.lj.ast.structure.mutable.StepDeclaration;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.support.ObjectTemplateFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>Implementation of StepDeclaration.</p>
 */
public class StStepDeclarationImpl extends StructureNodeImpl implements StepDeclaration {
	public StStepDeclarationImpl(Element w) {
		super(w);
	}

	/**
	 * A fresh step starts with empty name and kind attributes, which getStepName and getStepKind
	 * read back as null, so a new step reports neither until they are set.
	 */
	public StStepDeclarationImpl() {
		super("step-declaration");
		this.getNode().setAttribute("name", "");
		this.getNode().setAttribute("kind", "");
	}

	public laser.lj.ast.structure.StepDeclaration.StepKind getStepKind() {
		String kind = this.getNode().getAttribute("kind");
		// an empty kind attribute stands for an unset kind
		if (kind == null || kind.equals(""))
			return null;
		// valueOf throws IllegalArgumentException when the attribute holds text that is not a
		// StepKind constant name; setStepKind writes kind.toString(), so a round trip depends on
		// that string matching the constant name.
		return laser.lj.ast.structure.StepDeclaration.StepKind.valueOf(kind);
	}

	public String getStepName() {
		// The empty string is the unset marker; DOM getAttribute also returns "" for a missing
		// attribute, so an element without a name attribute also yields null.
		if (this.getNode().getAttribute("name").equals("")) { return null; }
		else { return super.getNode().getAttribute("name"); }
	}

	/**
	 * <p>Returns the {@link laser.lj.ast.structure.InterfaceDeclaration} of this, if any.</p>
	 *
	 * @return A {@link Set} of {@link laser.lj.ast.structure.InterfaceDeclaration} for this, or the empty set if none.
	 */
	public Set<InterfaceDeclaration> getDeclarations() {
		// LinkedHashSet keeps document order, and each call builds new wrappers, so the returned
		// set is a snapshot: adding to or removing from it does not change the DOM.
		Set<Element> decls = new LinkedHashSet<Element>();
		Set<InterfaceDeclaration> ret = new LinkedHashSet<InterfaceDeclaration>();
		decls.addAll(this.getChildrenNamed("interface-decl",false));
		for (Element decl : decls)
			ret.add(new StInterfaceDeclarationImpl(decl));
		return ret;
	}

	/**
	 * Scans connector children in document order and returns the first one whose first child is a
	 * requisite or simple-requisite connector marked pre-or-post="pre"; the simple form gets its
	 * own wrapper class. The cast assumes each connector's first child is an element. Returns null
	 * when none matches.
	 */
	public RequisiteConnector getPrerequisite() {
		List<Element> connectors = this.getChildrenNamed("connector",false);
		for (Element connector : connectors) {
			if (connector.getFirstChild().getNodeName().equals("requisite-connector") && ((Element)connector.getFirstChild()).getAttribute("pre-or-post").equals("pre"))
				return new StRequisiteConnectorImpl(connector);
			else if (connector.getFirstChild().getNodeName().equals("simple-requisite-connector") && ((Element)connector.getFirstChild()).getAttribute("pre-or-post").equals("pre"))
				return new StSimpleRequisiteConnectorImpl(connector);
		}
		return null;
	}

	/**
	 * Same scan as getPrerequisite, matching pre-or-post="post" instead.
	 */
	public RequisiteConnector getPostrequisite() {
		List<Element> connectors = this.getChildrenNamed("connector",false);
		for (Element connector : connectors) {
			if (connector.getFirstChild().getNodeName().equals("requisite-connector") && ((Element)connector.getFirstChild()).getAttribute("pre-or-post").equals("post"))
				return new StRequisiteConnectorImpl(connector);
			else if (connector.getFirstChild().getNodeName().equals("simple-requisite-connector") && ((Element)connector.getFirstChild()).getAttribute("pre-or-post").equals("post"))
				return new StSimpleRequisiteConnectorImpl(connector);
		}
		return null;
	}

	/**
	 * Substeps share one child list with the other connector kinds, so positions in this list
	 * count substep connectors only; the result is empty, never null, when there are none.
	 */
	public List<SubstepConnector> getSubsteps() {
		List<SubstepConnector> ret = new LinkedList<SubstepConnector>();
		List<Element> connectors = this.getChildrenNamed("connector",false);
		for (Element connector : connectors)
			if (connector.getFirstChild().getNodeName().equals("substep-connector"))
				ret.add(new StSubstepConnectorImpl(connector));
		return ret;
	}

	/**
	 * Collected the same way as substeps, in document order; an empty list when there are none.
	 */
	public List<ReactionConnector> getReactions() {
		List<ReactionConnector> ret = new LinkedList<ReactionConnector>();
		List<Element> connectors = this.getChildrenNamed("connector",false);
		for (Element connector : connectors)
			if (connector.getFirstChild().getNodeName().equals("reaction-connector"))
				ret.add(new StReactionConnectorImpl(connector));
		return ret;
	}

	/**
	 * Collected the same way as substeps, in document order; an empty list when there are none.
	 */
	public List<HandlerConnector> getHandlers() {
		List<HandlerConnector> ret = new LinkedList<HandlerConnector>();
		List<Element> connectors = this.getChildrenNamed("connector",false);
		for (Element connector : connectors)
			if (connector.getFirstChild().getNodeName().equals("handler-connector"))
				ret.add(new StHandlerConnectorImpl(connector));
		return ret;
	}

	/**
	 * Null both for a detached step and for a step that sits directly under a module.
	 */
	public Connector getEnclosingConnector() {
	    ASTNode node = this.getParentNode();
	    if (node instanceof Connector) return (Connector) node;
	    else return null;
	}

	/**
	 * Builds a new wrapper for the DOM parent on each call and picks the class from the first
	 * child's name: a parent like <connector><substep-connector/>…</connector> yields
	 * StSubstepConnectorImpl, and a "module" parent yields StModuleImpl.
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
				// Only the four connector kinds listed above are wrapped; any other first-child
				// name throws here.
				throw new RuntimeException("Unexpected connector kind: " + kind);
			}
		} else if(parent.getNodeName().equals("module")) {
			return new StModuleImpl(parent);
		} else {
			throw new RuntimeException("Unexpected parent of step!");
		}
	}

	/**
	 * A null kind is stored as the empty string, which getStepKind maps back to null, so passing
	 * null clears the kind.
	 */
	public void setStepKind(laser.lj.ast.structure.StepDeclaration.StepKind kind) {
		String kindStr = "";
		if (kind != null)
			kindStr = kind.toString();
		this.getNode().setAttribute("kind",kindStr);
		notifier.fireChangeEvent(new ChangeEvent(this, "stepKind"));
	}

	public void setStepName(String name) {
		// The name is stored verbatim; setting "" makes getStepName return null again.
		this.getNode().setAttribute("name", name);
		notifier.fireChangeEvent(new ChangeEvent(this, "stepName"));
	}

	/**
	 * <p>Appends the given {@link laser.lj.ast.structure.InterfaceDeclaration} to this.</p>
	 *
	 * @param declaration The declaration to append.
	 */
	public void addDeclaration(InterfaceDeclaration declaration) throws MultipleParentException {
		// Rejects null, and rejects any declaration whose element already has a DOM parent, so one
		// element is never shared between two parents. The cast requires the
		// StInterfaceDeclarationImpl implementation; any other class throws ClassCastException.
		if (declaration == null)
			throw new IllegalArgumentException();
		if (((StInterfaceDeclarationImpl)declaration).getNode().getParentNode() != null)
			throw new MultipleParentException();
		// Appended at the end, so getDeclarations lists it last.
		this.getNode().appendChild(((StInterfaceDeclarationImpl)declaration).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "declarations", CollectionChangeEvent.Action.ADD, declaration));
	}

	/**
	 * <p>Removes the given {@link laser.lj.ast.structure.InterfaceDeclaration} from this.</p>
	 *
	 * @param declaration The InterfaceDeclaration to remove, which must be in the list already.
	 */
	public void removeDeclaration(InterfaceDeclaration declaration) {
		// DOM removeChild throws a DOMException when the node is not a child of this element, and
		// in that case no event is fired.
		super.getNode().removeChild(((StInterfaceDeclarationImpl)declaration).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "declarations", CollectionChangeEvent.Action.REMOVE, declaration));
	}

	/**
	 * The new connector's attachment is checked before the current prerequisite is touched, so a
	 * rejected call leaves the old one in place. Passing null removes the current prerequisite
	 * without a replacement, and the event fires either way.
	 */
	public void setPrerequisite(RequisiteConnector connector) throws MultipleParentException {
		StRequisiteConnectorImpl impl = (StRequisiteConnectorImpl)connector;
		if (impl != null && impl.getNode().getParentNode() != null)
			throw new MultipleParentException();
		if(this.getPrerequisite() != null) {
			this.getNode().removeChild(((StRequisiteConnectorImpl)this.getPrerequisite()).getNode());
		}
		if (impl != null) {
			// The marker is set to "pre" so that getPrerequisite finds this connector among the
			// connector children.
			impl.setRequisiteKind("pre");
			this.getNode().appendChild(impl.getNode());
		}
		notifier.fireChangeEvent(new ChangeEvent(this, "prerequisite"));
	}

	/**
	 * Same steps as setPrerequisite, but the connector is marked "post", which getPostrequisite
	 * matches on.
	 */
	public void setPostrequisite(RequisiteConnector connector) throws MultipleParentException {
		StRequisiteConnectorImpl impl = (StRequisiteConnectorImpl) connector;
		if (impl != null && impl.getNode().getParentNode() != null)
			throw new MultipleParentException();
		if(this.getPostrequisite() != null) {
			this.getNode().removeChild(((StRequisiteConnectorImpl)this.getPostrequisite()).getNode());
		}
		if (impl != null) {
			impl.setRequisiteKind("post");
			this.getNode().appendChild(impl.getNode());
		}
		notifier.fireChangeEvent(new ChangeEvent(this, "postrequisite"));
	}

	/**
	 * Checks attachment through the connector wrapper's getParentNode, while the indexed overload
	 * below checks the raw DOM parent.
	 */
	public void addSubstep(SubstepConnector connector) throws IllegalArgumentException, MultipleParentException {
		if (connector == null)
			throw new IllegalArgumentException();
		if (((StSubstepConnectorImpl)connector).getParentNode() != null)
			throw new MultipleParentException();
		this.getNode().appendChild(((StSubstepConnectorImpl)connector).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "substeps", CollectionChangeEvent.Action.ADD, connector));
	}

	/**
	 * Valid indexes run from 0 to the current substep count. An index equal to the count appends
	 * through addSubstep, which fires the event itself. Otherwise the connector is inserted before
	 * the substep now at that index: with substeps [A, B], index 1 gives [A, new, B]. A negative
	 * index makes LinkedList.get throw IndexOutOfBoundsException.
	 */
	public void addSubstep(int index, SubstepConnector connector) throws IllegalArgumentException, IndexOutOfBoundsException, MultipleParentException {
		if (connector == null)
			throw new IllegalArgumentException();
		if(((StSubstepConnectorImpl)connector).getNode().getParentNode() != null)
			throw new MultipleParentException();
		if (index > this.getSubsteps().size())
			throw new IndexOutOfBoundsException();
		if(index == this.getSubsteps().size())
			this.addSubstep(connector);
		else {
			List<SubstepConnector> list = this.getSubsteps();
			Node tmp = ((StSubstepConnectorImpl)list.get(index)).getNode();
			// insertBefore places the new node directly before that substep's node in the shared
			// child list, so its position among other connector kinds follows from that.
			this.getNode().insertBefore(((StSubstepConnectorImpl)connector).getNode(), tmp);
			notifier.fireChangeEvent(new CollectionChangeEvent(this, "substeps", CollectionChangeEvent.Action.ADD, connector));
		}
	}

	public void removeSubstep(SubstepConnector connector) {
		// DOM removeChild throws when the connector is not a child of this step, and then no event
		// is fired.
		this.getNode().removeChild(((StSubstepConnectorImpl)connector).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "substeps", CollectionChangeEvent.Action.REMOVE, connector));
	}

	/**
	 * Rejects null and any connector whose element already has a DOM parent, then appends the
	 * connector at the end of the reactions.
	 */
	public void addReaction(ReactionConnector connector) throws MultipleParentException {
		if (connector == null)
			throw new IllegalArgumentException();
		if(((StReactionConnectorImpl)connector).getNode().getParentNode() != null)
			throw new MultipleParentException();
		this.getNode().appendChild(((StReactionConnectorImpl)connector).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "reactions", CollectionChangeEvent.Action.ADD, connector));
	}

	/**
	 * Follows the same index rules as the indexed addSubstep: index == count appends through
	 * addReaction, a smaller index inserts before the reaction at that position, and a larger one
	 * throws.
	 */
	public void addReaction(int index, ReactionConnector connector) throws IllegalArgumentException, IndexOutOfBoundsException, MultipleParentException {
		if (connector == null)
			throw new IllegalArgumentException();
		if (((StReactionConnectorImpl)connector).getNode().getParentNode() != null)
			throw new MultipleParentException();
		if (index > this.getReactions().size())
			throw new IndexOutOfBoundsException();
		if(index == this.getReactions().size())
			this.addReaction(connector);
		else {
			List<ReactionConnector> list = this.getReactions();
			Node tmp = ((StReactionConnectorImpl)list.get(index)).getNode();
			this.getNode().insertBefore(((StReactionConnectorImpl)connector).getNode(), tmp);
			notifier.fireChangeEvent(new CollectionChangeEvent(this, "reactions", CollectionChangeEvent.Action.ADD, connector));
		}
	}

	public void removeReaction(ReactionConnector connector) {
		this.getNode().removeChild(((StReactionConnectorImpl)connector).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "reactions", CollectionChangeEvent.Action.REMOVE, connector));
	}

	/**
	 * Checks attachment through the wrapper's getParentNode, as addSubstep does.
	 */
	public void addHandler(HandlerConnector connector) throws MultipleParentException {
		if (connector == null)
			throw new IllegalArgumentException();
		if(((StHandlerConnectorImpl)connector).getParentNode() != null)
			throw new MultipleParentException();
		this.getNode().appendChild(((StHandlerConnectorImpl)connector).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "handlers", CollectionChangeEvent.Action.ADD, connector));
	}

	/**
	 * Follows the same index rules as the indexed addSubstep, applied to handler connectors only.
	 */
	public void addHandler(int index, HandlerConnector connector) throws MultipleParentException, IndexOutOfBoundsException {
		if (connector == null)
			throw new IllegalArgumentException();
		if(((StHandlerConnectorImpl)connector).getNode().getParentNode() != null)
			throw new MultipleParentException();
		if (index > this.getHandlers().size())
			throw new IndexOutOfBoundsException();
		if(index == this.getHandlers().size())
			this.addHandler(connector);
		else {
			List<HandlerConnector> handlers = this.getHandlers();
			Node location = ((StHandlerConnectorImpl)handlers.get(index)).getNode();
			super.getNode().insertBefore(((StHandlerConnectorImpl)connector).getNode(), location);
			notifier.fireChangeEvent(new CollectionChangeEvent(this, "handlers", CollectionChangeEvent.Action.ADD, connector));
		}
	}

	public void removeHandler(HandlerConnector connector) {
		super.getNode().removeChild(((StHandlerConnectorImpl)connector).getNode());
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "handlers", CollectionChangeEvent.Action.REMOVE, connector));
	}

	public String toString() {
		// An unnamed step prints as "Step null(...)", because StringBuilder appends a null name as
		// "null".
		return new StringBuilder().append("Step ").append(getStepName()).append("(").append(super.toString()).append(")").toString();
	}

	/**
	 * The descriptor is serialized into an object template inside a new "aborter" element, created
	 * from the inherited document and appended at the end. Passing null throws
	 * IllegalArgumentException.
	 */
	public void addAborter(AggregateInstanceDescriptor aborter) throws IllegalArgumentException {
		if (aborter == null)
			throw new IllegalArgumentException();
		Node aborterNode = document.createElement("aborter");
		aborterNode.appendChild(new ObjectTemplateFactory().createObjectTemplate(aborter));
		super.getNode().appendChild(aborterNode);
		notifier.fireChangeEvent(new CollectionChangeEvent(this, "aborters", CollectionChangeEvent.Action.ADD, aborter));
	}

	/**
	 * With a null aborter and at least one stored aborter, the equals call throws
	 * NullPointerException; with none stored, the call returns without effect.
	 */
	public void removeAborter(AggregateInstanceDescriptor aborter) {
		for (Element child : this.getChildrenNamed("aborter", false)) {
			// Matches by equals against the descriptor rebuilt from each template. Only the first
			// match is removed, and only a removal fires the REMOVE event.
			if (aborter.equals(new ObjectTemplateFactory().createObjectFromTemplate((Element) child.getFirstChild()))) {
				super.getNode().removeChild(child);
				notifier.fireChangeEvent(new CollectionChangeEvent(this, "aborters", CollectionChangeEvent.Action.REMOVE, aborter));
				break;
			}
		}
	}

	/**
	 * Each template is rebuilt into a descriptor. Since the result is a set, descriptors that are
	 * equal collapse into one, so the set can hold fewer entries than there are aborter elements.
	 */
	public Set<AggregateInstanceDescriptor> getAborters() {
		Set<AggregateInstanceDescriptor> results = new LinkedHashSet<AggregateInstanceDescriptor>();
		for (Element child : this.getChildrenNamed("aborter", false)) {
			results.add((AggregateInstanceDescriptor) new ObjectTemplateFactory().createObjectFromTemplate((Element) child.getFirstChild()));
		}
		return results;
	}
}
