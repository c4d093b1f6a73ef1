/*
 * Builds a process file, initializes SimulationRuntimeService with no services or properties, and
 * passes it the opened JarJulFile and the jar's URL under two parameter keys. The lines it prints
 * must equal those Driver.main prints for the same file.
 */
package laser.juliette.simulator;

import static laser.juliette.simulator.SimulationFixture.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import laser.juliette.jul.JarJulFile;
import laser.juliette.runtime.JulietteService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Another service runs a simulation: it hands SimulationRuntimeService the process file and the
 * URL of its classes, and gets the same simulation as the command line.
 */
public class SimulationRuntimeServiceTests {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void simulatesTheProcessFileItIsGiven() throws Exception {
		// B's agent is of kind Helper, which RESOURCES gives only to bob.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"), substep(step("A", "LEAF")),
				substep(step("B", "LEAF", agent("Helper"))));
		File jul = processFile(folder.getRoot(), "Root", steps, simulation("", EAGER), RESOURCES);

		SimulationRuntimeService service = new SimulationRuntimeService();
		service.initialize(new HashMap<String,JulietteService>(), new Properties());
		Map<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("laser.juliette.simulator.jul", new JarJulFile(jul));
		parameters.put("laser.juliette.simulator.classloader", jul.toURI().toURL());
		List<String> lines = printed(() -> service.run(parameters));

		// EAGER ends A at 1, so bob starts B at 1, and Root completes with B at 2.
		position(lines, "bob started performing B(3) at 1");
		assertEquals("Root(1) completed successfully at 2", lines.get(lines.size() - 1));
		// A second run on the command line must print exactly the same lines.
		assertEquals(lines, simulate(jul));
	}
}
