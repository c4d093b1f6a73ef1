package laser.lj;

/**
 * Binds a declaration of the child to one of its parent: values are copied in, out or both, or the
 * parent's declaration constrains the child's resource.
 */
public class ScopeBinding extends Binding {

	/**
	 * How the value passes between parent and child.
	 */
	public enum Mode { COPY_IN, COPY_OUT, COPY_IN_AND_OUT, CONSTRAIN }

	/**
	 * With CONSTRAIN nothing is copied; the parent's declaration narrows the child's resource
	 * instead.
	 */
	private final Mode mode;
	private final InterfaceDeclaration declarationInParent;
	/**
	 * The parent side has its own accessor path, so a field of the parent's value can bind to a
	 * field of the child's.
	 */
	private final String[] fieldAccessorsForDeclarationInParent;

	public ScopeBinding(Mode mode, InterfaceDeclaration declarationInParent,
			String[] fieldAccessorsForDeclarationInParent, InterfaceDeclaration declarationInChild,
			String[] fieldAccessorsForDeclarationInChild) {
		// Note the argument order: parent declaration and accessors first, then the child's.
		super(declarationInChild, fieldAccessorsForDeclarationInChild);
		this.mode = mode;
		this.declarationInParent = declarationInParent;
		this.fieldAccessorsForDeclarationInParent = fieldAccessorsForDeclarationInParent;
	}

	public Mode getMode() {
		return mode;
	}

	public InterfaceDeclaration getDeclarationInParent() {
		return declarationInParent;
	}

	/**
	 * Returns the stored array, not a copy.
	 */
	public String[] getFieldAccessorsForDeclarationInParent() {
		return fieldAccessorsForDeclarationInParent;
	}
}
