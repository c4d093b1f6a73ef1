/*
 * Layout entry for a handler connector. It inherits location handling and reaches the structural
 * connector by casting the adapter made for its own element.
 */
package laser.lj.xml.spatial;

import laser.lj.ast.spatial.mutable.SimpleHandlerConnector;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.xml.structure.StHandlerConnectorImpl;

import org.w3c.dom.Element;

public class SpSimpleHandlerConnectorImpl extends SpLocatableImpl implements SimpleHandlerConnector {

	public SpSimpleHandlerConnectorImpl(Element element) {
		super(element);
	}

	public SpSimpleHandlerConnectorImpl(StHandlerConnectorImpl connector) {
		super(connector);
	}

	public HandlerConnector getHandlerConnector() {
		return (HandlerConnector) getTargetNode();
	}

}
