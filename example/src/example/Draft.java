package example;

import java.io.Serializable;

/**
 * The example's parameter type: the draft passed between the steps.
 */
public class Draft implements Serializable {
	/**
	 * Fixed so that serialized drafts keep matching this class as it changes.
	 */
	private static final long serialVersionUID = 1L;

	public String title;
	public int pages;
	public int score;

	/**
	 * Shows as, for example, "Plan (12 pages, score 3)".
	 */
	public String toString() {
		return title + " (" + pages + " pages, score " + score + ")";
	}
}
