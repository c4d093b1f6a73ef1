package laser.juliette.runtime;

/**
 * Handle of one registration with a MessageMonitor, given back to unregister it.
 */
public interface MessageRegistration {
}
