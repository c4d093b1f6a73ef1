/*
 * Runs the shared simulator on a JUL file and a class location that arrive through the parameters
 * map rather than the command line.
 */
package laser.juliette.simulator;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;

import laser.juliette.jul.JulFile;
import laser.juliette.runtime.JulietteService;

public class SimulationRuntimeService extends SimulationService {

    public void initialize(Map<String,JulietteService> services, Properties properties) {
        // intentionally blank
    }

    public void run(Map<String,Object> parameters) {
        try {
            JulFile jul = (JulFile) parameters.get("laser.juliette.simulator.jul");
            Thread current = Thread.currentThread();
            URL u = (URL) parameters.get("laser.juliette.simulator.classloader");
            // Because the current thread's context class loader is the parent, classes outside the
            // given URL can still resolve through it.
            ClassLoader classloader = new URLClassLoader(new URL[] { u }, current.getContextClassLoader());
            sim.simulate(jul, classloader);
       } catch (Exception e) {
            throw new RuntimeException(e);
       }
    }
}
