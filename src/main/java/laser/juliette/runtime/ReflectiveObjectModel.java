package laser.juliette.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Objects;

import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.template.InstanceDescriptor;
import laser.lj.template.SimpleInstanceDescriptor;
import laser.lj.template.SymbolInstanceDescriptor;

/**
 * Object model over a class loader: a descriptor's type is a class the loader loads, made with
 * its no-argument constructor, and its fields are the class's fields (declared by it or a
 * superclass). Simple values are converted to the field's type; a symbol names a constant of an
 * enum field, or is the field's string. Reflection failures surface unchecked.
 */
class ReflectiveObjectModel implements ObjectModel {

	ReflectiveObjectModel(ClassLoader loader) {
		this.loader = loader;
	}

	public Serializable create(AggregateInstanceDescriptor descriptor) {
		try {
			// A null descriptor yields null, which the cast lets through.
			return (Serializable) make(descriptor);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies through serialization, resolving the classes through the loader.
	 */
	public Serializable copy(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The output stream is closed, and so flushed, before its bytes are read back, so the
			// copy sees the whole object.
			try( ObjectOutputStream out = new ObjectOutputStream(bytes) ){
				out.writeObject(object);
			}
			try( ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
				// Resolves through the process's loader rather than ObjectInputStream's default.
				// false means the class is not initialized here.
				protected Class<?> resolveClass(ObjectStreamClass type) throws ClassNotFoundException {
					return Class.forName(type.getName(), false, loader);
				}
			} ){
				return (Serializable) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True when <tt>o</tt> is an instance of the descriptor's class and every field the
	 * descriptor gives is equal (a nested descriptor matches the field's object the same way).
	 * A null descriptor matches nothing.
	 */
	public boolean matches(AggregateInstanceDescriptor descriptor, Object o) {
		if( descriptor == null ){
			return false;
		}
		try {
			return match(descriptor, o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private Object make(AggregateInstanceDescriptor descriptor) throws ReflectiveOperationException {
		if( descriptor.isNull() ){
			return null;
		}
		// true initializes the class on load, unlike in copy.
		Class<?> type = Class.forName(descriptor.getObjectType(), true, loader);
		// A no-argument constructor is required, though it may be private, since it is made
		// accessible.
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object object = constructor.newInstance();
		for( String name : descriptor.fieldNames() ){
			Field field = field(type, name);
			// Each value is converted to the field's declared type, e.g. a descriptor Number 3
			// becomes 3L for a long field.
			field.set(object, value(field.getType(), descriptor.getField(name)));
		}
		return object;
	}

	private boolean match(AggregateInstanceDescriptor descriptor, Object o)
		throws ReflectiveOperationException {
		if( descriptor.isNull() ){
			// A descriptor that describes null matches only null.
			return o == null;
		}
		Class<?> type = Class.forName(descriptor.getObjectType(), true, loader);
		// isInstance is false for null, so a non-null descriptor never matches a null object.
		if( !type.isInstance(o) ){
			return false;
		}
		for( String name : descriptor.fieldNames() ){
			Field field = field(type, name);
			InstanceDescriptor given = descriptor.getField(name);
			// Nested descriptors are matched field by field, so the field's class need not define
			// equals.
			if( given.isAggregate() ){
				if( !match((AggregateInstanceDescriptor)given, field.get(o)) ){
					return false;
				}
			}else if( !Objects.equals(value(field.getType(), given), field.get(o)) ){
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object value(Class<?> type, InstanceDescriptor descriptor) throws ReflectiveOperationException {
		if( descriptor.isAggregate() ){
			return make((AggregateInstanceDescriptor)descriptor);
		}
		if( descriptor.isSymbol() ){
			String symbol = ((SymbolInstanceDescriptor)descriptor).getSymbol();
			// An unknown constant makes Enum.valueOf throw IllegalArgumentException, which passes
			// through unchecked. A non-enum field gets the symbol as a string.
			return type.isEnum() ? Enum.valueOf((Class)type, symbol) : symbol;
		}
		Object value = ((SimpleInstanceDescriptor)descriptor).getValue();
		// Narrowing truncates, e.g. 300 for a byte field gives 44. Other field types get the value
		// unchanged.
		if( value instanceof Number ){
			Number n = (Number)value;
			if( type == int.class || type == Integer.class ) return n.intValue();
			if( type == long.class || type == Long.class ) return n.longValue();
			if( type == short.class || type == Short.class ) return n.shortValue();
			if( type == byte.class || type == Byte.class ) return n.byteValue();
			if( type == float.class || type == Float.class ) return n.floatValue();
			if( type == double.class || type == Double.class ) return n.doubleValue();
		}
		return value;
	}

	/**
	 * The named field, declared by the class or one of its superclasses, made accessible.
	 */
	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		try {
			// getDeclaredField sees private fields but not inherited ones, hence the walk up. A
			// subclass field hides a superclass field of the same name.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			// Past Object there is no superclass, so a name found in no class ends in
			// NoSuchFieldException.
			if( type.getSuperclass() == null ){
				throw e;
			}
			return field(type.getSuperclass(), name);
		}
	}

	private ClassLoader loader;
}
