/*
 * Prints debug messages to standard output, filtered per component by a numeric level read from a
 * system property on every call. A message appears when its level is at or below the configured
 * level.
 */
package laser.juliette.interpreter;

class Reporter {

    private final static String propbase = "laser.juliette.interpreter.debug.";
    private final static String compbase = "INTERPRETER";
    /**
     * With the default level 0 nothing prints; a property value of 3 shows ENTRY, RETURN and
     * PROGRESS messages, while 1 shows only ENTRY.
     */
    static final int ENTRY = 1;
    static final int RETURN = 2;
    static final int PROGRESS = 3;
    
    static void report(String component, int level, String message) {
	if (level <= getLevel(component)) {
	    System.out.println(compbase + "(" + component + ")" +
			       ":::" + Thread.currentThread().getName() + ":::" +
			       System.currentTimeMillis() + ":::" + " " +
			       message);
	}
    }

    /**
     * For component "child" the property read is laser.juliette.interpreter.debug.child; a
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    static int getLevel(String component) {
	return Integer.parseInt(System.getProperty(propbase
							+ component,
							"0"));
    }
}
