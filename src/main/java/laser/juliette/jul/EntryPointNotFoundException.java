package laser.juliette.jul;

/**
 * Thrown when no module of a process file's path declares the step named as its entry point.
 */
@SuppressWarnings("serial")
public class EntryPointNotFoundException extends Exception {

    /**
     * The message names the step that was looked for.
     */
    public EntryPointNotFoundException(String message) {
        super(message);
    }
}
