package laser.juliette.simulator.oracle;

import java.util.Random;

/**
 * A duration drawn uniformly from the whole numbers min..max, both included.
 */
public class LinearRangeDuration extends Duration
{
	private int min;
	private int max;
	private Random random = new Random();

	public LinearRangeDuration (int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	@Override
	long get()
	{
		// Needs max >= min, else nextInt throws; min 5, max 10 draws 5..10.
		return min + random.nextInt(max - min + 1);
	}
}
