package laser.lj;

import java.util.LinkedHashSet;

/**
 * A set of a step's interface declarations, in the order they were added.
 */
public class InterfaceDeclarationSet extends LinkedHashSet<InterfaceDeclaration> {
	/**
	 * A duplicate by equals is dropped; re-adding one keeps its first position.
	 */
	private static final long serialVersionUID = 1L;
}
