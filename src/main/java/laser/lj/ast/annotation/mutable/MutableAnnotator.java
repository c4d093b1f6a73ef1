package laser.lj.ast.annotation.mutable;

import java.io.Serializable;

import laser.lj.ast.annotation.Annotator;

/**
 * Adds, replaces and removes the named annotations of a node.
 */
public interface MutableAnnotator extends Annotator {
	/** Sets the annotation of that name, replacing any previous value. */
	public void putAnnotation(String name, Serializable value);

	/**
	 * Counterpart of putAnnotation; a later snapshot no longer shows the name.
	 */
	public void removeAnnotation(String name);
}
