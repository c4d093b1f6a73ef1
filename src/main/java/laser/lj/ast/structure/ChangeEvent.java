package laser.lj.ast.structure;

import java.util.EventObject;

import laser.lj.ast.ASTNode;

/**
 * Tells that a property of a node has changed; sent through the change manager.
 */
public class ChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final String propertyName;

	/**
	 * The source is the node whose property changed, and EventObject refuses a null source with
	 * IllegalArgumentException.
	 */
	public ChangeEvent(ASTNode source, String propertyName) {
		super(source);
		this.propertyName = propertyName;
	}

	/** @return the name of the property that changed, e.g. "stepName". */
	public String getPropertyName() {
		return propertyName;
	}
}
