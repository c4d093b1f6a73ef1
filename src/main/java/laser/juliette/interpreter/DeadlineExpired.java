package laser.juliette.interpreter;

/**
 * The exception a step terminates with when its deadline expires, made from the template of the
 * step's declaration named "deadline"; the template's field length gives the deadline, in clock
 * units from the step's start.
 */
public class DeadlineExpired extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * For example, 5 means the step has 5 clock units after it starts.
	 */
	public long length;
}
