package laser.lj;

import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Decides whether an object (an exception or a message) matches a descriptor, for finding the
 * handler or reaction a step has for it.
 */
public interface Matcher {

	/**
	 * Step's handler and reaction lookups take a Matcher, so one step can be searched with
	 * different rules.
	 */
	boolean matches(AggregateInstanceDescriptor descriptor, Object o);
}
