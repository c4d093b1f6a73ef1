/*
 * Layout entry for a step reference, which reaches the structural reference by casting the adapter
 * that getTargetNode returns.
 */
package laser.lj.xml.spatial;

import laser.lj.ast.spatial.mutable.StepReference;
import laser.lj.xml.structure.StStepReferenceImpl;

import org.w3c.dom.Element;

public class SpStepReferenceImpl extends SpLocatableImpl implements StepReference {

	public SpStepReferenceImpl(Element element) {
		super(element);
	}

	public SpStepReferenceImpl(StStepReferenceImpl step) {
		super(step);
	}

	public laser.lj.ast.structure.StepReference getStructuralStepReference() {
		return (laser.lj.ast.structure.StepReference) this.getTargetNode();
	}
	

}
