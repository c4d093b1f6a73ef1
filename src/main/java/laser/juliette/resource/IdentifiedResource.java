package laser.juliette.resource;

import java.io.Serializable;

/**
 * The answer to a resource identification: the set of instances a request may be satisfied
 * with, to be acquired or reserved later.
 */
public interface IdentifiedResource extends Serializable {
}
