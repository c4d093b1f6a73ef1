package example;

import laser.juliette.simulator.clock.ClockConfigurator;
import laser.juliette.simulator.extension.ExternalListener;

/**
 * The example's listener: prints every message it receives with the simulated time.
 */
public class NoticePrinter implements ExternalListener {

	/**
	 * The time is the simulation clock's, read when the message arrives, not wall-clock time.
	 */
	public void messageReceived(Object message) {
		System.out.println("Message at " + ClockConfigurator.getClock().getCurrentTime() + ": " + message);
	}
}
