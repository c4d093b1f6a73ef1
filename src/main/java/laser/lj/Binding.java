package laser.lj;

/**
 * A binding of the connector that attaches a step to its parent: it gives a value to one of the
 * step's declarations (the declaration in the child), optionally through a path of field
 * accessors into that declaration's value.
 */
public abstract class Binding {
	private final InterfaceDeclaration declarationInChild;
	private final String[] fieldAccessorsForDeclarationInChild;

	/**
	 * Protected, since a binding is always one of the subclasses.
	 */
	protected Binding(InterfaceDeclaration declarationInChild, String[] fieldAccessorsForDeclarationInChild) {
		this.declarationInChild = declarationInChild;
		this.fieldAccessorsForDeclarationInChild = fieldAccessorsForDeclarationInChild;
	}

	public InterfaceDeclaration getDeclarationInChild() {
		return declarationInChild;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing it changes this binding.
	 */
	public String[] getFieldAccessorsForDeclarationInChild() {
		return fieldAccessorsForDeclarationInChild;
	}
}
