package laser.lj.xml.structure;

import laser.lj.ast.structure.Cardinality;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.mutable.MultipleParentException;
import laser.lj.ast.structure.mutable.SubstepConnector;

import org.w3c.dom.Element;

/**
 * <p>Implementation of SubstepConnector.</p>
 *
 */
public class StSubstepConnectorImpl extends StConnectorImpl implements SubstepConnector {

	public StSubstepConnectorImpl(Element w) {
		super(w);
	}

	public StSubstepConnectorImpl() { 
		super("substep-connector"); 
	}

	/**
	 * <p>Accesses the necessary {@link Cardinality}.</p>
	 *
	 * @return The {@link Cardinality}, or null if no value has yet been set.
	 */
	public Cardinality getCardinality() {
		// The cardinality is stored as the only child of the connector-kind element. If there is
		// no child, nothing has been set.
		if(getConnectorKind().getFirstChild()!=null) {
			return new StCardinalityImpl((Element)getConnectorKind().getFirstChild());
		}
		return null;
	}

	/**
	 * <p>Modifies the {@link Cardinality} as desired.</p>
	 *
	 * @param cardinality The new {@link Cardinality}.
	 */
	public void setCardinality(Cardinality cardinality) throws MultipleParentException {
		// The detached check runs before the old cardinality is removed, so a rejected call
		// changes nothing.
		if(((StCardinalityImpl)cardinality).getNode().getParentNode()!=null) {
			throw new MultipleParentException();
		}
		// Removing the old child keeps at most one cardinality under the kind element.
		if(getConnectorKind().getFirstChild()!=null) {
			getConnectorKind().removeChild(getConnectorKind().getFirstChild());
		}
		getConnectorKind().appendChild(((StCardinalityImpl)cardinality).getNode());
		notifier.fireChangeEvent(new ChangeEvent(this, "cardinality"));
	}
}
