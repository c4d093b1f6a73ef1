package laser.juliette.simulator.oracle;

/**
 * How long after now an action's task happens; each call to get draws anew.
 */
public abstract class Duration
{
	/**
	 * Drawn once per task made, so each task gets its own value.
	 */
	abstract long get();
}
