package laser.lj.ast.spatial.mutable;

/**
 * A note with text placed on a diagram.
 */
public interface PostIt extends MutableLocatable {

	/**
	 * A post-it is movable, as a MutableLocatable, and also carries this text.
	 */
	String getText();

	/**
	 * Refuses null.
	 */
	void setText(String text) throws IllegalArgumentException;
}
