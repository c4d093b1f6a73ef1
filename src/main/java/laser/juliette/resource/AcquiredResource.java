package laser.juliette.resource;

import java.io.Serializable;

/**
 * A resource instance held by an agenda item until it is released.
 */
public interface AcquiredResource extends Serializable {
}
