/*
 * Layout entry for a step declaration, which reaches the structural declaration by casting the
 * adapter that getTargetNode returns.
 */
package laser.lj.xml.spatial;

import laser.lj.ast.spatial.mutable.StepDeclaration;
import laser.lj.xml.structure.StStepDeclarationImpl;

import org.w3c.dom.Element;

public class SpStepDeclarationImpl extends SpLocatableImpl implements
		StepDeclaration {

	public SpStepDeclarationImpl(Element element) {
		super(element);
	}

	public SpStepDeclarationImpl(StStepDeclarationImpl step) {
		super(step);
	}

	public laser.lj.ast.structure.StepDeclaration getStructuralStepDeclaration() {
		return (laser.lj.ast.structure.StepDeclaration) super.getTargetNode();
	}
	
}
