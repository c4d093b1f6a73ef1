package laser.lj;

/**
 * What a parent does once a handler has dealt with a child's exception.
 */
public enum ContinuationAction { CONTINUE, COMPLETE, RESTART, RETHROW }
