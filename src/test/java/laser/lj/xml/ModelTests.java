/*
 * Exercises the XML-backed model behind the structure, spatial and annotation views.
 * StructureFactoryImpl creates nodes that the tests wire into modules, and build gives a root step
 * that uses each structural node kind. PersistentStoreInterfaceImpl stores modules as files in the
 * temporary folder and reads them back through reload, which also demands that loading print
 * nothing. Diagrams are built with SpatialFactoryImpl and read through AdapterFactoryImpl,
 * annotations go through an AnnotatorImpl on a node, and edits are observed by a listener on the
 * shared ChangeManager. Most tests check both what an edit returns at once and what survives a
 * store and reload.
 */
package laser.lj.xml;

import static laser.lj.ast.structure.InterfaceDeclaration.DeclarationKind.IN_PARAMETER;
import static laser.lj.ast.structure.StepDeclaration.StepKind.LEAF;
import static laser.lj.ast.structure.StepDeclaration.StepKind.SEQUENTIAL;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import laser.lj.ast.observer.ChangeManager;
import laser.lj.ast.spatial.Point;
import laser.lj.ast.spatial.TaggedLocation;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.CollectionChangeEvent;
import laser.lj.ast.structure.HandlerConnector.ContinuationAction;
import laser.lj.ast.structure.StepDeclaration.StepKind;
import laser.lj.ast.structure.mutable.*;
import laser.lj.ast.structure.mutable.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.template.SimpleInstanceDescriptor;
import laser.lj.template.SymbolInstanceDescriptor;
import laser.lj.xml.annotation.AnnotatorImpl;
import laser.lj.xml.spatial.SpDiagramImpl;
import laser.lj.xml.spatial.SpModuleImpl;
import laser.lj.xml.spatial.SpatialFactoryImpl;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.structure.StructureFactoryImpl;
import laser.lj.xml.support.Workspace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML-backed model: loading and storing files, building and editing definitions, diagrams,
 * annotations and change events.
 */
public class ModelTests {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final StructureFactoryImpl f = new StructureFactoryImpl();

	private final PersistentStoreInterfaceImpl store = new PersistentStoreInterfaceImpl();

	/** An exception template using every kind of field. */
	private static final AggregateInstanceDescriptor E = new AggregateInstanceDescriptor("example.Problem");
	static {
		// Integer, float, boolean, string, empty string, symbol and nested aggregate fields, so a
		// store and reload must carry each of these kinds.
		E.setField("code", new SimpleInstanceDescriptor(3));
		E.setField("rate", new SimpleInstanceDescriptor(0.5f));
		E.setField("fatal", new SimpleInstanceDescriptor(true));
		E.setField("text", new SimpleInstanceDescriptor("a b"));
		E.setField("note", new SimpleInstanceDescriptor(""));
		E.setField("level", new SymbolInstanceDescriptor("HIGH"));
		E.setField("cause", new AggregateInstanceDescriptor("example.Problem", true));
		E.setField("draft", new AggregateInstanceDescriptor("example.Draft"));
	}

	private StepDeclaration step(String name, StepKind kind) {
		StepDeclaration step = f.createNewStepDeclaration();
		step.setStepName(name);
		step.setStepKind(kind);
		return step;
	}

	/**
	 * Sets the target and hands back the same connector with its own type, so a connector can be
	 * built and targeted in one expression. As the refusal test shows, setTarget throws when the
	 * step already has a parent.
	 */
	private <C extends Connector> C target(C connector, laser.lj.ast.structure.Step step) throws MultipleParentException {
		connector.setTarget(step);
		return connector;
	}

	/** A new module whose root step uses every kind of structural node. */
	private StepDeclaration build(Module m) throws Exception {
		StepDeclaration root = step("Root", SEQUENTIAL);
		m.addProcessFragment(root);
		m.exportProcessFragment("Root");
		// Lib is only imported; the prerequisite below refers to it by name, and this module does
		// not define it.
		m.importStepName("Lib");
		InterfaceDeclaration x = f.createNewInterfaceDeclaration();
		x.setName("x");
		x.setDeclarationKind(IN_PARAMETER);
		x.setTemplate(E);
		root.addDeclaration(x);
		SubstepConnector s = target(f.createNewSubstepConnector(), step("A", LEAF));
		Cardinality c = f.createNewCardinality();
		c.setLowerBound(0);
		c.setUpperBound(Integer.MAX_VALUE);
		// Lower bound 0, an unbounded upper bound and a predicate; the test of definitions asserts
		// that its toString is (x > 0)*.
		c.setPredicateExpression("x > 0");
		s.setCardinality(c);
		ScopeBinding b = f.createNewScopeBinding();
		b.setNameInChild("y");
		b.setNameInParent("x");
		b.setMode(laser.lj.ast.structure.ScopeBinding.Mode.COPY_IN);
		s.addBinding(b);
		ConstantBinding k = f.createNewConstantBinding();
		k.setNameInChild("z");
		k.setTemplate(E);
		s.addBinding(k);
		root.addSubstep(s);
		HandlerConnector h = target(f.createNewHandlerConnector(), step("H", LEAF));
		h.setException(E);
		h.setContinuationAction(ContinuationAction.RESTART);
		h.setParameterName("e");
		root.addHandler(h);
		ReactionConnector r = target(f.createNewReactionConnector(), step("R", LEAF));
		r.setMessage(new AggregateInstanceDescriptor("example.Notice"));
		root.addReaction(r);
		StepReference lib = f.createNewStepReference();
		lib.setTargetStepName("Lib");
		// A StepReference to Lib is the prerequisite's target.
		root.setPrerequisite(target(f.createNewRequisiteConnector(), lib));
		SimpleRequisiteConnector post = f.createNewSimpleRequisiteConnector();
		post.setExceptionTemplate(E);
		post.setPredicateExpression("x != null");
		root.setPostrequisite(post);
		root.addAborter(E);
		return root;
	}

	private static StepDeclaration root(laser.lj.ast.structure.Module m) {
		// Takes the first process fragment, so it suits modules that hold only Root.
		return (StepDeclaration) m.getProcessFragments().iterator().next();
	}

	/** Stores the module, loads the stored file again and checks that it validated silently. */
	private Module reload(laser.lj.ast.structure.Module m) throws Exception {
		File file = tmp.newFile();
		store.store(file.toURI(), m);
		// Standard output is swapped for a buffer during retrieval and restored in finally, so a
		// failing load cannot leave System.out redirected for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		System.setOut(new PrintStream(said));
		Module again;
		try {
			again = (Module) store.retrieve(file.toURI());
		} finally {
			System.setOut(out);
		}
		assertEquals("", said.toString());
		return again;
	}

	private void checkLoaded(laser.lj.ast.structure.Module m) {
		StepDeclaration root = root(m);
		assertEquals("Root SEQUENTIAL x", root.getStepName() + " " + root.getStepKind() + " "
				+ root.getDeclarations().iterator().next().getName());
		SubstepConnector s = (SubstepConnector) root.getSubsteps().get(0);
		// Bounds without a predicate print as 0..3, the range given in the file.
		assertEquals("0..3", s.getCardinality().toString());
		ScopeBinding b = (ScopeBinding) s.getBindings().iterator().next();
		assertEquals("y x COPY_IN", b.getNameInChild() + " " + b.getNameInParent() + " " + b.getMode());
		assertEquals("Leaf", ((StepDeclaration) s.getTarget()).getStepName());
		// The connector reports the step that holds it as its source.
		assertEquals(root, s.getSource());
	}

	@Test
	public void retrievesAnIndentedFileStoresItAndReleasesIt() throws Exception {
		File file = tmp.newFile();
		// The text block keeps the indentation and newlines between elements, and checkLoaded must
		// still find the connector, binding and leaf.
		Files.writeString(file.toPath(), """
				<?xml version="1.0"?>
				<!DOCTYPE littlejil PUBLIC "-//LASER//DTD Little-JIL 1.5//EN" "http://laser.cs.umass.edu/dtd/littlejil-1.5.dtd">
				<littlejil>
				  <module id="m">
				    <step-declaration id="root" name="Root" kind="SEQUENTIAL">
				      <interface-decl id="x" name="x" kind="IN_PARAMETER"/>
				      <connector id="c">
				        <substep-connector>
				          <cardinality id="k" lower-bound="0" upper-bound="3"/>
				        </substep-connector>
				        <binding id="b" name-in-child="y">
				          <scope-binding name-in-parent="x" kind="COPY_IN"/>
				        </binding>
				        <step-declaration id="leaf" name="Leaf" kind="LEAF"/>
				      </connector>
				    </step-declaration>
				  </module>
				  <metadata/>
				</littlejil>
				""");
		Module m = (Module) store.retrieve(file.toURI());
		checkLoaded(m);
		Module again = reload(m);
		checkLoaded(again);
		// Reloading yields a new root, not the node of the first module.
		assertNotEquals(root(m), root(again));
		store.release(again);
		// After release, the reloaded module's node has no ancestor two levels up. The first
		// module, checked again on the next line, is unaffected.
		assertNull(((StModuleImpl) again).getNode().getParentNode().getParentNode());
		checkLoaded(m);
		store.release(m);
	}

	@Test
	public void buildsAndEditsADefinition() throws Exception {
		Module m = f.createNewModule();
		StepDeclaration root = build(m);
		// Exports and imports are kept as sets of names.
		assertEquals(Set.of("Root"), m.getExportedProcessFragments());
		assertEquals(Set.of("Lib"), m.getImportedStepNames());
		laser.lj.ast.structure.InterfaceDeclaration x = root.getDeclarations().iterator().next();
		assertEquals(E, x.getTemplate());
		// Each child added by build reports the node that holds it as its parent.
		assertEquals(root, x.getParentNode());
		SubstepConnector s = (SubstepConnector) root.getSubsteps().get(0);
		// An unbounded cardinality with a predicate prints as the predicate in parentheses
		// followed by a star.
		assertEquals("(x > 0)*", s.getCardinality().toString());
		assertEquals(s, s.getCardinality().getParentNode());
		// Both the scope binding and the constant binding sit on the same connector.
		assertEquals(2, s.getBindings().size());
		assertEquals(s, s.getBindings().iterator().next().getParentNode());
		HandlerConnector h = (HandlerConnector) root.getHandlers().get(0);
		assertEquals(E, h.getException());
		assertEquals("e RESTART H", h.getParameterName() + " " + h.getContinuationAction() + " "
				+ ((StepDeclaration) h.getTarget()).getStepName());
		assertEquals(new AggregateInstanceDescriptor("example.Notice"), root.getReactions().get(0).getMessage());
		assertEquals("Lib", ((StepReference) root.getPrerequisite().getTarget()).getTargetStepName());
		SimpleRequisiteConnector post = (SimpleRequisiteConnector) root.getPostrequisite();
		assertEquals("x != null", post.getPredicateExpression());
		assertEquals(E, post.getExceptionTemplate());
		assertEquals(Set.of(E), root.getAborters());

		// Removing or clearing one part leaves the others; the postrequisite is still in place
		// afterwards.
		root.removeAborter(E);
		root.setPrerequisite(null);
		root.removeHandler(h);
		m.unexportProcessFragment("Root");
		assertTrue(root.getAborters().isEmpty() && root.getHandlers().isEmpty() && m.getExportedProcessFragments().isEmpty());
		assertNull(root.getPrerequisite());
		assertEquals(post, root.getPostrequisite());
	}

	@Test
	public void refusesNodesThatAlreadyHaveAParent() throws Exception {
		Module m = f.createNewModule();
		StepDeclaration root = build(m), other = step("Other", SEQUENTIAL);
		SubstepConnector s = (SubstepConnector) root.getSubsteps().get(0);
		RequisiteConnector pre = f.createNewRequisiteConnector();
		other.setPrerequisite(pre);
		// root already belongs to m, so adding it to the same module again throws as well.
		assertThrows(MultipleParentException.class, () -> m.addProcessFragment(root));
		assertThrows(MultipleParentException.class, () -> other.addSubstep(s));
		assertThrows(MultipleParentException.class, () -> other.addSubstep(0, s));
		assertThrows(MultipleParentException.class, () -> other.addHandler((HandlerConnector) root.getHandlers().get(0)));
		// The failed set leaves other's own prerequisite in place, as checked below.
		assertThrows(MultipleParentException.class, () -> other.setPrerequisite((RequisiteConnector) root.getPrerequisite()));
		assertThrows(MultipleParentException.class, () -> other.addDeclaration(root.getDeclarations().iterator().next()));
		// A step that is already a target cannot become the target of a new connector either.
		assertThrows(MultipleParentException.class, () -> f.createNewSubstepConnector().setTarget(s.getTarget()));
		assertThrows(MultipleParentException.class, () -> f.createNewSubstepConnector().setCardinality((Cardinality) s.getCardinality()));
		assertThrows(MultipleParentException.class, () -> f.createNewSubstepConnector().addBinding((Binding) s.getBindings().iterator().next()));
		assertEquals(pre, other.getPrerequisite());
		// None of the refused moves took s away from root.
		assertEquals(root, s.getSource());
	}

	@Test
	public void insertsSubstepsByIndexAmongSubstepsOnly() throws Exception {
		StepDeclaration root = step("Root", SEQUENTIAL);
		SubstepConnector a = f.createNewSubstepConnector(), b = f.createNewSubstepConnector(),
				c = f.createNewSubstepConnector();
		root.addSubstep(a);
		// The handler is added among root's children but is not counted by the substep index.
		root.addHandler(f.createNewHandlerConnector());
		root.addSubstep(1, c);
		root.addSubstep(1, b);
		// With three substeps, indices 0 to 3 are valid. 4 throws, which it would not if the
		// handler were counted.
		assertThrows(IndexOutOfBoundsException.class, () -> root.addSubstep(4, f.createNewSubstepConnector()));
		assertEquals(List.of(a, b, c), root.getSubsteps());
		assertEquals(1, root.getHandlers().size());
	}

	@Test
	public void retargetingGivesTheOldTargetBackToTheModule() throws Exception {
		Module m = f.createNewModule();
		StepDeclaration root = step("Root", SEQUENTIAL), a = step("A", LEAF), b = step("B", LEAF);
		m.addProcessFragment(root);
		m.addProcessFragment(b);
		SubstepConnector s = target(f.createNewSubstepConnector(), a);
		root.addSubstep(s);
		// Retargeting takes b out of the module's top-level fragments and gives a to the module.
		s.setTarget(b);
		assertEquals(b, s.getTarget());
		assertEquals(s, b.getEnclosingConnector());
		assertEquals(Set.of(root, a), m.getProcessFragments());

		StepDeclaration c = step("C", LEAF);
		SubstepConnector loose = target(f.createNewSubstepConnector(), c);
		loose.setTarget(a);
		assertEquals(a, loose.getTarget());
		// For a connector outside any module, the old target is left with no parent at all.
		assertNull(c.getParentNode());
	}

	@Test
	public void laysOutADiagramAndKeepsItThroughAReload() throws Exception {
		Module m = f.createNewModule();
		StepDeclaration root = build(m);
		HandlerConnector h = (HandlerConnector) root.getHandlers().get(0);
		SpatialFactoryImpl sf = new SpatialFactoryImpl();
		var d = sf.createNewDiagram(m);
		d.setDiagramName("Main");
		var at = sf.createNewStepDeclaration(root);
		at.setLocation(new Point(10, 20));
		d.addLocatable(at);
		// A tagged location gives the handler connector a position under the tag label.
		var tag = sf.createNewMutableTaggedLocation(h, "label");
		tag.setLocation(new Point(5, 6));
		d.addLocatable(tag);
		var note = sf.createNewPostIt();
		note.setText("check this");
		d.addLocatable(note);
		// A second post-it with no text, which reads back as an empty string after the reload.
		d.addLocatable(sf.createNewPostIt());
		// at already belongs to d, so another diagram cannot take it.
		assertThrows(MultipleParentException.class, () -> sf.createNewDiagram(f.createNewModule()).addLocatable(at));

		AdapterFactoryImpl a = new AdapterFactoryImpl();
		assertEquals(Set.of(d), ((SpModuleImpl) a.wrapAsSpatialNode(m)).getDiagrams());
		var read = (laser.lj.ast.spatial.mutable.StepDeclaration) a.wrapAsSpatialNode(root, d);
		assertEquals(new Point(10, 20), read.getLocation());
		assertEquals(root, read.getStructuralStepDeclaration());
		assertEquals(d, read.getEnclosingDiagram());
		// Reads the tagged location back from the DOM node behind tag.
		TaggedLocation t = (TaggedLocation) a.wrapAsMutableLocatableNode(((ASTNodeImpl) tag).getNode());
		assertEquals("label", t.getTag());
		assertEquals(h, t.getTaggedNode());
		// Looking the location up by node, tag and diagram gives an equal object.
		assertEquals(t, a.wrapAsTaggedLocation(h, "label", d));
		assertEquals("check this", ((laser.lj.ast.spatial.mutable.PostIt) a.wrapAsSpatialNode(note, d)).getText());
		assertEquals(4, d.getLocatables().size());
		// A substep connector has no spatial adapter.
		assertThrows(laser.lj.ast.NoSuchAdapterForNodeException.class, () -> a.wrapAsSpatialNode(root.getSubsteps().get(0), d));

		Module again = reload(m);
		var d2 = ((SpModuleImpl) a.wrapAsSpatialNode(again)).getDiagrams().iterator().next();
		assertEquals("Main", d2.getDiagramName());
		assertEquals(new Point(10, 20), ((laser.lj.ast.spatial.Locatable) a.wrapAsSpatialNode(root(again), d2)).getLocation());
		HandlerConnector h2 = (HandlerConnector) root(again).getHandlers().get(0);
		// The tagged location is found again through the reloaded handler and the same tag.
		assertEquals(new Point(5, 6), a.wrapAsTaggedLocation(h2, "label", d2).getLocation());
		Set<String> texts = new java.util.HashSet<>();
		for (var l : d2.getLocatables())
			if (l instanceof laser.lj.ast.spatial.mutable.PostIt p) {
				texts.add(p.getText());
				p.setText("read");
				assertEquals("read", p.getText());
			}
		// Both post-its come back, and the one never given text reads as empty.
		assertEquals(Set.of("check this", ""), texts);

		SpModuleImpl spatial = (SpModuleImpl) a.wrapAsSpatialNode(m);
		// A diagram made from a bare diagram element of the workspace document can be added
		// directly, which gives m two diagrams.
		spatial.addDiagram(new SpDiagramImpl(Workspace.getWorkspace().getDocument().createElement("diagram")));
		assertEquals(2, spatial.getDiagrams().size());
	}

	@Test
	public void annotationsSurviveAStoreAndReload() throws Exception {
		Module m = f.createNewModule();
		StepDeclaration root = build(m);
		AnnotatorImpl notes = new AnnotatorImpl((ASTNodeImpl) root);
		notes.putAnnotation("owner", "draft");
		// A second put under owner replaces the first value.
		notes.putAnnotation("owner", "ann");
		notes.putAnnotation("problem", E);
		notes.putAnnotation("blank", "");
		// A mutable list holding a BigDecimal and an Integer, later compared with an immutable
		// list of the same values.
		notes.putAnnotation("budget", new ArrayList<>(List.of(new BigDecimal("12.50"), 7)));
		notes.putAnnotation("when", LocalDate.of(2024, 2, 29));
		// The substep connector keeps its own annotations, separate from the root's.
		new AnnotatorImpl((ASTNodeImpl) root.getSubsteps().get(0)).putAnnotation("owner", "bob");
		Map<String, Serializable> expected = notes.getAnnotations();
		assertEquals(Map.of("owner", "ann", "problem", E, "blank", "", "budget", List.of(new BigDecimal("12.50"), 7),
				"when", LocalDate.of(2024, 2, 29)), expected);

		Module again = reload(m);
		// The reloaded root carries an equal map, so every value type above survives the store and
		// reload.
		assertEquals(expected, new AnnotatorImpl((ASTNodeImpl) root(again)).getAnnotations());
		assertEquals(Map.of("owner", "bob"), new AnnotatorImpl((ASTNodeImpl) root(again).getSubsteps().get(0)).getAnnotations());
		assertEquals(E, root(again).getHandlers().get(0).getException());
		// E, with all its field kinds, also survives as a handler exception and as an aborter.
		assertEquals(Set.of(E), root(again).getAborters());
		notes.removeAnnotation("owner");
		assertEquals(Set.of("problem", "blank", "budget", "when"), notes.getAnnotations().keySet());
		notes.putAnnotation("path", new File("notes.txt"));
		// Putting a File succeeds, but reading the annotations afterwards throws a
		// RuntimeException.
		assertThrows(RuntimeException.class, notes::getAnnotations);
	}

	@Test
	public void editsReachAListenerOfTheChangeManager() throws Exception {
		List<ChangeEvent> heard = new ArrayList<>();
		ChangeManager.ChangeListener listener = heard::add;
		// The ChangeManager is shared, so the listener is removed in finally to keep it from
		// hearing other tests.
		ChangeManager.getChangeManager().addChangeListener(listener);
		StepDeclaration root;
		SubstepConnector s = f.createNewSubstepConnector();
		try {
			root = step("Root", SEQUENTIAL);
			root.addSubstep(s);
			root.addSubstep(1, f.createNewSubstepConnector());
			root.addReaction(0, f.createNewReactionConnector());
			root.addHandler(0, f.createNewHandlerConnector());
		} finally {
			ChangeManager.getChangeManager().removeChangeListener(listener);
		}
		// This rename happens after the listener was removed, so it is not heard.
		root.setStepName("Unheard");
		assertEquals("stepName stepKind substeps substeps reactions handlers",
				String.join(" ", heard.stream().map(ChangeEvent::getPropertyName).toList()));
		// The third event is the first addition: an ADD whose source is root and whose element is
		// s.
		CollectionChangeEvent added = (CollectionChangeEvent) heard.get(2);
		assertEquals(root, added.getSource());
		assertEquals(CollectionChangeEvent.Action.ADD, added.getAction());
		assertEquals(s, added.getElement());
	}
}
