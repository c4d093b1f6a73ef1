package laser.juliette.trace;

import java.util.ArrayList;

/**
 * The traces of several process runs, in run order.
 */
@SuppressWarnings("serial")
public class Traces extends ArrayList<Trace> {
}
