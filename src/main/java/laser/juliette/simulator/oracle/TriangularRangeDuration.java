/*
 * Samples durations from a triangular distribution over min to max that peaks at mode. It inverts
 * the cumulative distribution with one uniform draw per call and rounds to a whole number.
 */
package laser.juliette.simulator.oracle;

import java.util.Random;

public class TriangularRangeDuration extends Duration 
{
	
	private int min;
	private int max;
	private int mode;
	
	public TriangularRangeDuration (int min, int max, int mode)
	{
		this.min = min;
		this.max = max;
		this.mode = mode;
	}

	@Override
	long get() 
	{
		double u = (new Random()).nextDouble();
		
		double min = new Integer(this.min).doubleValue();
		double max = new Integer(this.max).doubleValue();
		double mode = new Integer(this.mode).doubleValue();
		
		// A draw at or below the share of area left of the mode maps to the rising side. Example:
		// min 0, max 10, mode 5 and u 0.5 give 0 + sqrt(0.5*10*5) = 5.
		if (u <= ((mode - min) / (max - min)))
		{
			return new Double (Math.round(min + (Math.sqrt(u * (max - min) * (mode - min))))).longValue();
		}
		else
		{
			return new Double(Math.round(max - (Math.sqrt((1 - u) * (max - min) * (max - mode))))).longValue();
		}
		
	}

}
