/*
 * Lets a channel binding's channel name and read, take or write mode be changed.
 */
package laser.lj.ast.structure.mutable;

/**
 * Editable channel binding.
 */
public interface ChannelBinding extends laser.lj.ast.structure.ChannelBinding, Binding {
	public void setChannelName(String name);

	public void setMode(Mode mode);
}
