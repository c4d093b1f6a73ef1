/*
 * Builds two modules with the mutable structure factory, then resolves Root over a module path and
 * checks what the Step view answers. build makes a fresh pair before each test: the library
 * exports Fix, and the main module's Root copies x into Fix's p. Root also has a Work substep with
 * a constant binding, two handlers, a Check prerequisite and a predicate postrequisite. wrap
 * adapts a structural declaration over the given modules into a resolved node and then into a
 * Step, so the modules passed decide which references resolve. Edits made to the modules after
 * wrapping still reach the Step, as the channel test shows.
 */
package laser.lj.simple;

import static laser.lj.ast.structure.InterfaceDeclaration.DeclarationKind.CHANNEL;
import static laser.lj.ast.structure.InterfaceDeclaration.DeclarationKind.IN_PARAMETER;
import static laser.lj.ast.structure.StepDeclaration.StepKind.LEAF;
import static laser.lj.ast.structure.StepDeclaration.StepKind.SEQUENTIAL;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Set;

import laser.lj.Binding;
import laser.lj.ChannelBinding;
import laser.lj.ConstantBinding;
import laser.lj.ContinuationAction;
import laser.lj.InterfaceDeclaration;
import laser.lj.ResolutionException;
import laser.lj.ScopeBinding;
import laser.lj.Step;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.StepDeclaration.StepKind;
import laser.lj.ast.structure.mutable.*;
import laser.lj.ast.structure.mutable.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.structure.StructureFactoryImpl;

import org.junit.Before;
import org.junit.Test;

/**
 * Resolution over a module path and the Step view of the result. The library module exports Fix,
 * whose substep Use reads channel ch; the main module imports Fix and its root declares ch.
 */
public class StepTests {

	/**
	 * Exception templates for the two handlers and the postrequisite; ODD has no handler.
	 */
	private static final AggregateInstanceDescriptor LATE = new AggregateInstanceDescriptor("example.Late"),
			LOST = new AggregateInstanceDescriptor("example.Lost"), ODD = new AggregateInstanceDescriptor("example.Odd");

	/**
	 * Equal to Root's resolved declaration of x, which has no template.
	 */
	private static final InterfaceDeclaration X = new InterfaceDeclaration(InterfaceDeclaration.DeclarationKind.IN_PARAMETER, "x", null);

	private final StructureFactoryImpl f = new StructureFactoryImpl();

	private Module main, lib;

	private StepDeclaration root;

	private StepDeclaration step(String name, StepKind kind, String... declarations) throws Exception {
		StepDeclaration step = f.createNewStepDeclaration();
		step.setStepName(name);
		step.setStepKind(kind);
		for( String declaration : declarations ){
			laser.lj.ast.structure.mutable.InterfaceDeclaration d = f.createNewInterfaceDeclaration();
			d.setName(declaration);
			// Only the name ch becomes a channel, so Root's ch is not an input parameter, while x,
			// p, v, n and e are.
			d.setDeclarationKind(declaration.equals("ch") ? CHANNEL : IN_PARAMETER);
			step.addDeclaration(d);
		}
		return step;
	}

	private SubstepConnector substep(StepDeclaration parent, laser.lj.ast.structure.Step child) throws Exception {
		SubstepConnector c = f.createNewSubstepConnector();
		c.setTarget(child);
		parent.addSubstep(c);
		return c;
	}

	private StepReference ref(String name) {
		StepReference r = f.createNewStepReference();
		r.setTargetStepName(name);
		return r;
	}

	@Before
	public void build() throws Exception {
		lib = f.createNewModule();
		StepDeclaration fix = step("Fix", SEQUENTIAL, "p");
		lib.addProcessFragment(fix);
		lib.exportProcessFragment("Fix");
		channel(substep(fix, step("Use", LEAF, "v")), "ch", "v");

		main = f.createNewModule();
		root = step("Root", SEQUENTIAL, "x", "ch");
		main.addProcessFragment(root);
		main.importStepName("Fix");
		SubstepConnector toFix = substep(root, ref("Fix"));
		Cardinality c = f.createNewCardinality();
		// An upper bound of Integer.MAX_VALUE, with no lower bound set, reads back as unbounded
		// with a minimum cardinality of 1.
		c.setUpperBound(Integer.MAX_VALUE);
		toFix.setCardinality(c);
		laser.lj.ast.structure.mutable.ScopeBinding b = f.createNewScopeBinding();
		b.setNameInChild("p");
		b.setNameInParent("x");
		b.setMode(laser.lj.ast.structure.ScopeBinding.Mode.COPY_IN);
		toFix.addBinding(b);
		laser.lj.ast.structure.mutable.ConstantBinding k = f.createNewConstantBinding();
		k.setNameInChild("n");
		k.setTemplate(LATE);
		substep(root, step("Work", LEAF, "n")).addBinding(k);
		// LATE's handler gets the target step Wait; LOST's handler on the next line is left
		// without a target.
		handler(LATE, HandlerConnector.ContinuationAction.CONTINUE).setTarget(step("Wait", LEAF, "e"));
		handler(LOST, HandlerConnector.ContinuationAction.COMPLETE);
		RequisiteConnector pre = f.createNewRequisiteConnector();
		pre.setTarget(step("Check", LEAF));
		root.setPrerequisite(pre);
		SimpleRequisiteConnector post = f.createNewSimpleRequisiteConnector();
		post.setPredicateExpression("x > 0");
		post.setExceptionTemplate(ODD);
		root.setPostrequisite(post);
	}

	private void channel(SubstepConnector c, String channel, String child) throws Exception {
		laser.lj.ast.structure.mutable.ChannelBinding b = f.createNewChannelBinding();
		b.setChannelName(channel);
		b.setNameInChild(child);
		b.setMode(laser.lj.ast.structure.ChannelBinding.Mode.READ);
		c.addBinding(b);
	}

	private laser.lj.ast.structure.mutable.HandlerConnector handler(AggregateInstanceDescriptor exception, HandlerConnector.ContinuationAction action)
			throws Exception {
		laser.lj.ast.structure.mutable.HandlerConnector h = f.createNewHandlerConnector();
		h.setException(exception);
		h.setContinuationAction(action);
		// Every handler names its exception parameter e.
		h.setParameterName("e");
		root.addHandler(h);
		return h;
	}

	private Step wrap(laser.lj.ast.structure.StepDeclaration step, laser.lj.ast.structure.Module... path) throws Exception {
		// List.of keeps the modules in the given order.
		return new StepFactory().wrapAsStep((laser.lj.ast.resolved.StepDeclaration)
				new AdapterFactoryImpl().wrapAsResolvedNode(step, List.of(path)));
	}

	private static Binding only(Set<Binding> bindings) {
		// Fails the test unless exactly one binding is found, then returns that binding.
		assertEquals(1, bindings.size());
		return bindings.iterator().next();
	}

	@Test
	public void answersTheStepQuestionsOverAModulePath() throws Exception {
		Step r = wrap(root, main, lib);
		// A step without a parent answers with a null step rather than null.
		assertTrue(r.isSequential() && !r.hasParent() && r.getParent().isNull());
		assertEquals(Set.of(X), r.getInputParameters());
		assertEquals("Check", r.getPrerequisite().getName());
		// The postrequisite is a predicate without a step, so hasPostrequisite is false, yet its
		// expression and exception are still returned.
		assertTrue(r.getPrerequisite().isRequisite() && r.hasPrerequisite() && !r.hasPostrequisite());
		assertEquals("x > 0", r.getPostrequisiteExpression());
		assertEquals(ODD, r.getPostrequisiteExpressionException());

		// Indexed access and list access to the substeps agree.
		Step fix = r.getSubstepAt(0), work = r.getSubsteps().get(1);
		assertEquals("Fix", fix.getName());
		// Fix is reached through the reference into the library module, where it is sequential.
		assertTrue(fix.isReference() && fix.isSequential() && fix.isUnbounded() && !fix.isOptional());
		assertEquals(1, fix.getMinimumCardinality());
		assertEquals(r, fix.getParent());
		assertEquals(1, r.indexOf(work));
		ScopeBinding b = (ScopeBinding) only(fix.getBindingsFor("p"));
		assertEquals(ScopeBinding.Mode.COPY_IN, b.getMode());
		// The binding's parent side resolves to Root's x, which equals X.
		assertEquals(X, b.getDeclarationInParent());
		assertEquals("p", b.getDeclarationInChild().getName());
		assertEquals(LATE, ((ConstantBinding) only(work.getBindingsFor("n"))).getTemplate());
		// Work has no binding for x, only its constant binding n.
		assertTrue(work.isLeaf() && !work.hasBinding("x"));
	}

	@Test
	public void findsTheHandlerForEachException() throws Exception {
		Step r = wrap(root, main, lib);
		Step wait = r.getHandlerFor(LATE);
		assertEquals("Wait", wait.getName());
		assertTrue(wait.isHandler() && !wait.isNull());
		assertEquals(ContinuationAction.CONTINUE, wait.getContinuationAction());
		assertEquals(LATE, wait.getTrigger());
		assertEquals("e", wait.getExceptionParameter().getName());
		// A handler step's parent is the step that declares the handler.
		assertEquals(r, wait.getParent());

		Step targetless = r.getHandlerFor(LOST);
		// A handler without a target still counts as a handler, but it is a null step that carries
		// its continuation action.
		assertTrue(targetless.isNull() && targetless.isHandler());
		assertEquals(ContinuationAction.COMPLETE, targetless.getContinuationAction());
		Step unmatched = r.getHandlerFor(ODD);
		// With no matching handler, the answer is a null step that is not a handler, and its
		// parent is still Root.
		assertTrue(unmatched.isNull() && !unmatched.isHandler());
		assertEquals(r, unmatched.getParent());
		assertEquals(2, r.getHandlers().size());
		// A matcher that accepts every descriptor returns Wait, from the handler added first.
		assertEquals("Wait", r.getHandlerFor("any object", (descriptor, o) -> true).getName());
	}

	@Test
	public void resolvesAChannelThroughTheImportingModule() throws Exception {
		// Use is reached through Fix, Root's first substep.
		Step use = wrap(root, main, lib).getSubstepAt(0).getSubstepAt(0);
		ChannelBinding b = (ChannelBinding) only(use.getBindingsFor("v"));
		assertEquals(ChannelBinding.Mode.READ, b.getMode());
		// v is bound to Root's ch, found by going from the library step up through the referencing
		// step in the main module.
		assertEquals(new InterfaceDeclaration(InterfaceDeclaration.DeclarationKind.CHANNEL, "ch", null),
				b.getChannelDeclaration());
		assertEquals("v", b.getDeclarationInChild().getName());

		// a second reference to Fix under a step with its own channel makes the channel ambiguous
		StepDeclaration other = step("Other", SEQUENTIAL, "ch");
		main.addProcessFragment(other);
		substep(other, ref("Fix"));
		// use was wrapped before Other existed, yet it throws now, so resolution reads the modules
		// afresh on each query.
		assertThrows(ResolutionException.class, () -> use.getBindingsFor("v"));
	}

	@Test
	public void refusesReferencesToStepsThePathDoesNotOffer() throws Exception {
		// Without the library module in the path, Fix cannot be resolved, and the error shows only
		// when that substep is asked for.
		assertThrows(ResolutionException.class, () -> wrap(root, main).getSubstepAt(0));
		substep(root, ref("Gone"));
		Step r = wrap(root, main, lib);
		assertEquals("Fix", r.getSubstepAt(0).getName());
		// The reference to Gone, added as the third substep, fails while Fix still resolves, so
		// one unresolvable reference does not affect the others.
		assertThrows(ResolutionException.class, () -> r.getSubstepAt(2));
	}
}
