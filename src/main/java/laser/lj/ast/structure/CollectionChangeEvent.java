package laser.lj.ast.structure;

import laser.lj.ast.ASTNode;

/**
 * Tells that an element was added to or removed from a collection property of a node.
 */
public class CollectionChangeEvent extends ChangeEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Whether the element was added or removed.
	 */
	public enum Action { ADD, REMOVE }

	private final Action action;

	/**
	 * This field is transient, so the element is not serialized and getElement returns null on a
	 * deserialized event. The action is still kept.
	 */
	private final transient Object element;

	public CollectionChangeEvent(ASTNode source, String propertyName, Action action, Object element) {
		super(source, propertyName);
		this.action = action;
		this.element = element;
	}

	public Action getAction() {
		return action;
	}

	/** @return the element added or removed. */
	public Object getElement() {
		return element;
	}
}
