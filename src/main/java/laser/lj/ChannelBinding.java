package laser.lj;

/**
 * Binds a declaration of the child to a channel declared by an ancestor: the child reads or takes
 * a value from the channel before it starts, or writes one to it after it completes.
 */
public class ChannelBinding extends Binding {

	/**
	 * How the child uses the channel.
	 */
	public enum Mode { READ, TAKE, WRITE }

	private final Mode mode;
	/**
	 * The ancestor's declaration; field accessors apply only to the child's side, so the channel
	 * is used whole.
	 */
	private final InterfaceDeclaration channelDeclaration;

	public ChannelBinding(Mode mode, InterfaceDeclaration channelDeclaration,
			InterfaceDeclaration declarationInChild, String[] fieldAccessorsForDeclarationInChild) {
		// Mode picks the direction; the child's side goes to Binding.
		super(declarationInChild, fieldAccessorsForDeclarationInChild);
		this.mode = mode;
		this.channelDeclaration = channelDeclaration;
	}

	public Mode getMode() {
		return mode;
	}

	public InterfaceDeclaration getChannelDeclaration() {
		return channelDeclaration;
	}
}
