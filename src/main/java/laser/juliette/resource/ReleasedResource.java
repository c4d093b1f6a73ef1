package laser.juliette.resource;

import java.io.Serializable;

/**
 * A resource instance given back by an agenda item.
 */
public interface ReleasedResource extends Serializable {
}
