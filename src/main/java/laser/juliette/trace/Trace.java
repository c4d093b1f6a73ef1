package laser.juliette.trace;

import java.util.ArrayList;

/**
 * The events of one process run, in the order they happened.
 */
@SuppressWarnings("serial")
public class Trace extends ArrayList<Event> {
}
