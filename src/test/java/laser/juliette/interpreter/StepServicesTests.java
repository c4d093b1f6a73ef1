/*
 * Builds small process definitions as XML strings from SimulationFixture helpers and the local
 * builders at the end, runs each through simulate, then checks the trace lines and the agenda
 * items left behind. A test pairs a step tree with a rules string that says when steps start,
 * complete or fail, and some tests add a scenario of timed messages. Comparing the position of two
 * lines checks their order. Two pieces of state are shared across tests: the static ids counter,
 * and NoteListener.received, which is cleared before the test that reads it.
 */
package laser.juliette.interpreter;

import static laser.juliette.simulator.SimulationFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.SimulationFixture;
import laser.juliette.simulator.SimulationFixture.Doc;
import laser.juliette.simulator.SimulationFixture.Note;
import laser.juliette.simulator.SimulationFixture.NoteListener;
import laser.juliette.simulator.SimulationFixture.Problem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Requisites, reactions, deadlines, aborts, resources and channels, seen through the trace of
 * real simulations, each with its error path.
 */
public class StepServicesTests {
	/**
	 * Each test gets a fresh folder, and folder.getRoot() is where its simulation runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rule fragment that terminates a step with a Problem; in the trace, Post, assigned to bob at
	 * 2, is terminated at 3.
	 */
	private static final String FAIL = "<terminate><exception type=\"" + P + "Problem\"/><fixed value=\"1\"/></terminate>";
	/**
	 * Never reset, so ids keep growing across this class's tests; each one is used only to keep
	 * the generated id attributes distinct.
	 */
	private static int ids = 0;

	@Test
	public void requisiteStepsAndExpressions() throws Exception {
		// PARALLEL, so Guarded and Checked run side by side; the root's CONTINUE handler for
		// Problem, with an empty step, lets the root still complete after both children terminate.
		String steps = step("Root", "PARALLEL", agent("Agent"),
				substep(step("Guarded", "LEAF",
						connector("<requisite-connector pre-or-post=\"pre\"/>", step("Pre", "LEAF")),
						connector("<requisite-connector pre-or-post=\"post\"/>", step("Post", "LEAF", agent("Helper"))))),
				substep(step("Checked", "LEAF", decl("doc", "IN_PARAMETER", P + "Doc"),
						connector("<simple-requisite-connector pre-or-post=\"pre\"><predicate-expression expression=\"doc.pages &gt; 3\"/>"
								+ object(P + "Problem", "reason", "too short") + "</simple-requisite-connector>", ""))),
				handler("CONTINUE", P + "Problem", null, ""));
		// Only bob's started steps fail, and Post is the one given the Helper agent, which the
		// trace assigns to bob.
		List<String> lines = simulate(folder.getRoot(), "Root", steps,
				simulation("", "<agent name=\"bob\"><started>" + FAIL + "</started></agent>" + EAGER));

		// the prerequisite runs before the step starts, the postrequisite after it completes
		assertTrue(position(lines, "Pre(4) completed successfully at 1") < position(lines, "ann started performing Guarded(2) at 1"));
		// Ann's completion request comes before Post is assigned, so Guarded's completion waits on
		// its postrequisite.
		assertTrue(position(lines, "ann requested that Guarded(2) complete at 2") < position(lines, "Post(5) was assigned to bob at 2"));
		// the postrequisite's termination terminates the step with its exception
		assertTrue(position(lines, "Post(5) was terminated at 3 because Problem") < position(lines, "Guarded(2) was terminated at 3 because Problem"));
		// a false expression terminates the step with the object made from the template
		position(lines, "Checked(3) was terminated at 0 because Problem");
		// The exception is the object built from the connector's template, so its reason field is
		// the "too short" written there.
		assertEquals("too short", ((Problem)child(root(), "Checked").getExceptions().iterator().next()).reason);
		assertEquals("Root(1) completed successfully at 3", lines.get(lines.size() - 1));
	}

	@Test
	public void reactionsRunWhileTheStepIsActive() throws Exception {
		// Watch completes 3 after starting at 0, so the messages at 1 and 2 arrive while it is
		// active, and the one at 5 arrives after it.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"),
				substep(step("Watch", "LEAF", reaction(object(P + "Note", "text", "go"), "React"))),
				substep(step("Rest", "LEAF")));
		String rules = "<step name=\"Watch\"><started><complete><fixed value=\"3\"/></complete></started></step>"
				+ "<step name=\"Rest\"><started><complete><fixed value=\"5\"/></complete></started></step>" + EAGER;
		// received is static, so earlier runs would otherwise leave entries in it.
		NoteListener.received.clear();
		List<String> lines = simulate(folder.getRoot(), "Root", steps, scenario(simulation("<listener message=\"" + P + "Note\" class=\""
				+ P + "NoteListener\"/>", rules), message("go", 1) + message("no", 2) + message("go", 5)));

		// the matching message while Watch runs posts the reaction, with the message as its parameter
		position(lines, "React(3) was assigned to ann at 1");
		position(lines, "React(3) completed successfully at 2");
		// React's note parameter is the message that matched, with text "go".
		assertEquals("go", ((Note)child(child(root(), "Watch"), "React").getParameter("note")).text);
		// once Watch has completed, its reaction is no longer registered
		assertEquals(1, lines.stream().filter(line -> line.contains("React(") && line.contains("assigned")).count());
		// Watch ends at 3, and Rest takes 5 more, so the root ends at 8.
		assertEquals("Root(1) completed successfully at 8", lines.get(lines.size() - 1));
		// listeners receive every message
		assertEquals(Arrays.asList("go at 1", "no at 2", "go at 5"), NoteListener.received);
	}

	@Test
	public void everyMatchingReactionPostsItsOwnStep() throws Exception {
		// RAny's template sets no field, so it matches any Note, while RGo matches only text "go".
		String steps = step("Root", "SEQUENTIAL", agent("Agent"), substep(step("W", "LEAF",
				reaction(SimulationFixture.object(P + "Note"), "RAny"), reaction(object(P + "Note", "text", "go"), "RGo"))));
		String rules = "<step name=\"W\"><started><complete><fixed value=\"3\"/></complete></started></step>" + EAGER;
		List<String> lines = simulate(folder.getRoot(), "Root", steps, scenario(simulation("", rules), message("go", 1)));

		// both reactions match the one message: each posts its step once
		position(lines, "RAny(3) was assigned to ann at 1");
		position(lines, "RGo(4) was assigned to ann at 1");
		// Exactly two assignments, so neither reaction posts its step twice for the one message.
		assertEquals(2, lines.stream().filter(line -> line.matches("R(Any|Go).* was assigned .*")).count());
	}

	@Test
	public void anExpiredDeadlineIsHandledAndAMetOneIsNot() throws Exception {
		// Slow's deadline is 2 and Quick's is 3; the handler catches DeadlineExpired and passes
		// the exception to Late as "late".
		String steps = step("Root", "SEQUENTIAL", agent("Agent"),
				substep(step("Slow", "LEAF", deadline(2))), substep(step("Quick", "LEAF", deadline(3))), substep(step("Rest", "LEAF")),
				handler("CONTINUE", DeadlineExpired.class.getName(), "late", step("Late", "LEAF",
						decl("late", "IN_PARAMETER", DeadlineExpired.class.getName()))));
		// Slow's rule alone would complete it at 5, and Rest takes 6.
		String rules = "<step name=\"Slow\"><started><complete><fixed value=\"5\"/></complete></started></step>"
				+ "<step name=\"Rest\"><started><complete><fixed value=\"6\"/></complete></started></step>" + EAGER;
		List<String> lines = simulate(folder.getRoot(), "Root", steps, simulation("", rules));

		// Slow would complete at 5: its deadline terminates it at 2, and the handler catches that
		position(lines, "Slow(2) was terminated at 2 because DeadlineExpired");
		position(lines, "Late(3) completed successfully at 3");
		// The exception carries the length from the deadline's descriptor.
		assertEquals(2, ((DeadlineExpired)child(root(), "Slow").getExceptions().iterator().next()).length);
		// Quick completes before its deadline (at 6), which then does nothing
		position(lines, "Quick(4) completed successfully at 4");
		assertFalse(String.join("\n", lines).contains("Quick(4) was terminated"));
		// Quick completes at 4, and Rest then takes 6, so the root ends at 10.
		assertEquals("Root(1) completed successfully at 10", lines.get(lines.size() - 1));
	}

	@Test
	public void anAborterAbortsTheStepAndItsParentHandlesIt() throws Exception {
		// Job's aborter matches a Note whose text is "stop"; the root catches any
		// java.lang.Exception with CONTINUE and an empty step.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"),
				substep(step("Job", "LEAF", "<aborter>" + object(P + "Note", "text", "stop") + "</aborter>")),
				substep(step("Next", "LEAF")), handler("CONTINUE", "java.lang.Exception", null, ""));
		// Not wrapped in a step element; the trace shows Next, started when Job ended at 2,
		// completing at 7, five later.
		String rules = "<started><complete><fixed value=\"5\"/></complete></started>" + EAGER;
		// "go" at 1 does not match the aborter, "stop" at 2 aborts Job, and "stop" at 4 arrives
		// while Next runs.
		List<String> lines = simulate(folder.getRoot(), "Root", steps,
				scenario(simulation("", rules), message("go", 1) + message("stop", 2) + message("stop", 4)));

		// only the matching message aborts Job; the parent handles it as a terminated child
		position(lines, "Job(2) was terminated at 2 because Exception");
		// The item's state is "aborted", while the trace reports it as terminated.
		assertEquals("aborted", child(root(), "Job").getState());
		// the aborter ended with Job: the later message does not touch Next
		position(lines, "Next(3) completed successfully at 7");
		assertEquals("Root(1) completed successfully at 7", lines.get(lines.size() - 1));
	}

	@Test
	public void resourcesAreAcquiredAndReleased() throws Exception {
		// One "printer" declaration shared by all three leaves; the resource text lists a single
		// Printer.
		String printer = decl("printer", "RESOURCE", "Printer");
		String steps = step("Root", "PARALLEL", agent("Agent"), substep(step("First", "LEAF", printer)),
				substep(step("Second", "LEAF", printer)), substep(step("Third", "LEAF", printer)),
				handler("CONTINUE", "java.lang.Exception", null, ""));
		// First holds the printer from 0 to 2, Second tries to start at 1, and Third tries at 3.
		String rules = "<step name=\"First\"><started><complete><fixed value=\"2\"/></complete></started></step>"
				+ "<step name=\"Second\"><posted><start><fixed value=\"1\"/></start></posted></step>"
				+ "<step name=\"Third\"><posted><start><fixed value=\"3\"/></start></posted></step>" + EAGER;
		List<String> lines = simulate(processFile(folder.getRoot(), "Root", steps, simulation("", rules), RESOURCES + "Printer:\nlaser\n"));

		// First holds the only printer from 0 to 2: Second cannot have it, Third gets it back
		position(lines, "ann started performing First(2) at 0");
		position(lines, "Second(3) was terminated at 1 because Exception");
		// The exception's message names both the resource and the step that lacked it.
		assertEquals("No resource for printer of step Second",
				((Exception)child(root(), "Second").getExceptions().iterator().next()).getMessage());
		position(lines, "ann started performing Third(4) at 3");
		// Third starts at 3 and takes 1, so the root ends at 4.
		assertEquals("Root(1) completed successfully at 4", lines.get(lines.size() - 1));
	}

	@Test
	public void resourceBoundCardinalityConstraintAndPredicate() throws Exception {
		// crew declares the root's Helpers; CONSTRAIN narrows Task's Agent to one of them.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"), decl("crew", "RESOURCE", "Helper"), decl("doc", "LOCAL_PARAMETER", P + "Doc"),
				substep(step("Task", "LEAF", agent("Agent")), binding("agent", "crew", "CONSTRAIN")),
				connector("<substep-connector><cardinality id=\"" + id() + "\" lower-bound=\"1\" upper-bound=\"5\">"
						+ "<control-parameter parameter-name=\"printer\"/></cardinality></substep-connector>",
						step("Print", "LEAF", decl("printer", "RESOURCE", "Printer"))),
				connector("<substep-connector><cardinality id=\"" + id() + "\" lower-bound=\"1\" upper-bound=\"" + Integer.MAX_VALUE
						+ "\"><predicate-expression expression=\"doc.pages &lt; 2\"/></cardinality></substep-connector>",
						step("Again", "LEAF", decl("doc", "IN_OUT_PARAMETER", P + "Doc")), binding("doc", "doc", "COPY_IN_AND_OUT")));
		// each Again adds a page
		String rules = "<step name=\"Again\"><started><script>"
				+ "<if test=\"doc.pages == 0\"><group>" + pages(1) + "<complete><fixed value=\"1\"/></complete></group></if>"
				+ "<group>" + pages(2) + "<complete><fixed value=\"1\"/></complete></group></script></started></step>" + EAGER;
		// Two printers, so the cardinality controlled by the printer parameter makes two Print
		// instances, under the upper bound of 5.
		List<String> lines = simulate(processFile(folder.getRoot(), "Root", steps, simulation("", rules),
				RESOURCES + "Printer:\ninkjet\nlaser\n"));

		// CONSTRAIN: Task's agent is an Agent that is also one of the root's Helpers
		position(lines, "Task(2) was assigned to bob at 0");
		// one Print per printer, each holding its own
		position(lines, "Print(3) completed successfully at 2");
		position(lines, "Print(4) completed successfully at 2");
		// further instances of Again start only while doc.pages < 2
		position(lines, "Again(5) completed successfully at 3");
		position(lines, "Again(6) completed successfully at 4");
		assertEquals("Root(1) completed successfully at 4", lines.get(lines.size() - 1));
		// COPY_IN_AND_OUT carries the last Again's 2 pages back to the root.
		assertEquals(2, ((Doc)root().getParameter("doc")).pages);
	}

	@Test
	public void aCardinalityPredicateEndsItsEdgeUnderAParallelStep() throws Exception {
		// Same predicate edge as above, but the parent is PARALLEL and the edge is its only child.
		String steps = step("ParHost", "PARALLEL", agent("Agent"), decl("s", "LOCAL_PARAMETER", P + "Doc"),
				connector("<substep-connector><cardinality id=\"" + id() + "\" lower-bound=\"1\" upper-bound=\"" + Integer.MAX_VALUE
						+ "\"><predicate-expression expression=\"s.pages &lt; 1\"/></cardinality></substep-connector>",
						step("PredB", "LEAF", decl("s", "IN_OUT_PARAMETER", P + "Doc")), binding("s", "s", "COPY_IN_AND_OUT")));
		// pages writes to "doc", so the replace retargets it at parameter s.
		String rules = "<step name=\"PredB\"><started><group>" + pages(1).replace("doc", "s")
				+ "<complete><fixed value=\"1\"/></complete></group></started></step>" + EAGER;
		List<String> lines = simulate(folder.getRoot(), "ParHost", steps, simulation("", rules));

		// the predicate no longer holds once PredB has finished: the edge, and so the parent, is done
		position(lines, "PredB(2) completed successfully at 1");
		// PredB sets s.pages to 1, and 1 < 1 fails, so no second instance runs and the parent
		// completes at the same time, 1.
		assertEquals("ParHost(1) completed successfully at 1", lines.get(lines.size() - 1));
	}

	@Test
	public void channelsAreWrittenReadAndTaken() throws Exception {
		String doc = decl("doc", "IN_OUT_PARAMETER", P + "Doc");
		// box is written by Put, read by Peek, then taken by Take and by Again.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"), decl("box", "CHANNEL", null),
				substep(step("Put", "LEAF", doc), channel("doc", "box", "WRITE")), substep(step("Peek", "LEAF", doc), channel("doc", "box", "READ")),
				substep(step("Take", "LEAF", doc), channel("doc", "box", "TAKE")), substep(step("Again", "LEAF", doc), channel("doc", "box", "TAKE")));
		// Only Put has a rule: it sets the title to "memo" before writing it to the channel.
		String rules = "<step name=\"Put\"><started><group><set-field parameter=\"doc\"><field name=\"title\"><string value=\"memo\"/></field>"
				+ "</set-field><complete><fixed value=\"1\"/></complete></group></started></step>" + EAGER;
		List<String> lines = simulate(folder.getRoot(), "Root", steps, simulation("", rules));

		// reading leaves the value on the channel, taking removes it
		assertEquals("memo", title(child(root(), "Peek")));
		assertEquals("memo", title(child(root(), "Take")));
		// so the channel is empty for the last step, which terminates
		position(lines, "Again(5) was terminated at 3 because Exception");
		// Take already removed the value, so Again's take fails with this message.
		assertEquals("Channel box is empty for step Again",
				((Exception)child(root(), "Again").getExceptions().iterator().next()).getMessage());
		// The root has no handler here, so Again's termination ends the root as terminated.
		assertEquals("terminated", root().getState());
	}

	private static String title(AgendaItem item) throws Exception {
		return ((Doc)item.getParameter("doc")).title;
	}

	/** A reaction to messages matching the template, by a leaf with the message as its parameter note. */
	private static String reaction(String template, String name) {
		// The connector's parameter-name "note" matches the leaf's declaration, which receives the
		// matched message.
		return connector("<reaction-connector parameter-name=\"note\">" + template + "</reaction-connector>",
				step(name, "LEAF", decl("note", "IN_PARAMETER", P + "Note")));
	}

	private static String deadline(int length) {
		// A local parameter named "deadline" whose value is a DeadlineExpired descriptor carrying
		// the length.
		return "<interface-decl id=\"" + id() + "\" name=\"deadline\" kind=\"LOCAL_PARAMETER\">"
				+ object(DeadlineExpired.class.getName(), "length", length) + "</interface-decl>";
	}

	/** An object descriptor of that type with one field. */
	private static String object(String type, String field, Serializable value) {
		// An Integer value gives kind "integer" and anything else gives "string", with the value
		// written as its text; object(P + "Problem", "reason", "too short") gives a string field
		// "reason".
		return "<external-object encoding=\"odesc\"><aggregate type=\"" + type + "\"><field name=\"" + field + "\" kind=\""
				+ (value instanceof Integer ? "integer" : "string") + "\">" + value + "</field></aggregate></external-object>";
	}

	/**
	 * Always sets parameter "doc"; callers using another name replace it, as the parallel
	 * predicate test does.
	 */
	private static String pages(int pages) {
		return "<set-field parameter=\"doc\"><field name=\"pages\"><integer value=\"" + pages + "\"/></field></set-field>";
	}

	/**
	 * A Note message with the given text, delivered at the given time.
	 */
	private static String message(String text, int time) {
		return "<message type=\"" + P + "Note\" time=\"" + time + "\"><field name=\"text\"><string value=\"" + text + "\"/></field></message>";
	}

	/**
	 * Inserts the messages just before the closing "</simulation>" tag; if that tag is absent, the
	 * string comes back unchanged and no messages are added.
	 */
	private static String scenario(String simulation, String messages) {
		return simulation.replace("</simulation>", "<scenario>" + messages + "</scenario></simulation>");
	}

	private static String id() {
		// Pre-increment, so the first id handed out is "s1".
		return "s" + (++ids);
	}
}
