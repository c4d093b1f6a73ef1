package laser.lj.ast.structure;

/**
 * Binds a child declaration to a channel declared by an enclosing step.
 */
public interface ChannelBinding extends Binding {
	/**
	 * What the step does with the channel.
	 */
	public enum Mode { READ, TAKE, WRITE }

	/** @return the channel name, or null if unset. */
	public String getChannelName();

	/** @return the mode, or null if unset. */
	public Mode getMode();
}
