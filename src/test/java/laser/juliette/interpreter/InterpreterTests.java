package laser.juliette.interpreter;

import static laser.juliette.simulator.SimulationFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import laser.juliette.ams.AgendaItem;
import laser.juliette.simulator.SimulationFixture.Doc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The interpreter core, seen through the trace of real simulations: the step kinds, cardinality,
 * handlers and their continuation actions, and parameter bindings.
 */
public class InterpreterTests {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String FAIL = "<terminate><exception type=\"" + P + "Problem\"/><fixed value=\"1\"/></terminate>";

	@Test
	public void stepKindsAndCardinality() throws Exception {
		// Agenda ids follow posting order: Root 1, A 2, B 3, B1 4, B2 5, C 6, C1 7, C2 8, D 9, D1
		// 10, D2 11, E 12 and 13, F 14 and 15, G 16.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"),
				substep(step("A", "LEAF")),
				substep(step("B", "CHOICE", substep(step("B1", "LEAF")), substep(step("B2", "LEAF")))),
				substep(step("C", "PARALLEL", substep(step("C1", "LEAF")), substep(step("C2", "LEAF")))),
				substep(step("D", "TRY", substep(step("D1", "LEAF", agent("Helper"))), substep(step("D2", "LEAF")))),
				substep(2, 2, step("E", "LEAF")),
				substep(1, Integer.MAX_VALUE, step("F", "LEAF")),
				substep(0, 1, step("G", "LEAF")));
		// the first F starts and sets the flag; the next one the + edge offers is opted out of
		String rules = "<step name=\"Root\"><posted><group><define-flag name=\"more\" value=\"yes\"/>"
				+ "<start><fixed value=\"0\"/></start></group></posted></step>"
				+ "<step name=\"F\"><posted><script><if-flag name=\"more\" value=\"no\"><optout><fixed value=\"1\"/></optout></if-flag>"
				+ "<group><set-flag name=\"more\" value=\"no\"/><start><fixed value=\"0\"/></start></group></script></posted></step>"
				+ "<step name=\"G\"><posted><optout><fixed value=\"0\"/></optout></posted></step>"
				+ "<agent name=\"bob\"><started>" + FAIL + "</started></agent>" + EAGER;
		// From the trace, the times run: A ends 1, B 2, C 3; D1 fails at 4 and D ends 5; E ends 6,
		// F14 ends 7; the opt-outs of F15 and G come at 8.
		List<String> lines = simulate(folder.getRoot(), "Root", steps, simulation("", rules));

		// sequential: each child is posted once the one before has completed
		assertTrue(position(lines, "A(2) completed successfully at 1") < position(lines, "B(3) was assigned to ann at 1"));
		// choice: both offered, the first started wins, the other is retracted and never starts
		position(lines, "B2(5) was assigned to ann at 1");
		// B1 starts at 1 and finishes a unit later, which completes B.
		position(lines, "B(3) completed successfully at 2");
		assertFalse(lines.contains("ann started performing B2(5) at 1"));
		// root() reads the agenda tree left behind by the finished simulation.
		AgendaItem choice = child(root(), "B");
		assertEquals("cancelled", child(choice, "B2").getState());
		// parallel: both children run at once
		position(lines, "ann started performing C1(7) at 2");
		position(lines, "ann started performing C2(8) at 2");
		assertTrue(position(lines, "C2(8) completed successfully at 3") < position(lines, "C(6) completed successfully at 3"));
		// try: the next child runs after the first fails
		position(lines, "D1(10) was terminated at 4 because Problem");
		position(lines, "ann started performing D2(11) at 4");
		position(lines, "D(9) completed successfully at 5");
		// cardinality 2: two instances run
		position(lines, "E(12) completed successfully at 6");
		position(lines, "E(13) completed successfully at 6");
		// +: one instance runs, the next is offered and opted out of; the optional G is opted out of
		position(lines, "F(14) completed successfully at 7");
		// F15 is posted when F14 ends at 7. With the flag now "no", its opt-out comes one unit
		// later.
		position(lines, "ann opted out of performing F(15) at 8");
		position(lines, "ann opted out of performing G(16) at 8");
		// The root's completion must be the very last line: nothing runs after it.
		assertEquals("Root(1) completed successfully at 8", lines.get(lines.size() - 1));
	}

	@Test
	public void handlersContinueCompleteRestartRethrow() throws Exception {
		// Ids follow posting order, so a handler posted after a failure takes the id before the
		// next substep: S1X 3, S1H 4, S1Y 5.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"),
				substep(section("S1", "CONTINUE")), substep(section("S2", "COMPLETE")),
				substep(section("S3", "RESTART")), substep(section("S4", "RETHROW")));
		// bob's leaves fail, except a restarted one in S3 (the flag is defined on S3)
		String rules = "<step name=\"S3\"><posted><group><define-flag name=\"again\" value=\"no\"/>"
				+ "<start><fixed value=\"0\"/></start></group></posted></step>"
				+ "<agent name=\"bob\"><started><script><if-flag name=\"again\" value=\"yes\"><complete><fixed value=\"1\"/></complete></if-flag>"
				+ "<group><set-flag name=\"again\" value=\"yes\"/>" + FAIL + "</group></script></started></agent>" + EAGER;
		List<String> lines = simulate(folder.getRoot(), "Root", steps, simulation("", rules));

		// CONTINUE: the handler runs, then the next substep as if the failed one had finished
		assertTrue(position(lines, "S1X(3) was terminated at 1 because Problem") < position(lines, "S1H(4) completed successfully at 2"));
		// S1X fails at 1, S1H runs 1 to 2, S1Y runs 2 to 3.
		assertTrue(position(lines, "S1Y(5) completed successfully at 3") < position(lines, "S1(2) completed successfully at 3"));
		// COMPLETE: the parent completes after the handler; its next substep never runs
		position(lines, "S2H(8) completed successfully at 5");
		position(lines, "S2(6) completed successfully at 5");
		assertFalse(String.join("\n", lines).contains("S2Y"));
		// RESTART: the substeps run again; the failed one now completes
		position(lines, "S3X(10) was terminated at 6 because Problem");
		position(lines, "S3H(11) completed successfully at 7");
		// The restart posts a fresh instance with id 12. Because the flag is now "yes", this one
		// completes.
		position(lines, "S3X(12) completed successfully at 8");
		position(lines, "S3(9) completed successfully at 9");
		// RETHROW: the parent terminates with the exception, and (no handler) so does the root
		position(lines, "S4H(16) completed successfully at 11");
		position(lines, "S4(14) was terminated at 11 because Problem");
		assertEquals("terminated", root().getState());
		// The root's first exception is of the fixture's Problem class itself.
		assertEquals(P + "Problem", root().getExceptions().iterator().next().getClass().getName());
	}

	/** A sequence of a leaf of bob's, then a leaf of ann's, with a handler of that action. */
	private String section(String name, String action) {
		return step(name, "SEQUENTIAL", substep(step(name + "X", "LEAF", agent("Helper"))), substep(step(name + "Y", "LEAF")),
				handler(action, P + "Problem", null, step(name + "H", "LEAF")));
	}

	@Test
	public void parametersAreCopiedDownAndBackUp() throws Exception {
		// The root's own doc. Read and Edit bind their parameters to it by name.
		String doc = decl("doc", "LOCAL_PARAMETER", P + "Doc");
		String steps = step("Root", "SEQUENTIAL", agent("Agent"), doc,
				substep(step("Read", "LEAF", decl("doc", "IN_PARAMETER", P + "Doc")), binding("doc", "doc", "COPY_IN")),
				substep(step("Edit", "LEAF", decl("doc", "IN_OUT_PARAMETER", P + "Doc")), binding("doc", "doc", "COPY_IN_AND_OUT")));
		// the root's document is set when it is posted; Read completes at 1 if it got the title
		// (else at 5); Edit adds pages, which go back up to the root
		String rules = "<step name=\"Root\"><posted><group><set parameter=\"doc\"><type name=\"" + P + "Doc\">"
				+ "<field name=\"title\"><string value=\"plan\"/></field></type></set><start><fixed value=\"0\"/></start></group></posted></step>"
				+ "<step name=\"Read\"><started><script><if test=\"doc.title == 'plan'\"><complete><fixed value=\"1\"/></complete></if>"
				+ "<complete><fixed value=\"5\"/></complete></script></started></step>"
				+ "<step name=\"Edit\"><started><group><set-field parameter=\"doc\"><field name=\"pages\"><integer value=\"7\"/></field>"
				+ "</set-field><complete><fixed value=\"1\"/></complete></group></started></step>" + EAGER;
		List<String> lines = simulate(folder.getRoot(), "Root", steps, simulation("", rules));

		position(lines, "Read(2) completed successfully at 1");
		// Edit runs from 1 to 2.
		assertEquals("Root(1) completed successfully at 2", lines.get(lines.size() - 1));
		Doc result = (Doc) root().getParameter("doc");
		assertEquals("plan", result.title);
		// The title survives the copy back out, and the pages come back only through
		// COPY_IN_AND_OUT.
		assertEquals(7, result.pages);
	}

	@Test
	public void copyingInAndReadingAChannelGiveTheChildItsOwnCopy() throws Exception {
		String doc = decl("doc", "IN_PARAMETER", P + "Doc");
		// Put writes to box; Change gets a copy in; Peek reads box; Take takes from box. Each leaf
		// takes one unit, so the root ends at 4.
		String steps = step("Root", "SEQUENTIAL", agent("Agent"), decl("doc", "LOCAL_PARAMETER", P + "Doc"), decl("box", "CHANNEL", null),
				substep(step("Put", "LEAF", doc), channel("doc", "box", "WRITE")),
				substep(step("Change", "LEAF", doc), binding("doc", "doc", "COPY_IN")),
				substep(step("Peek", "LEAF", doc), channel("doc", "box", "READ")),
				substep(step("Take", "LEAF", doc), channel("doc", "box", "TAKE")));
		// Change and Peek set their own doc's pages
		String change = "<started><group><set-field parameter=\"doc\"><field name=\"pages\"><integer value=\"99\"/></field></set-field>"
				+ "<complete><fixed value=\"1\"/></complete></group></started>";
		String rules = "<step name=\"Change\">" + change + "</step><step name=\"Peek\">" + change + "</step>" + EAGER;
		List<String> lines = simulate(folder.getRoot(), "Root", steps, simulation("", rules));

		assertEquals("Root(1) completed successfully at 4", lines.get(lines.size() - 1));
		// 0 shows that Change's 99 stayed in its own copy.
		assertEquals(0, ((Doc) root().getParameter("doc")).pages);
		// Take gets what Put wrote, unaffected by Peek setting 99 on what it read.
		assertEquals(0, ((Doc) child(root(), "Take").getParameter("doc")).pages);
	}
}
