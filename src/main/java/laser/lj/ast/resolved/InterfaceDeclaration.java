package laser.lj.ast.resolved;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Resolved declaration of a step's parameter, resource or channel.
 */
public interface InterfaceDeclaration extends ResolvedNode {

	laser.lj.ast.structure.InterfaceDeclaration.DeclarationKind getDeclarationKind();

	String getName();

	AggregateInstanceDescriptor getTemplate();

	/**
	 * Narrowed parent: a declaration always belongs to a step declaration.
	 */
	StepDeclaration getParentNode();

}
