/*
 * Coordinates the children of a step whose cardinality allows several instances, from the step's
 * minimum to its maximum. New children are counted in numElaborators, kept in mySubstepItems and
 * handed to elaborateChildInNewThread. Elaboration callbacks lower numElaborateRequestsOutstanding
 * and record results in elaboratedSubstepItems, which postElaboratedChildren later posts and
 * clears. Bulk operations walk mySubstepItems to retract, post, cancel or reelaborate children by
 * their state, and selectedSubstepItems marks the children that the unselected-child operations
 * skip. Callbacks and bulk operations share these counters and sets, and only some methods are
 * synchronized.
 */
package laser.juliette.interpreter;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaTransaction;
import laser.juliette.ams.IllegalOperation;
import laser.juliette.ams.InterpreterAgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.lj.Step;

class NonUnitEdgeController extends EdgeController implements Serializable {
    /**
     * Raised by cancelRetractedChildren and lowered by childCancelled, so it counts cancel
     * requests not yet acknowledged.
     */
    private int numCancelRequestsOutstanding = 0;
    /**
     * Set once any child opts out and never cleared; it lets isDone finish with one child fewer
     * than were elaborated.
     */
    private boolean childHasOptedOut = false;
    
    /**
     * Raised by elaborateAChild and reset to zero before each reelaboration pass. Elaboration
     * callbacks lower it only for children still in mySubstepItems.
     */
    protected int numElaborateRequestsOutstanding = 0;
    /**
     * Running total of children instantiated; reelaborated copies do not raise it. It drives
     * shouldBeOptional and the upper-bound check in canElaborateMoreChildren.
     */
    protected int numElaborators = 0;
    
    /**
     * Both bounds are copied from the step's cardinality in the constructor; upperBound is ignored
     * when the step is unbounded.
     */
    protected int lowerBound = 0;
    protected int upperBound = 0;
    
    /**
     * Children currently managed; children that opt out or are cancelled are removed from it.
     */
    protected Collection<InterpreterAgendaItem>  mySubstepItems                = new HashSet();
    /**
     * Children whose elaboration has reported back since the last postElaboratedChildren, which
     * replaces the set.
     */
    protected Collection<InterpreterAgendaItem>  elaboratedSubstepItems        = new HashSet();
    /**
     * Filled by selectChild; no code here removes entries.
     */
    protected Collection<InterpreterAgendaItem>  selectedSubstepItems          = new HashSet();


    NonUnitEdgeController(ThreadGroup group, Step step, InterpreterAgendaItem parent) {
	super(group);
        myStep = step;
	myParent = parent;

	lowerBound = myStep.getMinimumCardinality();
	upperBound = myStep.getMaximumCardinality();
    }


    /**
     * Only a child still tracked lowers the outstanding count, so a late callback for a removed
     * child leaves the count unchanged.
     */
    void childElaborationSucceeded(InterpreterAgendaItem child) {
	if (mySubstepItems.contains(child)) numElaborateRequestsOutstanding--;
	elaboratedSubstepItems.add(child);
    }

    /**
     * A failed elaboration is still recorded as elaborated, and the child is marked done.
     */
    void childElaborationFailed(InterpreterAgendaItem child) {
	if (mySubstepItems.contains(child)) numElaborateRequestsOutstanding--;
	elaboratedSubstepItems.add(child);
	setItemDone(child);
    }

    /**
     * The count check runs before removal, so the count still drops for this child; the child is
     * then recorded as elaborated, selected and marked done.
     */
    void childElaborationCancelled(InterpreterAgendaItem child) {
	if (mySubstepItems.contains(child))
	    numElaborateRequestsOutstanding--;
	mySubstepItems.remove(child);
	elaboratedSubstepItems.add(child);
	selectChild(child);
	setItemDone(child);
    }

    /**
     * A child starting needs no bookkeeping here.
     */
    void childStarted(InterpreterAgendaItem child) {}

    /**
     * Triggered elaboration is rejected for non-unit cardinality with an unchecked exception.
     */
    void elaborateTriggeredChild(Serializable exception) {
	throw new RuntimeException("unexpected "+
				        "elaborateHandlerChild for "+
				        "non-unit cardinality.");
    }

    /**
     * numElaborators is raised before elaborateAChild so that shouldBeOptional counts this child.
     */
    void elaborateNextChild() {
	InterpreterAgendaItem child = instantiateChild(myStep());
        numElaborators++;
	mySubstepItems.add(child);
	elaborateAChild(child);
    }

    /**
     * Always elaborates at least one child, then lowerBound-1 more: lowerBound 3 gives three
     * children, while lowerBound 0 or 1 gives one.
     */
    void elaborateChildren() {
	InterpreterAgendaItem tempItem = null;
	tempItem = instantiateChild(myStep());
        numElaborators++;
	mySubstepItems.add(tempItem);
	elaborateAChild(tempItem);
	for (int i = 0; i < lowerBound-1; i++) {
	    tempItem = instantiateChild(myStep());
            numElaborators++;
	    mySubstepItems.add(tempItem);
	    elaborateAChild(tempItem);
	}
    }

    /**
     * The request is counted before the child is made optional and handed to a new thread, so
     * elaborateRequestsOutstanding is already true when that elaboration reports back. Failures to
     * make the child optional become unchecked exceptions.
     */
    protected synchronized void elaborateAChild(InterpreterAgendaItem child) {
	numElaborateRequestsOutstanding++;
	if (shouldBeOptional(child)) {
	    try {
		child.makeOptional();
	    }catch (IllegalOperation e) {
		throw new RuntimeException("Can't make child optional: "+e);
	    }catch (AMSException e) {
		throw new RuntimeException("Can't make child optional: "+e);
	    }
	}
	elaborateChildInNewThread(child);
    }

    /**
     * Children beyond the minimum are optional: with lowerBound 2 the third child sees
     * numElaborators 3 and is optional, and with lowerBound 0 even the first child is.
     */
    protected boolean shouldBeOptional(InterpreterAgendaItem child) {
	if (numElaborators > lowerBound) return true;
	return false;
    }

    boolean elaborateRequestsOutstanding() {
	if (numElaborateRequestsOutstanding > 0) return true;
	return false;
    }

    /**
     * Once removed, the child is no longer seen by shouldContinue or by the bulk operations.
     */
    synchronized void childOptedOut(InterpreterAgendaItem child) {
	mySubstepItems.remove(child);
	childHasOptedOut = true;
    }

    /**
     * An unbounded step accepts any value; otherwise the value must be strictly below upperBound,
     * so with upperBound 3 only 0 to 2 pass.
     */
    protected boolean isLessThanUpperBound(int value) {
	if (myStep.isUnbounded()) return true;
	if (value < upperBound) return true;
	return false;
    }

    /**
     * Done when the finished children reach the upper bound, or after an opt-out once all but one
     * elaborated child have finished: with 4 elaborated, 3 finished is enough.
     */
    boolean isDone() {
	if (!isLessThanUpperBound(numFinishedItems()))
	    return true;

	if (childHasOptedOut && numFinishedItems() >= numElaborators-1)
	    return true;

	return false;
    }

    boolean canElaborateMoreChildren() {
	return isLessThanUpperBound(numElaborators);
    }

    /**
     * True while fewer children are tracked than the minimum, as happens after opt-outs or
     * cancellations remove children.
     */
    boolean shouldContinue() {
	if (mySubstepItems.size() < lowerBound)
	    return true;
	return false;
    }

    /**
     * The counter is reset so that it counts only the copies made here. Copies of the unselected
     * children are gathered apart and added after the loop, because adding to mySubstepItems while
     * its iterator runs would throw ConcurrentModificationException. The originals stay in the
     * set.
     */
    synchronized void reelaborateUnselectedSubsteps() {
	try {
	    Collection newItems = new HashSet();
	    InterpreterAgendaItem theItem;
	    InterpreterAgendaItem newItem;
	    Iterator items;
	    numElaborateRequestsOutstanding = 0;
	    items = mySubstepItems.iterator();
	    while (items.hasNext()) {
		theItem = (InterpreterAgendaItem)items.next();
		if (!isSelected(theItem)) {
		    newItem = InterpreterAgendaManager.getAgendaItemFactory().copy(theItem);
		    newItems.add(newItem);
		    elaborateAChild(newItem);
		}
	    }
	    mySubstepItems.addAll(newItems);
	
	}catch (AMSException e) {
	    throw new RuntimeException("can't reelaborate children: "+e);
	}
    }

    /**
     * Retracts each recorded elaboration result that is neither terminated nor already retracted,
     * and leaves the set unchanged.
     */
    void retractElaboratedChildren() {
	InterpreterAgendaItem anItem;
	Iterator items = elaboratedSubstepItems.iterator();
	while (items.hasNext()) {
	    anItem = (InterpreterAgendaItem)items.next();
	    if (!itemIsTerminated(anItem) && !itemIsRetracted(anItem)) {
		retractChild(anItem);
	    }
	}
    }

    /**
     * Posts each result that has not terminated, then starts a new set so the same results are not
     * posted twice.
     */
    void postElaboratedChildren(AgendaTransaction transaction) {
	InterpreterAgendaItem anItem;
	Iterator items = elaboratedSubstepItems.iterator();
	while (items.hasNext()) {
	    anItem = (InterpreterAgendaItem)items.next();
	    if (!itemIsTerminated(anItem))
		postChild(transaction, anItem);
	}
	elaboratedSubstepItems = new HashSet();
    }

    /**
     * Selected children are skipped, and every other tracked child is retracted without checking
     * its current state.
     */
    void retractUnselectedChildren() {
	InterpreterAgendaItem theItem;
	Iterator items = mySubstepItems.iterator();
	Reporter.report("child", Reporter.PROGRESS,
			"retractUnselectedChildren()");
	while (items.hasNext()) {
	    theItem = (InterpreterAgendaItem)items.next();
	    if (selectedSubstepItems.contains(theItem)) continue;
	    Reporter.report("child", Reporter.PROGRESS,
			    "retracting child "+theItem);
	    retractChild(theItem);
	}
    }

    /**
     * Follows the same pattern as reelaborateUnselectedSubsteps but copies only retracted
     * children.
     */
    synchronized void reelaborateRetractedSubsteps() {
	InterpreterAgendaItem anItem;
	Collection newItems = new HashSet();
	InterpreterAgendaItem newItem;
	Iterator items;
	numElaborateRequestsOutstanding = 0;
	try {
	    items = mySubstepItems.iterator();
	    while (items.hasNext()) {
		anItem = (InterpreterAgendaItem)items.next();
		if (itemIsRetracted(anItem)) {
		    newItem = InterpreterAgendaManager.getAgendaItemFactory().copy(anItem);
		    newItems.add(newItem);
		    elaborateAChild(newItem);
		}
	    }
	}catch (AMSException e) {
	    throw new RuntimeException("Trouble getting retracted substeps: "+
				       e);
	}
	mySubstepItems.addAll(newItems);
    }

    void retractPostedChildren() {
	Iterator items = mySubstepItems.iterator();
	InterpreterAgendaItem theItem;
	while (items.hasNext()) {
	    theItem = (InterpreterAgendaItem)items.next();
	    if (itemIsPosted(theItem))
		retractChild(theItem);
	}
    }

    /**
     * The counter is reset and then raised once for each retracted child, matching the
     * childCancelled calls that later lower it.
     */
    void cancelRetractedChildren() {
	Iterator items = mySubstepItems.iterator();
	InterpreterAgendaItem theItem;
	numCancelRequestsOutstanding = 0;
	while (items.hasNext()) {
	    theItem = (InterpreterAgendaItem)items.next();
	    if (itemIsRetracted(theItem)) {
		numCancelRequestsOutstanding++;
		cancelChild(theItem);
	    }
	}
    }

    void postUnfinishedChildren(AgendaTransaction transaction) {
	Iterator items = mySubstepItems.iterator();
	InterpreterAgendaItem theItem;
	Reporter.report("child", Reporter.PROGRESS,
			"postUnfinishedChildren(): "+mySubstepItems);
	while (items.hasNext()) {
	    theItem = (InterpreterAgendaItem)items.next();
	    Reporter.report("child", Reporter.PROGRESS,
			    "item "+theItem+" is finished?");
	    if (!itemIsFinished(theItem)) {
		Reporter.report("child", Reporter.PROGRESS,
				"item "+theItem+" NOT finished, post");
		postChild(transaction, theItem);
	    } else {
		Reporter.report("child", Reporter.PROGRESS,
				"item "+theItem+" already finished");
	    }
	}
    }

    void postUnselectedChildren(AgendaTransaction transaction) {
	Iterator items = mySubstepItems.iterator();
	InterpreterAgendaItem theItem;
	while (items.hasNext()) {
	    theItem = (InterpreterAgendaItem)items.next();
	    if (!isSelected(theItem))
		postChild(transaction, theItem);
	}
    }

    /**
     * False when no children are tracked.
     */
    boolean retractedChildrenExist() {
	Iterator items = mySubstepItems.iterator();
	InterpreterAgendaItem anItem;
	while (items.hasNext()) {
	    anItem = (InterpreterAgendaItem)items.next();
	    if (itemIsRetracted(anItem)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * True when every tracked child is finished or posted, and also when no children are tracked.
     */
    boolean unfinishedChildrenAllPosted() {
	Iterator items = mySubstepItems.iterator();
	InterpreterAgendaItem anItem;
	while (items.hasNext()) {
	    anItem = (InterpreterAgendaItem)items.next();
	    if (!(itemIsFinished(anItem) || itemIsPosted(anItem))) {
		return false;
	    }
	}
	return true;
    }

    boolean unfinishedChildrenExist() {
	Iterator items = mySubstepItems.iterator();
	InterpreterAgendaItem anItem;
	while (items.hasNext()) {
	    anItem = (InterpreterAgendaItem)items.next();
	    if (!itemIsFinished(anItem)) {
		return true;
	    }
	}
	return false;
    }

    void selectChild(InterpreterAgendaItem child) {
	Reporter.report("child", Reporter.PROGRESS,
			"selectChild("+child+")");
	selectedSubstepItems.add(child);
    }

    boolean isSelected(InterpreterAgendaItem child) {
	return selectedSubstepItems.contains(child);
    }

    /**
     * A cancelled child stays selected after it leaves mySubstepItems, so sizes are not compared.
     */
    boolean unselectedChildrenExist() {
	if (!selectedSubstepItems.containsAll(mySubstepItems)) {
	    return true;
	}
	return false;
    }

    boolean cancelRequestsOutstanding() {
	if (numCancelRequestsOutstanding > 0)
	    return true;
	return false;
    }

    /**
     * Acknowledges one cancel request from cancelRetractedChildren and stops tracking the child.
     */
    synchronized void childCancelled(InterpreterAgendaItem child) {
	numCancelRequestsOutstanding--;
	mySubstepItems.remove(child);
    }

    boolean itemsExist() {
	if (mySubstepItems.size() > 0)
	    return true;
	return false;
    }
}
