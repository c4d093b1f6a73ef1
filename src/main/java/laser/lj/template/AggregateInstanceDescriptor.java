package laser.lj.template;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Describes an object by the name of its type and its named fields, kept in the order they were
 * first set. A null aggregate stands for a null reference of the type and has no fields. Two
 * descriptors are equal when type, null flag and fields are equal.
 */
public class AggregateInstanceDescriptor implements InstanceDescriptor {
	private static final long serialVersionUID = 1L;

	private final String type;
	private final boolean isNull;
	/**
	 * LinkedHashMap keeps first-insertion order, so setting an existing name again leaves it in
	 * its old place.
	 */
	private final Map<String, InstanceDescriptor> fields = new LinkedHashMap<String, InstanceDescriptor>();

	public AggregateInstanceDescriptor(String type) {
		this(type, false);
	}

	public AggregateInstanceDescriptor(String type, boolean isNull) {
		this.type = type;
		this.isNull = isNull;
	}

	public String getObjectType() {
		return type;
	}

	public boolean isNull() {
		return isNull;
	}

	/**
	 * The field names in the order they were first set.
	 */
	public Set<String> fieldNames() {
		// This is a live key view: it reflects later setField calls, and removing a name from it
		// removes the field.
		return fields.keySet();
	}

	/**
	 * The field's value, or null if the field was never set.
	 */
	public InstanceDescriptor getField(String name) {
		// Null comes back both for an unset field and for one set to null; fieldNames tells the
		// two apart.
		return fields.get(name);
	}

	/**
	 * Sets a field, replacing any earlier value of the same name.
	 */
	public void setField(String name, InstanceDescriptor value) {
		fields.put(name, value);
	}

	@Override
	public boolean isAggregate() {
		return true;
	}

	@Override
	public boolean isSymbol() {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if( !(o instanceof AggregateInstanceDescriptor) ){
			return false;
		}
		AggregateInstanceDescriptor other = (AggregateInstanceDescriptor)o;
		// A null type makes equals throw NullPointerException, and hashCode too.
		return type.equals(other.type) && isNull == other.isNull && fields.equals(other.fields);
	}

	@Override
	public int hashCode() {
		// Uses the same three parts that equals compares. For example, type "T" with no fields and
		// the null flag gives "T".hashCode() * 31 + 0 + 1.
		return type.hashCode() * 31 + fields.hashCode() + (isNull ? 1 : 0);
	}
}
