package laser.juliette.simulator.oracle;

import java.util.ArrayList;
import java.util.List;

import laser.juliette.simulator.util.PoissonRandom;

/**
 * Times of count events: the first at start, each next one a Poisson draw of mean after the one
 * before.
 */
public class PoissonDistribution
{
	private int mean;
	private int start;
	private int count;
	private PoissonRandom random = new PoissonRandom();

	public PoissonDistribution (int mean, int start, int count)
	{
		this.mean = mean;
		this.start = start;
		this.count = count;
	}

	/**
	 * Draws a new series of times on each call.
	 */
	List<Long> getTimes()
	{
		List<Long> times = new ArrayList<Long>();
		long time = start;
		// With start 0, count 3 and draws 9 and 12, the times are 0, 9 and 21; count 0 gives none.
		for (int i = 0; i < count; i++)
		{
			times.add(time);
			time += (long) random.nextPoissonian(mean);
		}
		return times;
	}
}
