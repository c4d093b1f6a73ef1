package laser.lj.ast.spatial.mutable;

import laser.lj.ast.spatial.TaggedLocation;

/**
 * A tagged location that can be moved.
 */
public interface MutableTaggedLocation extends TaggedLocation, MutableLocatable {
}
