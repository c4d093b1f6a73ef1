/*
 * Returns the value given at construction on every call to get, with no random draw.
 */
package laser.juliette.simulator.oracle;

/**
 * Always the same duration.
 */
public class FixedDuration extends Duration
{
	private long value;

	public FixedDuration (long value)
	{
		this.value = value;
	}

	@Override
	long get()
	{
		return value;
	}
}
