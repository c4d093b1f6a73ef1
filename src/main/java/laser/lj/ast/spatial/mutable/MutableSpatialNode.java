package laser.lj.ast.spatial.mutable;

import laser.lj.ast.spatial.SpatialNode;

/**
 * A spatial node that can be changed.
 */
public interface MutableSpatialNode extends SpatialNode {
}
