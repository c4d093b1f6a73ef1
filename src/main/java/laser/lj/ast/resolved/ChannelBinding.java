package laser.lj.ast.resolved;

/**
 * Resolved binding between a channel declared by an enclosing step and a declaration of the child.
 */
public interface ChannelBinding extends Binding {

	InterfaceDeclaration getChannelDeclaration() throws ResolutionException;

	/**
	 * The structure view's enum; the resolved view adds none of its own.
	 */
	laser.lj.ast.structure.ChannelBinding.Mode getMode();

}
