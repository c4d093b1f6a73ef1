/*
 * Runs the shared simulator on the JUL file named by the first command-line argument, and loads
 * that file's classes through a class loader over the same file.
 */
package laser.juliette.simulator;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;

import laser.juliette.driver.Driver;
import laser.juliette.jul.JarJulFile;
import laser.juliette.runtime.JulietteService;

public class SimulationCommandService extends SimulationService {
    public void initialize(Map<String,JulietteService> services, Properties properties) {
        // intentionally blank
    }

    public void run(Map<String,Object> parameters) {
        try {
            // An empty command line makes this index fail, and like any other failure here it is
            // rethrown wrapped in a RuntimeException.
            File julfile = new File(Driver.getCommandLine()[0]);
            ClassLoader classloader = new URLClassLoader(new URL[] { julfile.toURL() });
            sim.simulate(new JarJulFile(julfile), classloader);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
