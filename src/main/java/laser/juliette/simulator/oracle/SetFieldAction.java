package laser.juliette.simulator.oracle;

import java.io.Serializable;
import java.lang.reflect.Field;

import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.simulator.tasks.TaskList;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Sets fields of an item's parameter object at once. The values are converted by the object
 * model: it makes a scratch object of the parameter's class with those fields, and they are
 * copied from it into the parameter.
 */
public class SetFieldAction extends Action
{
	private String parameter;
	private AggregateInstanceDescriptor fields;

	public SetFieldAction (String parameter, AggregateInstanceDescriptor fields)
	{
		this.parameter = parameter;
		this.fields = fields;
	}

	@Override
	void perform(AgendaItem item, TaskList tasks)
	{
		try
		{
			// The parameter must be set: a null value fails at getClass.
			Serializable target = item.getParameter(parameter);
			// Named by the parameter's runtime class, so the object model is asked for that exact
			// class.
			AggregateInstanceDescriptor scratch = new AggregateInstanceDescriptor(target.getClass().getName());
			for (String name : fields.fieldNames())
				scratch.setField(name, fields.getField(name));
			Object source =
				InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsInterpreterAgendaItem(item).
				getRuntimeFactory().getObjectModel().create(scratch);

			// Only the named fields are copied; the parameter's other fields keep their values.
			for (String name : fields.fieldNames())
			{
				Field field = field(target.getClass(), name);
				field.setAccessible(true);
				field.set(target, field.get(source));
			}
			item.setParameter(parameter, target);

		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The named field, declared by the class or one of its superclasses.
	 */
	private static Field field(Class<?> clazz, String name) throws NoSuchFieldException
	{
		try
		{
			// The nearest declaration wins: a subclass field hides a superclass field of the same
			// name.
			return clazz.getDeclaredField(name);
		} catch (NoSuchFieldException e)
		{
			if (clazz.getSuperclass() == null)
				throw e;
			return field(clazz.getSuperclass(), name);
		}
	}
}
