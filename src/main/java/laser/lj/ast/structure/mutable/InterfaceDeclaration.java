/*
 * Makes the kind, name and type template of a step's interface declaration editable, each by its
 * own setter.
 */
package laser.lj.ast.structure.mutable;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Editable interface declaration.
 */
public interface InterfaceDeclaration extends laser.lj.ast.structure.InterfaceDeclaration, MutableStructureNode {
	public void setDeclarationKind(DeclarationKind kind);

	public void setName(String name);

	public void setTemplate(AggregateInstanceDescriptor obj);
}
