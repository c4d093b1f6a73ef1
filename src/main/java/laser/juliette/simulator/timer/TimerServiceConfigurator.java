/*
 * Installs a single shared TimerService into each runtime factory it visits.
 */
package laser.juliette.simulator.timer;

import laser.juliette.jul.JulFile;
import laser.juliette.runtime.InitializationError;
import laser.juliette.runtime.RuntimeConfigurator;
import laser.juliette.runtime.RuntimeFactory;

public class TimerServiceConfigurator implements RuntimeConfigurator {

	public void visit(RuntimeFactory factory, JulFile jul) throws InitializationError {
		factory.setTimerService(getService());
	}
	
	public static TimerService getService() {
		return service;
	}
	
	/**
	 * Created when the class loads, so every caller of getService and every visited factory gets
	 * the same instance.
	 */
	private static TimerService service = new TimerService();

}
