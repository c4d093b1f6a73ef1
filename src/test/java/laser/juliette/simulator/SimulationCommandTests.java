/*
 * Runs the command line through SimulationFixture.simulate on process files written to a temporary
 * folder and compares the lines Driver.main prints. The first test runs a sequential process twice
 * under fixed timings, checks the repeated trace and the XML trace file, and checks that
 * trace.print set to false prints nothing. The second test covers runs that end early: an
 * exception from a leaf, an abort by message, running out of events and a missing rule.
 */
package laser.juliette.simulator;

import static laser.juliette.simulator.SimulationFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line: Driver.main on a process file prints each run's trace, or none, writes the XML
 * trace, and says how a run that did not complete ended.
 */
public class SimulationCommandTests {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A SEQUENTIAL Root whose agent is of kind Agent (ann in RESOURCES) with leaves A and B; the
	 * trace numbers them 1, 2 and 3.
	 */
	private static final String STEPS = step("Root", "SEQUENTIAL", agent("Agent"), substep(step("A", "LEAF")),
			substep(step("B", "LEAF")));

	@Test
	public void printsEveryRunsTraceAndWritesTheXmlTrace() throws Exception {
		File xml = folder.newFile("trace.xml");
		// A posted item starts 1 later and a started one completes 2 later: Root is assigned at 0
		// and starts at 1, A goes 1, 2, 4, B goes 4, 5, 7, and Root completes at 7 with B.
		String rules = "<started><complete><fixed value=\"2\"/></complete></started>"
				+ "<posted><start><linear-range min=\"1\" max=\"1\"/></start></posted>";
		String simulation = "<simulation runs=\"2\"><configuration><property name=\"trace.xml\" value=\"" + xml.getPath()
				+ "\"/></configuration><rules>" + rules + "</rules></simulation>";
		List<String> run = Arrays.asList("Root(1) was assigned to ann at 0",
				"ann requested that Root(1) start at 1",
				"ann started performing Root(1) at 1",
				"A(2) was assigned to ann at 1",
				"ann requested that A(2) start at 2",
				"ann started performing A(2) at 2",
				"ann requested that A(2) complete at 4",
				"A(2) completed successfully at 4",
				"B(3) was assigned to ann at 4",
				"ann requested that B(3) start at 5",
				"ann started performing B(3) at 5",
				"ann requested that B(3) complete at 7",
				"B(3) completed successfully at 7",
				"Root(1) completed successfully at 7");
		// runs="2" prints the same 14 lines twice, since each run starts again at time 0.
		List<String> twice = new ArrayList<String>(run);
		twice.addAll(run);
		assertEquals(twice, simulate(folder.getRoot(), "Root", STEPS, simulation));
		String written = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		// split(...).length - 1 counts occurrences: two traces and 28 events, one for each of the
		// 28 printed lines.
		assertEquals(2, written.split("<trace>").length - 1);
		assertEquals(28, written.split("<event ").length - 1);
		assertTrue(written.contains("agent=\"ann\" name=\"Root\" timestamp=\"7\""));

		// Same rules, but trace.print false and no trace.xml, so the run prints no lines at all.
		String quiet = simulation("<property name=\"trace.print\" value=\"false\"/>", rules);
		assertEquals(Arrays.asList(), simulate(folder.getRoot(), "Root", STEPS, quiet));
	}

	@Test
	public void reportsARunThatDidNotComplete() throws Exception {
		// An exception descriptor that builds a Problem with reason "no paper"; its toString gives
		// the last printed line.
		String problem = "<exception type=\"" + P + "Problem\"><field name=\"reason\"><string value=\"no paper\"/></field></exception>";
		// A's own rule terminates it 1 after it starts; EAGER after it covers every other item, so
		// the run ends at 1.
		List<String> lines = simulate(folder.getRoot(), "Root", STEPS, simulation("",
				"<step name=\"A\"><started><terminate>" + problem + "<fixed value=\"1\"/></terminate></started></step>" + EAGER));
		assertEquals(Arrays.asList("Root(1) was terminated at 1 because Problem", "Simulation terminated with exceptions:",
				"     Problem: no paper"), lines.subList(lines.size() - 3, lines.size()));
		// a terminated or aborted root ends the run: B's completion, due at 5, is not performed
		String b = "<step name=\"B\"><started><complete><fixed value=\"5\"/></complete></started></step>";
		// PARALLEL starts B alongside A; the termination line is still third from last, so nothing
		// about B at 5 follows it.
		lines = simulate(folder.getRoot(), "Root", STEPS.replace("SEQUENTIAL", "PARALLEL"), simulation("",
				"<step name=\"A\"><started><terminate>" + problem + "<fixed value=\"1\"/></terminate></started></step>" + b + EAGER));
		assertEquals("Root(1) was terminated at 1 because Problem", lines.get(lines.size() - 3));
		// Root gets an aborter of type Note; the scenario sends a Note at 2, and the run ends with
		// the exception "Step Root was aborted".
		String aborted = step("Root", "PARALLEL", agent("Agent"), "<aborter>" + object(P + "Note") + "</aborter>",
				substep(step("A", "LEAF")), substep(step("B", "LEAF")));
		// simulation() writes no scenario, so one is spliced in before the closing tag.
		lines = simulate(folder.getRoot(), "Root", aborted, simulation("", b + EAGER).replace("</simulation>",
				"<scenario><message type=\"" + P + "Note\" time=\"2\"/></scenario></simulation>"));
		assertEquals(Arrays.asList("Root(1) was terminated at 2 because Exception", "Simulation terminated with exceptions:",
				"     java.lang.Exception: Step Root was aborted"), lines.subList(lines.size() - 3, lines.size()));

		String outOfEvents = "Warning: Simulation ran out of events without finishing process execution.";
		// B's posted rule ignores it, so B is assigned at 1 but never started and the run ends
		// with the out-of-events warning.
		lines = simulate(folder.getRoot(), "Root", STEPS, simulation("",
				"<step name=\"B\"><posted><group><ignore/></group></posted></step>" + EAGER));
		assertEquals(Arrays.asList("B(3) was assigned to ann at 1", outOfEvents), lines.subList(lines.size() - 2, lines.size()));

		// Rules nested under Root give A none, so the warning comes first and the trace stops once
		// A is assigned at 0.
		lines = simulate(folder.getRoot(), "Root", STEPS, simulation("", "<step name=\"Root\">" + EAGER + "</step>"));
		assertEquals(Arrays.asList("Warning: No rule for item where step is 'A,' state is posted, and agent is ann.",
				"Root(1) was assigned to ann at 0", "ann requested that Root(1) start at 0",
				"ann started performing Root(1) at 0", "A(2) was assigned to ann at 0", outOfEvents), lines);
	}
}
