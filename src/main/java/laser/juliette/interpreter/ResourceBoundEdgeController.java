/*
 * Variant of the multi-instance controller that binds each child to the next resource constraint
 * from an iterator over the resources matching the step's interface declaration. The iterator is
 * built in the constructor, and each new child consumes one entry, so the number of children is
 * limited by both the upper bound and the available resources. Children are never optional and
 * opting out is rejected. The step is done when the upper bound is reached, or when the resources
 * run out and no unfinished child is left.
 */
package laser.juliette.interpreter;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.runtime.ResourceConstraint;
import laser.juliette.runtime.ResourceIterator;
import laser.lj.InterfaceDeclaration;
import laser.lj.Step;

class ResourceBoundEdgeController extends NonUnitEdgeController {

    private String myResourceName;
    private ResourceIterator resourceIterator;

    ResourceBoundEdgeController (ThreadGroup group, Step step,
				 InterpreterAgendaItem parent,
				 String resourceName) {
	super(group,step,parent);
	myResourceName = resourceName;
	// This must run in the constructor, because every elaboration method reads resourceIterator.
	initializeResourceIterator();
    }

    private void initializeResourceIterator() {
	InterfaceDeclaration decl;
	try {
	    decl = myStep().getInterfaceDeclaration(myResourceName);
	    resourceIterator =
		myParent.getRuntimeFactory().getResourceManager().
		getIterator(decl.getTemplate(),
			    Interpreter.getRestriction(myStep(),
						       myParent.
						       getParameters(),
						       decl));
	} catch (AMSException e) {
	    throw new RuntimeException("Trouble initializing iterator: "+e);
	}
    }

    /**
     * Each call consumes one iterator entry and records it as the child's local restriction for
     * myResourceName.
     */
    private InterpreterAgendaItem instantiateAndBindChild() {
	InterpreterAgendaItem child = instantiateChild(myStep());
	ResourceConstraint spec = resourceIterator.next();
	Interpreter.setLocalRestriction(child,myResourceName,spec);
	return child;
    }
	    
    void elaborateNextChild() {
	InterpreterAgendaItem child = instantiateAndBindChild();
        numElaborators++;
	mySubstepItems.add(child);
	elaborateAChild(child);
    }

    /**
     * Elaborates up to upperBound children, or one per available resource if there are fewer;
     * lowerBound plays no part. With upperBound 3 and two resources, two children are created.
     */
    void elaborateChildren() {
	InterpreterAgendaItem tempItem = null;
	for (int i = 0; isLessThanUpperBound(i) &&
		 resourceIterator.hasNext(); i++) {
	    tempItem = instantiateAndBindChild();
	    numElaborators++;
	    mySubstepItems.add(tempItem);
	    elaborateAChild(tempItem);
	}
    }

    /**
     * Every resource-bound child is required, whatever lowerBound is.
     */
    protected boolean shouldBeOptional(InterpreterAgendaItem child) {
	return false;
    }

    void childOptedOut(InterpreterAgendaItem child) {
	throw new RuntimeException("illegal opting out");
    }

    boolean isDone() {
	if (!isLessThanUpperBound(numFinishedItems())) {
	    return true;
	}
	if (!resourceIterator.hasNext() && !unfinishedChildrenExist())
	    return true;

	return false;
    }

    boolean canElaborateMoreChildren() {
	Reporter.report("child", Reporter.ENTRY,
			"iterator has next: "+resourceIterator.hasNext());
	if (resourceIterator.hasNext() && isLessThanUpperBound(numElaborators))
	    return true;
	return false;
    }
}
