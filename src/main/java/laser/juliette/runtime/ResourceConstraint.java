package laser.juliette.runtime;

import java.io.Serializable;

/**
 * A restriction on the instances a resource request may be satisfied with.
 */
public interface ResourceConstraint extends Serializable {
}
