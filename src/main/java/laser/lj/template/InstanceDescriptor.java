package laser.lj.template;

import java.io.Serializable;

/**
 * A description of a value in a process definition: an aggregate (an object of a named type with
 * named fields), a simple value or a symbol.
 */
public interface InstanceDescriptor extends Serializable {

	/**
	 * True for an AggregateInstanceDescriptor.
	 */
	boolean isAggregate();

	/**
	 * True for a SymbolInstanceDescriptor.
	 */
	boolean isSymbol();
}
