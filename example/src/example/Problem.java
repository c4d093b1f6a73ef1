package example;

/**
 * The exception a leaf of the example throws; its handler gets it as its parameter.
 */
public class Problem extends Exception {
	/**
	 * Fixed so that serialized problems keep matching this class.
	 */
	private static final long serialVersionUID = 1L;

	public String reason;

	/**
	 * Gives the reason field, which is null until the thrower sets it.
	 */
	public String getMessage() {
		return reason;
	}
}
