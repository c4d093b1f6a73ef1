/*
 * Runs a two-step process through the simulator once per test, with agent-behaviour rules written
 * as XML text, and checks the resulting trace lines. Each test builds its rules from small XML
 * fragments and passes them to run, which appends the fixture's EAGER rules and simulates STEPS in
 * the temporary folder. The test then looks for expected lines with position or compares the last
 * trace line. Times in the expected lines follow from the fixed delays in the rules, as traced per
 * test below.
 */
package laser.juliette.simulator.oracle;

import static laser.juliette.simulator.SimulationFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import laser.juliette.simulator.SimulationFixture.Doc;
import laser.juliette.simulator.SimulationFixture.NoteListener;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each kind of agent-behaviour rule and action changes the trace of a small process (ann does A,
 * then bob does B) the way its name says.
 */
public class AgentBehaviourTests {
	@org.junit.Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Only A declares the doc parameter, of type P + Doc, which is why tests over doc.pages find
	 * that Root and B lack it.
	 */
	private static final String STEPS = step("Root", "SEQUENTIAL", agent("Agent"),
			substep(step("A", "LEAF", decl("doc", "LOCAL_PARAMETER", P + "Doc"))), substep(step("B", "LEAF", agent("Helper"))));

	private List<String> run(String rules) throws Exception {
		// EAGER is appended after the test's own rules, so the rules given here come first in the
		// rule list.
		return simulate(folder.getRoot(), "Root", STEPS, simulation("", rules + EAGER));
	}

	private static String fixed(String action, int value) {
		// For example, fixed("start", 5) yields <start><fixed value="5"/></start>, an action that
		// happens after a fixed delay of 5.
		return "<" + action + "><fixed value=\"" + value + "\"/></" + action + ">";
	}

	@Test
	public void agentStepPostedAndStartedPickTheirItems() throws Exception {
		// A has no posted rule, so it starts at 0, and its started rule completes it 3 later.
		// Bob's posted rule then delays B's start by 5, which gives 8, and B completes at 9.
		List<String> lines = run("<agent name=\"bob\"><posted>" + fixed("start", 5) + "</posted></agent>"
				+ "<step name=\"A\"><started>" + fixed("complete", 3) + "</started></step>");
		position(lines, "ann requested that A(2) start at 0");
		position(lines, "ann requested that A(2) complete at 3");
		position(lines, "bob requested that B(3) start at 8");
		position(lines, "bob requested that B(3) complete at 9");
	}

	@Test
	public void groupScriptAndIf() throws Exception {
		// the script skips the false if, fires the group (both of its rules) and stops there
		List<String> lines = run("<step name=\"A\"><started><script>"
				+ "<if test=\"doc.pages &gt; 0\">" + fixed("complete", 9) + "</if>"
				+ "<group><ignore/>" + fixed("complete", 2) + "</group>"
				+ "<terminate><exception type=\"" + P + "Problem\"/><fixed value=\"0\"/></terminate></script></started></step>");
		position(lines, "A(2) completed successfully at 2");
		// Root finishing successfully at 3 shows the terminate action never ran: after the group
		// completed A at 2, B ran and the process succeeded.
		assertEquals("Root(1) completed successfully at 3", lines.get(lines.size() - 1));
	}

	@Test
	public void anIfOverAParameterTheItemLacksIsNotTrue() throws Exception {
		// Root and B have no doc: the test is not true for them, and the next rule handles them
		List<String> lines = run("<posted><script><if test=\"doc.pages &gt; 100\">" + fixed("start", 9) + "</if>"
				+ fixed("start", 2) + "</script></posted>");
		// Every posted item here waits 2. Root starts at 2 and A waits 2 more, for 4. B starts at
		// 7, 2 after it was posted.
		position(lines, "ann requested that A(2) start at 4");
		position(lines, "bob requested that B(3) start at 7");
		assertEquals("Root(1) completed successfully at 8", lines.get(lines.size() - 1));
	}

	@Test
	public void flagsAreDefinedSetAndTested() throws Exception {
		// Root defines the flag; A sets it (on Root), so B, posted later, sees it
		List<String> lines = run("<step name=\"Root\"><posted><group><define-flag name=\"go\" value=\"no\"/>"
				+ fixed("start", 0) + "</group></posted></step>"
				+ "<step name=\"A\"><started><group><set-flag name=\"go\" value=\"yes\"/>" + fixed("complete", 1) + "</group></started></step>"
				+ "<posted><if-flag name=\"go\" value=\"yes\">" + fixed("start", 7) + "</if-flag></posted>");
		position(lines, "ann requested that A(2) start at 0");
		// A sets go to yes and completes at 1. B is posted after that, sees the flag and starts 7
		// later, at 8.
		position(lines, "bob requested that B(3) start at 8");
	}

	@Test
	public void linearProbabilityFiresTheCaseItDraws() throws Exception {
		// A: the 100% case always; B: no case fires, so the next rule handles it
		List<String> lines = run("<step name=\"A\"><started><linear-probability>"
				+ "<case chance=\"0\"><terminate><exception type=\"" + P + "Problem\"/><fixed value=\"0\"/></terminate></case>"
				+ "<case chance=\"100\">" + fixed("complete", 3) + "</case></linear-probability></started></step>"
				+ "<step name=\"B\"><started><linear-probability><case chance=\"0\">" + fixed("complete", 1) + "</case>"
				+ "</linear-probability></started></step>"
				+ "<step name=\"B\"><started>" + fixed("complete", 6) + "</started></step>");
		// B completes at 9, 6 after A's completion at 3, so the rule with fixed 6 took over after
		// the zero-chance case.
		position(lines, "A(2) completed successfully at 3");
		position(lines, "B(3) completed successfully at 9");
	}

	@Test
	public void setSetFieldSendAndScenarioMessages() throws Exception {
		// received is static and collects notes across tests, so it is emptied before this run.
		NoteListener.received.clear();
		// The %s fills the text field. The scenario reuses this template by rewriting its opening
		// tag: once with a time attribute, and once into a poisson-messages element with mean 4,
		// start 5 and count 2.
		String note = "<message type=\"" + P + "Note\"><field name=\"text\"><string value=\"%s\"/></field></message>";
		String simulation = "<simulation runs=\"1\"><configuration><listener message=\"" + P + "Note\" class=\"" + P + "NoteListener\"/>"
				+ "</configuration><rules><step name=\"A\"><started><group>"
				+ "<set parameter=\"doc\"><type name=\"" + P + "Doc\"><field name=\"title\"><string value=\"plan\"/></field>"
				+ "<field name=\"pages\"><integer value=\"1\"/></field></type></set>"
				+ "<set-field parameter=\"doc\"><field name=\"pages\"><integer value=\"3\"/></field></set-field>"
				+ "<send>" + String.format(note, "sent") + "<fixed value=\"2\"/></send>" + fixed("complete", 40) + "</group></started></step>"
				+ EAGER + "</rules><scenario>" + String.format(note, "once").replace("<message ", "<message time=\"1\" ")
				+ String.format(note, "often").replace("<message ", "<poisson-messages mean=\"4\" start=\"5\" count=\"2\" ")
						.replace("</message>", "</poisson-messages>")
				+ "</scenario></simulation>";
		List<String> lines = simulate(folder.getRoot(), "Root", STEPS, simulation);
		// Root ends at 41 because A's started rule completes A 40 after its start.
		assertEquals("Root(1) completed successfully at 41", lines.get(lines.size() - 1));

		Doc doc = (Doc) child(root(), "A").getParameter("doc");
		assertEquals("plan", doc.title);
		// set builds the Doc with pages 1, and set-field then replaces only that field, so 3 is
		// read back while the title stays plan.
		assertEquals(3, doc.pages);
		List<String> received = NoteListener.received;
		// The scenario message at 1, the message sent 2 after A started, and the first Poisson
		// message at its start of 5 arrive in this order. With count 2, exactly one more Poisson
		// message follows at a drawn time.
		assertEquals(Arrays.asList("once at 1", "sent at 2", "often at 5"), received.subList(0, 3));
		assertEquals(4, received.size());
		assertTrue(received.get(3).startsWith("often at "));

		// Checks PoissonDistribution directly over 1001 times. No gap between consecutive times
		// may reach 50, and times.get(1000) divided by 1000 must lie within 1 of 20.
		List<Long> times = new PoissonDistribution(20, 0, 1001).getTimes();
		long longest = 0;
		for( int i = 1; i < times.size(); i++ ){
			longest = Math.max(longest, times.get(i) - times.get(i - 1));
		}
		assertTrue("longest gap " + longest, longest < 50);
		assertTrue("mean gap " + times.get(1000) / 1000.0, Math.abs(times.get(1000) - 20000) < 1000);
	}

	@Test
	public void durationsDrawFromTheirRanges() throws Exception {
		String steps = step("Root", "SEQUENTIAL", agent("Agent"), substep(step("A", "LEAF")));
		String rules = "<step name=\"A\"><posted><start><linear-range min=\"2\" max=\"4\"/></start></posted>"
				+ "<started><complete><triangular-range min=\"1\" max=\"3\" mode=\"2\"/></complete></started></step>" + EAGER;
		// With 40 runs, the trace holds lines from every run, which gives the drawn start times
		// room to cover all of 2, 3 and 4.
		List<String> lines = simulate(folder.getRoot(), "Root", steps,
				simulation("", rules).replace("runs=\"1\"", "runs=\"40\""));
		Set<Long> starts = new HashSet<Long>();
		Pattern started = Pattern.compile("ann started performing A\\(2\\) at (\\d+)");
		Pattern completed = Pattern.compile("A\\(2\\) completed successfully at (\\d+)");
		// start keeps the most recent started time, so each completion line is measured against
		// the start line just before it.
		long start = 0;
		for( String line : lines ){
			Matcher m = started.matcher(line);
			if( m.matches() ){
				start = Long.parseLong(m.group(1));
				starts.add(start);
			}
			m = completed.matcher(line);
			if( m.matches() ){
				long duration = Long.parseLong(m.group(1)) - start;
				assertTrue(line, duration >= 1 && duration <= 3);
			}
		}
		// The check is for equality, not containment, so it also proves that no start fell outside
		// the integers 2 to 4.
		assertEquals(new HashSet<Long>(Arrays.asList(2L, 3L, 4L)), starts);
	}
}
