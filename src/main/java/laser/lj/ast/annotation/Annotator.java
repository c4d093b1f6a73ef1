package laser.lj.ast.annotation;

import java.io.Serializable;
import java.util.Map;

/**
 * Read-only view of the named annotations attached to a node.
 */
public interface Annotator {
	/** @return a snapshot of the annotations by name. */
	public Map<String, Serializable> getAnnotations();
}
