/*
 * Wraps a connector element. Its first child records the connector kind, binding elements follow,
 * and a step-declaration or step-reference, when present, is the last child and the target. The
 * source is the DOM parent, wrapped as a step declaration. addBinding inserts before any target so
 * the target stays last. setTarget moves steps between this connector and the enclosing Module's
 * process fragments, and each mutation fires a change or collection change event.
 */
package laser.lj.xml.structure;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import laser.lj.ast.ASTNode;
import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.structure.Binding;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.CollectionChangeEvent;
import laser.lj.ast.structure.Step;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.mutable.Connector;
import laser.lj.ast.structure.mutable.Module;
import laser.lj.ast.structure.mutable.MultipleParentException;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;

import org.w3c.dom.Element;

public class StConnectorImpl extends StructureNodeImpl implements
        Connector {

    protected StConnectorImpl(Element element) {
        super(element);
    }

    protected StConnectorImpl(String tag) {
        super("connector"); // generic constructor for subclass
        Element child = document.createElement(tag);
        node.appendChild(child);
    }

    protected Element getConnectorKind() {
        return (Element) getNode().getFirstChild();
    }

    public StepDeclaration getSource() {
        return getParentNode();
    }

    public Step getTarget() {
        // A connector without a target has its kind element or a binding last, so null is
        // returned.
        Element last = (Element) getNode().getLastChild();
        if (last.getNodeName().equals("step-declaration"))
            return new StStepDeclarationImpl(last);
        if (last.getNodeName().equals("step-reference"))
            return new StStepReferenceImpl(last);
        return null;
    }

    public Set<Binding> getBindings() {
        // Each binding element is wrapped through the adapter factory, and the LinkedHashSet keeps
        // the order in which getChildrenNamed returns them.
        Set<Binding> bindings = new LinkedHashSet<Binding>();
        List<Element> binds = getChildrenNamed("binding", false);
        for (Element bind : binds) {
            try {
                bindings.add((Binding) new AdapterFactoryImpl().wrapAsMutableStructureNode(bind));
            } catch (NoSuchAdapterForNodeException e) {
                throw new RuntimeException(e);
            }
        }
        return bindings;
    }

    @Override
    public StepDeclaration getParentNode() {
        // The parent is wrapped directly as a step declaration without checking its tag; setSource
        // always places the connector under one.
        Element parent = (Element) getNode().getParentNode();
        if (parent == null)
            return null;
        else
            return new StStepDeclarationImpl(parent);
    }

    public void setTarget(Step step) throws MultipleParentException {
        // A step already targeted by another connector is rejected. A step lying free in a Module
        // is first removed from that module's fragments.
        if (step != null) {
            if (((ASTNodeImpl) step).getParentNode() instanceof laser.lj.ast.structure.Connector)
                throw new MultipleParentException(step.toString() + " already has a parent!");
        }
        if (step != null) {
            if (((ASTNodeImpl) step).getParentNode() instanceof Module)
                ((Module) ((ASTNodeImpl) step).getParentNode()).removeProcessFragment(step);
        }
        // first remove the existing target
        Element last = (Element) getNode().getLastChild();
        // The previous target is not discarded; it is returned to its enclosing module as a free
        // process fragment, or only detached when the connector is in no module yet.
        if (last.getNodeName().equals("step-declaration") || last.getNodeName().equals("step-reference")) {
            // detach the current target from this connector and hand it back to its module
            try {
                // findModule must run before removeChild, because once detached, the old target
                // has no parent chain to walk up.
                Step wrapped = (Step) new AdapterFactoryImpl().wrapAsMutableStructureNode(last);
                Module module = findModule(wrapped);
                this.getNode().removeChild(last);
                if (module != null)
                    module.addProcessFragment(wrapped);
            } catch (NoSuchAdapterForNodeException e1) {
                throw new RuntimeException(e1);
            }
        }
        // next insert step
        if (step != null)
            this.getNode().appendChild(((ASTNodeImpl) step).getNode());
        // Fires even when step is null, which only clears the old target.
        notifier.fireChangeEvent(new ChangeEvent(this, "target"));
    }

    public void addBinding(Binding binding) throws IllegalArgumentException,
            MultipleParentException {
        if (binding == null)
            throw new IllegalArgumentException();
        // Refusing a binding that already has any parent keeps each binding under one connector.
        if (((StBindingImpl) binding).getNode().getParentNode() != null)
            throw new MultipleParentException();
        // Example: with children [kind, binding, step-declaration], the new binding goes before
        // the step-declaration, giving [kind, binding, binding, step-declaration].
        Element last = (Element) getNode().getLastChild();
        if (last.getNodeName().equals("step-declaration"))
            this.getNode().insertBefore(((StBindingImpl) binding).getNode(), last);
        else if (last.getNodeName().equals("step-reference"))
            this.getNode().insertBefore(((StBindingImpl) binding).getNode(), last);
        else
            this.getNode().appendChild(((StBindingImpl) binding).getNode());
        notifier.fireChangeEvent(new CollectionChangeEvent(this, "bindings", CollectionChangeEvent.Action.ADD, binding));
    }

    public void removeBinding(Binding binding) {
        // A binding that is not listed here is ignored and no event fires.
        if (this.getChildrenNamed("binding", false).contains(
                ((StBindingImpl) binding).getNode())) {
            super.getNode().removeChild(((StBindingImpl) binding).getNode());
            notifier.fireChangeEvent(new CollectionChangeEvent(this, "bindings",
                    CollectionChangeEvent.Action.REMOVE, binding));
        }
    }

    void setSource(StStepDeclarationImpl source) {
        // Detaching from any previous parent first keeps the connector under a single step
        // declaration.
        if (this.getNode().getParentNode() != null)
            this.getNode().getParentNode().removeChild(this.getNode());
        source.getNode().appendChild(this.getNode());
    }

    private Module findModule(Step step) {
        // Walks up until a Module or the root is reached; returns null when the step is in no
        // module.
        ASTNode parent = step.getParentNode();
        while (parent != null && !(parent instanceof Module))
            parent = parent.getParentNode();
        return (Module) parent;
    }

}
