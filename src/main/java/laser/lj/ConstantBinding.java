package laser.lj;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Gives a declaration of the child a constant value, described by a template.
 */
public class ConstantBinding extends Binding {
	/**
	 * The value itself; no declaration on another side is read.
	 */
	private final AggregateInstanceDescriptor template;

	public ConstantBinding(InterfaceDeclaration declarationInChild,
			String[] fieldAccessorsForDeclarationInChild, AggregateInstanceDescriptor template) {
		super(declarationInChild, fieldAccessorsForDeclarationInChild);
		this.template = template;
	}

	public AggregateInstanceDescriptor getTemplate() {
		return template;
	}
}
