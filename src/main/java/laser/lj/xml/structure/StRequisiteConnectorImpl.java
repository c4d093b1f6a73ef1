package laser.lj.xml.structure;

import laser.lj.ast.structure.mutable.RequisiteConnector;

import org.w3c.dom.Element;

/**
 * Adapter over a requisite "connector" element; the kind element's "pre-or-post" attribute says
 * whether it is the prerequisite or the postrequisite of its step.
 */
public class StRequisiteConnectorImpl extends StConnectorImpl implements RequisiteConnector {

	public StRequisiteConnectorImpl(Element element) {
		super(element);
	}

	public StRequisiteConnectorImpl() {
		// The kind element's tag for plain requisite connectors. Subclasses pass their own tag
		// instead.
		super("requisite-connector");
	}

	/**
	 * For subclasses whose kind element has another tag.
	 */
	protected StRequisiteConnectorImpl(String tag) {
		super(tag);
	}

	/**
	 * Marks this connector as a prerequisite ("pre") or postrequisite ("post").
	 */
	void setRequisiteKind(String kind) {
		// The value is written as given, without checking. A second call overwrites the first.
		getConnectorKind().setAttribute("pre-or-post", kind);
	}
}
