package laser.lj;

import java.util.Objects;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * A declaration in a step's interface: its kind, its name and the template of its value. Two
 * declarations are equal when kind, name and template are equal.
 */
public class InterfaceDeclaration {

	/**
	 * The kinds of declaration.
	 */
	public enum DeclarationKind {
		IN_PARAMETER, OUT_PARAMETER, IN_OUT_PARAMETER, LOCAL_PARAMETER, RESOURCE, CHANNEL
	}

	private final DeclarationKind kind;
	private final String name;
	private final AggregateInstanceDescriptor template;

	public InterfaceDeclaration(DeclarationKind kind, String name, AggregateInstanceDescriptor template) {
		this.kind = kind;
		this.name = name;
		this.template = template;
	}

	public DeclarationKind getDeclarationKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public AggregateInstanceDescriptor getTemplate() {
		return template;
	}

	@Override
	public boolean equals(Object o) {
		if( !(o instanceof InterfaceDeclaration) ){
			return false;
		}
		InterfaceDeclaration other = (InterfaceDeclaration)o;
		// Objects.equals lets name and template be null; same kind with both null on each side
		// counts as equal.
		return kind == other.kind && Objects.equals(name, other.name)
				&& Objects.equals(template, other.template);
	}

	@Override
	public int hashCode() {
		// Hashes the three fields equals compares, so equal declarations share a bucket in an
		// InterfaceDeclarationSet.
		return Objects.hash(kind, name, template);
	}
}
