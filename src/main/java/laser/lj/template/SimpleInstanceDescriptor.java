/*
 * Holds one simple value together with its kind. Each public constructor fixes the kind from the
 * argument's wrapper type and passes both to the private constructor, so kind and value type
 * always agree. Equality and hashing use both kind and value, so INTEGER 1 and STRING "1" differ.
 */
package laser.lj.template;

import java.io.Serializable;

/**
 * Describes a simple value: a boolean, a real (Float), an integer or a string. Equal when kind and
 * value are equal.
 */
public class SimpleInstanceDescriptor implements InstanceDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * The kinds of simple value.
	 */
	public enum ContentKind { BOOLEAN, REAL, INTEGER, STRING }

	private final ContentKind kind;
	private final Serializable value;

	public SimpleInstanceDescriptor(Boolean value) {
		this(ContentKind.BOOLEAN, value);
	}

	public SimpleInstanceDescriptor(Float value) {
		this(ContentKind.REAL, value);
	}

	public SimpleInstanceDescriptor(Integer value) {
		this(ContentKind.INTEGER, value);
	}

	public SimpleInstanceDescriptor(String value) {
		this(ContentKind.STRING, value);
	}

	/**
	 * Only the public constructors call this, so a REAL value is always a Float.
	 */
	private SimpleInstanceDescriptor(ContentKind kind, Serializable value) {
		this.kind = kind;
		this.value = value;
	}

	public ContentKind getContentKind() {
		return kind;
	}

	public Serializable getValue() {
		return value;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public boolean isSymbol() {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if( !(o instanceof SimpleInstanceDescriptor) ){
			return false;
		}
		SimpleInstanceDescriptor other = (SimpleInstanceDescriptor)o;
		// A null value equals only a null value of the same kind.
		return kind == other.kind && (value == null ? other.value == null : value.equals(other.value));
	}

	@Override
	public int hashCode() {
		// A null value hashes as 0, leaving the kind alone to set the hash.
		return kind.hashCode() * 31 + (value == null ? 0 : value.hashCode());
	}
}
