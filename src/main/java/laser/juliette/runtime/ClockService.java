package laser.juliette.runtime;

import java.io.Serializable;

/**
 * The runtime's time source.
 */
public interface ClockService extends Serializable {

	/**
	 * The current time of the run as a long; the unit is the implementation's.
	 */
	public long getCurrentTime();
}
