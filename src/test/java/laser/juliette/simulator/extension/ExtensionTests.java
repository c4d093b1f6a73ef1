/*
 * Names custom trace, summarizer, oracle, listener and adjuster classes in the simulation
 * configuration and checks that the simulation uses them. The nested classes keep in static fields
 * what they were given, and the tests read those fields after the run; fields that outlive a test
 * are cleared first.
 */
package laser.juliette.simulator.extension;

import static laser.juliette.simulator.SimulationFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import laser.juliette.ams.AMSException;
import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.SimulationFixture.NoteListener;
import laser.juliette.simulator.extension.standard.DefaultTrace;
import laser.juliette.simulator.oracle.Oracle;
import laser.juliette.simulator.oracle.OracleConfiguration;
import laser.juliette.simulator.tasks.ItemTask;
import laser.juliette.simulator.tasks.TaskList;
import laser.juliette.trace.Trace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The classes the simulation XML configures (trace, summarizer, adjuster, oracle, listener) are
 * the ones the simulation uses, and its properties reach them.
 */
public class ExtensionTests {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String STEPS = step("Root", "SEQUENTIAL", agent("Agent"), substep(step("A", "LEAF")));
	/**
	 * Binary-name prefix of the nested classes below, as the configuration's class attributes
	 * need.
	 */
	private static final String X = "laser.juliette.simulator.extension.ExtensionTests$";

	@Test
	public void configuredTraceSummarizerOracleAndListenerAreUsed() throws Exception {
		// These statics survive from earlier tests; RecordingSummarizer resets its own fields in
		// its constructor.
		NoteListener.received.clear();
		RecordingOracle.items.clear();
		// Two runs, a property "colour", custom trace, summarizer and oracle classes, a listener
		// for Note, and a Note "hello" sent at time 1.
		String simulation = "<simulation runs=\"2\"><configuration><property name=\"colour\" value=\"blue\"/>"
				+ "<trace class=\"" + X + "RecordingTrace\"/><summarizer class=\"" + X + "RecordingSummarizer\"/>"
				+ "<oracle class=\"" + X + "RecordingOracle\"/>"
				+ "<listener message=\"" + P + "Note\" class=\"" + P + "NoteListener\"/></configuration>"
				+ "<rules>" + EAGER + "</rules><scenario><message type=\"" + P + "Note\" time=\"1\">"
				+ "<field name=\"text\"><string value=\"hello\"/></field></message></scenario></simulation>";
		// With these classes configured, the runs print no lines.
		assertEquals(Arrays.asList(), simulate(folder.getRoot(), "Root", STEPS, simulation));

		assertEquals("blue", RecordingSummarizer.properties.get("colour"));
		// One trace per run, each a RecordingTrace of 9 entries.
		assertEquals(2, RecordingSummarizer.traces.size());
		for( SimulationTrace trace : RecordingSummarizer.traces ){
			assertTrue(trace instanceof RecordingTrace);
			assertEquals(9, ((Trace) trace).size());
		}
		assertTrue(RecordingSummarizer.reported);
		// The oracle is asked about Root posted, then A posted and A started, and 6 times over
		// both runs.
		assertEquals(Arrays.asList("Root posted", "A posted", "A started"), RecordingOracle.items.subList(0, 3));
		assertEquals(6, RecordingOracle.items.size());
		// The listener gets the Note once in each run, at time 1.
		assertEquals(Arrays.asList("hello at 1", "hello at 1"), NoteListener.received);
	}

	@Test
	public void configuredAdjusterMovesTasks() throws Exception {
		// Each delay grows by 10: Root starts at 10, A is posted then and starts at 20, and A and
		// Root complete at 20 + 1 + 10 = 31.
		List<String> lines = simulate(folder.getRoot(), "Root", STEPS,
				simulation("<adjuster class=\"" + X + "DelayingAdjuster\"/>", EAGER));
		position(lines, "ann requested that A(2) start at 20");
		assertEquals("Root(1) completed successfully at 31", lines.get(lines.size() - 1));

		// the standard TaskAdjuster leaves these tasks as they are
		lines = simulate(folder.getRoot(), "Root", STEPS,
				simulation("<adjuster class=\"laser.juliette.simulator.extension.standard.TaskAdjuster\"/>", EAGER));
		// EAGER times stay as they are: A starts at 0 and completes at 1.
		assertEquals("Root(1) completed successfully at 1", lines.get(lines.size() - 1));
		// but ann starts B only once her completion of A is due
		String parallel = step("Root", "PARALLEL", agent("Agent"), substep(step("A", "LEAF")), substep(step("B", "LEAF")));
		// A's completion is due at 3; B would start at 1, but moves to 3 and completes at 4 along
		// with Root.
		lines = simulate(folder.getRoot(), "Root", parallel, simulation(
				"<adjuster class=\"laser.juliette.simulator.extension.standard.TaskAdjuster\"/>",
				"<step name=\"A\"><started><complete><fixed value=\"3\"/></complete></started></step>"
				+ "<step name=\"B\"><posted><start><fixed value=\"1\"/></start></posted></step>" + EAGER));
		position(lines, "ann requested that B(3) start at 3");
		assertEquals("Root(1) completed successfully at 4", lines.get(lines.size() - 1));
	}

	/** A trace of its own kind. */
	@SuppressWarnings("serial")
	public static class RecordingTrace extends DefaultTrace {
		public RecordingTrace(OracleConfiguration config) {
			super(config);
		}
	}

	/** Keeps the traces it gets and the properties it was configured with. */
	public static class RecordingSummarizer implements Summarizer {
		/**
		 * Static so the test can read them after the run; the constructor resets them.
		 */
		static List<SimulationTrace> traces = new ArrayList<SimulationTrace>();
		static Map<String,String> properties;
		static boolean reported;

		public RecordingSummarizer(OracleConfiguration config) {
			traces.clear();
			reported = false;
			// Keeps the configured properties, such as "colour", from the configuration factory.
			properties = config.getConfigurationFactory().getProperties();
		}

		public void summarize(SimulationTrace trace) {
			traces.add(trace);
		}

		public void report() {
			reported = true;
		}
	}

	/** The standard rules, noting each item it is asked about. */
	@SuppressWarnings("serial")
	public static class RecordingOracle extends Oracle {
		static List<String> items = new ArrayList<String>();

		public RecordingOracle(OracleConfiguration config, TaskList tasks) {
			super(config, tasks);
		}

		/**
		 * Records "step state" for each item, then leaves the decision to the standard rules;
		 * AMSException is rethrown unchecked.
		 */
		public boolean process(AgendaItem item) {
			try {
				items.add(item.getStep().getName() + " " + item.getState());
			} catch (AMSException e) {
				throw new RuntimeException(e);
			}
			return super.process(item);
		}
	}

	/** Puts every item task 10 later. */
	public static class DelayingAdjuster implements Adjuster {
		/**
		 * Ignores the related tasks and adds 10 to each task's delay.
		 */
		public void consider(ItemTask task, Set<ItemTask> related) {
			task.adjust(task.getDelay() + 10);
		}
	}
}
