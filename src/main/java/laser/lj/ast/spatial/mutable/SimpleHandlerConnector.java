package laser.lj.ast.spatial.mutable;

import laser.lj.ast.structure.HandlerConnector;

/**
 * The location of a handler connector on a diagram.
 */
public interface SimpleHandlerConnector extends MutableLocatable {

	/**
	 * The structure-view connector this placement stands for.
	 */
	HandlerConnector getHandlerConnector();
}
