package laser.lj.ast.structure;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A named declaration of a step (parameter, resource or channel) with the template of its type.
 */
public interface InterfaceDeclaration extends StructureNode {
	/**
	 * The kinds of declaration.
	 */
	public enum DeclarationKind {
		/**
		 * A ChannelBinding names a channel declared by an enclosing step. The other kinds are
		 * parameters or resources.
		 */
		IN_PARAMETER, OUT_PARAMETER, IN_OUT_PARAMETER, LOCAL_PARAMETER, RESOURCE, CHANNEL
	}

	/** @return the kind, or null if unset. */
	public DeclarationKind getDeclarationKind();

	/** @return the name, or null if unset. */
	public String getName();

	/** @return the template, or null if none. */
	public AggregateInstanceDescriptor getTemplate();

	public StepDeclaration getParentNode();
}
