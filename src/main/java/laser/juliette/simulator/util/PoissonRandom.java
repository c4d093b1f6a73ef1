package laser.juliette.simulator.util;

import java.util.Random;

/**
 * Generates random numbers following a Poisson distribution.
 * 
 * Wraps the <code>Random</code> class.
 */
public class PoissonRandom {
    private static final int lgfN = 6; // Lanczos method parameter
    private static final double lgfGamma = 5.0; // Lanczos method parameter

    private static final double[] lgfCoeff = {
        1.000000000190015, 76.18009172947146, -86.50532032941678, 
        24.01409824083091, -1.231739572450155, 1.208650973866179E-3, 
        -5.395239384953E-6
    };

    private Random random;

    public PoissonRandom() { random = new Random(); }
    public PoissonRandom(long seed) { random = new Random(seed); }

    /**
     * Generates a point following the Poisson distribution.
     *
     * @param mean  mean of the distribution
     */
    public double nextPoissonian(double mean) {
	double ran = 0;
	double oldm = -1.0;
	double expt = 0.0;
	double em = 0.0;
	double term = 0.0;
	double sq = 0.0;
	double lnMean = 0.0;
	double yDev = 0.0;

	// Below a mean of 12, uniform deviates are multiplied until the product drops to e^-mean, and
	// the result is the number of multiplications minus one. For mean 2, draws of 0.5, 0.4 and 0.6
	// give products 0.5, 0.2 and 0.12, which is at most 0.135, so the result is 2.
	if (mean < 12.0) {
	    if (mean != oldm) {
		oldm = mean;
		expt = Math.exp(-mean);
	    }
	    // A mean of zero or less returns 0, because the first product is already below expt.
	    em = -1;
	    term = 1.0;
	    
	    do {
		++em;
		term *= nextDouble();
	    } while (term > expt);
	} else {
	    if (mean != oldm) {
		oldm = mean;
		sq = Math.sqrt(2.0 * mean);
		lnMean = Math.log(mean);
		expt = mean * lnMean - logGamma(mean + 1.0);
	    }
	    // Larger means use rejection against a Cauchy-shaped curve centred on the mean and scaled
	    // by sqrt(2*mean). Negative candidates are drawn again.
	    do {
		do {
		    yDev = Math.tan(Math.PI * nextDouble());
		    em = sq * yDev + mean;
		} while (em < 0.0);

		// From here em is whole, so logGamma(em + 1.0) takes the exact summed-log path and equals
		// ln(em!).
		em = Math.floor(em);
		term = 0.9 * (1.0 + yDev * yDev) * Math.exp(em * lnMean - 
                              logGamma(em + 1.0) - expt);
	    } while (nextDouble() > term);
	    
	}
	// For a finite mean this is a whole number of at least zero, held in a double.
	ran = em;
	return ran;
    }

    /**
     * Returns the next pseudorandom <code>double</code>.
     *
     * @return  value between <code>0.0</code> and <code>1.0</code>
     */
    private double nextDouble() { return random.nextDouble(); }

    /**
     * Returns the <code>double</code> value of the natural logarithm of the
     * gamma function of the argument.
     *
     * <p><b>Algorithm:</b> Lanczos method
     *
     * @return  the value of ln(gamma())
     */
    private static double logGamma(double x) {
        // Used in computing the Lanczos approximation
        double xcopy = x;
        double fg = 0.0;
        double first = x + lgfGamma + 0.5;
        double second = lgfCoeff[0];

        if (x >= 0) {
            // For a positive whole x this is ln((x-1)!) exactly, e.g. x = 4 gives ln 24 - ln 4 =
            // ln 6.
            if (x >= 1 && ((x - (int)x) == 0.0)) {
                fg = logFactorial(x) - Math.log(x);
            } else {
                // Other non-negative x use the Lanczos series.
                first -= ((x + 0.5) * Math.log(first));
                for (int i = 1; i <= lgfN; i++) {
                    second += (lgfCoeff[i] / ++xcopy);
                }
                fg = Math.log(Math.sqrt(2 * Math.PI) * second / x) - first;
            }
        } else {
            // Negative x uses the reflection formula gamma(x) = pi / (gamma(1-x) * sin(pi*x)).
            // Infinite results are returned without going through Math.log.
            fg = Math.PI / (gamma(1 - x) * Math.sin(Math.PI * x));
            if (fg != Double.POSITIVE_INFINITY && 
                fg != Double.NEGATIVE_INFINITY) {
                fg = Math.log(fg);
            }
        }
        return fg;
    }

    /**
     * Returns the <code>double</code> value of the natural logarithm of the
     * factorial of the argument.
     *
     * <p><b>Algorithm:</b> explicit summation; all non-negative integer input
     * values are supported
     *
     * @return  the value of ln(factorial(n))
     */
    private static double logFactorial(double n) {
        double f = 0.0;  // The log of the factorial of the input
        double iCount;
        
        // Inputs below 2 return 0, and a fractional n sums up to floor(n).
        for (iCount = 2.0; iCount <= n; iCount += 1.0) {
            f += Math.log(iCount);
        }
        return f;
    }

    /**
     * Returns the <code>double</code> value of the gamma function of the
     * argument.
     *
     * <p><b>Algorithm:</b> Lanczos method
     *
     * @return  the value of gamma()
     */
    private static double gamma(double x) {
        // Used in computing the Lanczos approximation
        double xcopy = x;
        double first = x + lgfGamma + 0.5;
        double second = lgfCoeff[0];
        double fg = 0.0;

        if (x >= 0) {
            // For a positive whole x this is (x-1)! exactly, e.g. 5 gives 120 / 5 = 24.
            if (x >= 1 && ((x - (int)x) == 0.0)) {
                fg = factorial(x) / x;
            } else {
                first = Math.pow(first, x + 0.5) * Math.exp(-first);
                for (int i = 1; i <= lgfN; i++) {
                    second += lgfCoeff[i] / ++xcopy;
                }
                fg = first * Math.sqrt(2 * Math.PI) * second / x;
            }
        } else {
            // Negative x uses reflection, with gamma(-x) as the recursive call.
            fg = -Math.PI / (x * gamma(-x) * Math.sin(Math.PI * x));
        }
        return fg;
    }

    /**
     * Returns the <code>double</code> value of the factorial 
     * of the argument.
     *
     * <p><b>Algorithm:</b> explicit product; all non-negative integer input
     * values are supported.
     *
     * @return  the value of factorial(n)
     */
    private static double factorial(double n) {
        double f = 1.0;  // The factorial of the input
        double iCount;
    
        // Inputs below 2 return 1, and above 170 the product overflows to Infinity.
        for (iCount = 2.0; iCount <= n; iCount += 1.0) {
            f *= iCount;
        }
        return f;
    }

}
