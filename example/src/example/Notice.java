package example;

import java.io.Serializable;

/**
 * The example's message: a line of text sent to whoever listens.
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The whole message. toString returns it unchanged.
	 */
	public String text;

	/**
	 * Prints the text alone, so a listener shows exactly what was sent.
	 */
	public String toString() {
		return text;
	}
}
