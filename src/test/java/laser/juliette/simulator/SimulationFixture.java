package laser.juliette.simulator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import laser.juliette.ams.AgendaItem;
import laser.juliette.ams.InterpreterAgendaManager;
import laser.juliette.driver.Driver;
import laser.juliette.simulator.clock.ClockConfigurator;
import laser.juliette.simulator.extension.ExternalListener;

/**
 * Shared test fixture for simulations: builds a process file (a jar whose manifest names its
 * module, agent behaviour and resource model) from strings, runs the program on it the way the
 * command line does, and gives back the printed lines. The process's own classes are the nested
 * classes below, found on the test class path.
 */
public class SimulationFixture {
	/** Two agents of kind Agent (an agent declaration of that kind gets ann); bob is also a Helper. */
	public static final String RESOURCES = "Agent:\nann\nbob\nHelper:\nbob+\n";
	/** The nested classes' name prefix, for the type names in the XML. */
	public static final String P = "laser.juliette.simulator.SimulationFixture$";
	/** Rules that start every posted item at once and complete every started leaf after 1. */
	public static final String EAGER = "<posted><start><fixed value=\"0\"/></start></posted>"
			+ "<started><complete><fixed value=\"1\"/></complete></started>";
	/**
	 * XML declaration and DOCTYPE that every module file begins with.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE littlejil PUBLIC \"-//LASER//DTD Little-JIL 1.5//EN\" \"littlejil.dtd\">\n";
	/**
	 * One counter serves both jar names and element ids, and it is never reset, so no two are
	 * equal within one JVM.
	 */
	private static int ids = 0;

	/**
	 * Writes the process file into <tt>dir</tt>: <tt>steps</tt> is the module's content (its root
	 * step is the entry point <tt>entry</tt>).
	 */
	public static File processFile(File dir, String entry, String steps, String simulation, String resources)
		throws IOException {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.putValue("modules", "process.xml");
		main.putValue("entry-point", entry);
		main.putValue("agent-behavior", "simulation.xml");
		main.putValue("resource-model", "resources.txt");
		// A fresh name each call, so several process files in one folder never overwrite each
		// other.
		File jar = new File(dir, "process" + (++ids) + ".jul");
		try( JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest) ){
			put(out, "process.xml", HEAD + "<littlejil><module id=\"" + id() + "\">" + steps + "</module><metadata/></littlejil>");
			put(out, "simulation.xml", simulation);
			put(out, "resources.txt", resources);
		}
		return jar;
	}

	/**
	 * Runs Driver.main on the process file and returns the non-empty lines it printed.
	 */
	public static List<String> simulate(File jul) throws Exception {
		// Only the process file path is passed, as on the command line.
		return printed(() -> Driver.main(new String[] { jul.getPath() }));
	}

	/** Something to run that may throw. */
	public interface Run {
		void run() throws Exception;
	}

	/**
	 * Runs <tt>run</tt> and returns the non-empty lines it printed on System.out.
	 */
	public static List<String> printed(Run run) throws Exception {
		// Kept so the real stream can be put back.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush on, and UTF-8 to match the decoding below.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.out.flush();
			System.setOut(out);
		}
		return lines(bytes.toString("UTF-8"));
	}

	/** Builds the process file with {@link #RESOURCES} and simulates it. */
	public static List<String> simulate(File dir, String entry, String steps, String simulation) throws Exception {
		return simulate(processFile(dir, entry, steps, simulation, RESOURCES));
	}

	/** The non-empty lines of <tt>text</tt>. */
	public static List<String> lines(String text) {
		// Matches both \n and \r\n endings. Copied into an ArrayList because the fixed-size list
		// from Arrays.asList cannot remove.
		List<String> lines = new ArrayList<String>(Arrays.asList(text.split("\r?\n")));
		lines.removeIf(String::isEmpty);
		return lines;
	}

	/** The index of <tt>line</tt> in <tt>lines</tt>; fails if it is not there. */
	public static int position(List<String> lines, String line) {
		int index = lines.indexOf(line);
		if( index < 0 ){
			// The message lists every line, so the failure shows what was printed instead.
			throw new AssertionError("No line \"" + line + "\" in " + String.join("\n", lines));
		}
		return index;
	}

	/** The root item of the last simulation run. */
	public static AgendaItem root() {
		// Reads static state, so it reflects whichever simulation ran last.
		return InterpreterAgendaManager.getAgendaManagerWrapperFactory().wrapAsAgendaItem(SimulationService.getSimulationRoot());
	}

	/** The child item of <tt>parent</tt> whose step has that name (any one of them). */
	public static AgendaItem child(AgendaItem parent, String name) throws Exception {
		// Returns the first match; later children with the same name are not reached.
		for( AgendaItem child : parent.getChildren() ){
			if( child.getStep().getName().equals(name) ){
				return child;
			}
		}
		throw new AssertionError("No child " + name);
	}

	/** A one-run simulation XML with these rules and configuration (may be empty). */
	public static String simulation(String configuration, String rules) {
		return "<simulation runs=\"1\"><configuration>" + configuration + "</configuration><rules>" + rules
				+ "</rules></simulation>";
	}

	/** A step declaration; <tt>parts</tt> are its declarations and connectors. */
	public static String step(String name, String kind, String... parts) {
		// Every call takes a new id, so the same step text built twice gets distinct ids.
		return "<step-declaration id=\"" + id() + "\" name=\"" + name + "\" kind=\"" + kind + "\">" + String.join("", parts)
				+ "</step-declaration>";
	}

	/** An interface declaration; a null type gives none. */
	public static String decl(String name, String kind, String type) {
		return "<interface-decl id=\"" + id() + "\" name=\"" + name + "\" kind=\"" + kind + "\">"
				+ (type == null ? "" : object(type)) + "</interface-decl>";
	}

	/** The agent declaration: a resource of that kind. */
	public static String agent(String kind) {
		return decl("agent", "RESOURCE", kind);
	}

	/** An object descriptor of that type, with no fields. */
	public static String object(String type) {
		return "<external-object encoding=\"odesc\"><aggregate type=\"" + type + "\"/></external-object>";
	}

	/** A connector of that kind (e.g. "&lt;substep-connector/&gt;") to the target, with bindings. */
	public static String connector(String kind, String target, String... bindings) {
		return "<connector id=\"" + id() + "\">" + kind + String.join("", bindings) + target + "</connector>";
	}

	public static String substep(String target, String... bindings) {
		return connector("<substep-connector/>", target, bindings);
	}

	/** A substep of that cardinality (Integer.MAX_VALUE: unbounded). */
	public static String substep(int lower, int upper, String target, String... bindings) {
		// The cardinality element needs an id of its own as well.
		return connector("<substep-connector><cardinality id=\"" + id() + "\" lower-bound=\"" + lower + "\" upper-bound=\""
				+ upper + "\"/></substep-connector>", target, bindings);
	}

	/** A handler for exceptions of that type, passed to the target as <tt>parameter</tt> (may be null). */
	public static String handler(String action, String type, String parameter, String target) {
		// The parameter-name attribute is left out entirely when parameter is null.
		return connector("<handler-connector continuation-action=\"" + action + "\""
				+ (parameter == null ? "" : " parameter-name=\"" + parameter + "\"") + ">" + object(type)
				+ "</handler-connector>", target);
	}

	/** A scope binding of mode COPY_IN, COPY_OUT, COPY_IN_AND_OUT or CONSTRAIN. */
	public static String binding(String child, String parent, String mode) {
		return "<binding id=\"" + id() + "\" name-in-child=\"" + child + "\"><scope-binding name-in-parent=\"" + parent
				+ "\" kind=\"" + mode + "\"/></binding>";
	}

	/** A channel binding of mode READ, TAKE or WRITE. */
	public static String channel(String child, String channel, String mode) {
		return "<binding id=\"" + id() + "\" name-in-child=\"" + child + "\"><channel-binding channel-name=\"" + channel
				+ "\" kind=\"" + mode + "\"/></binding>";
	}

	private static String id() {
		return "f" + (++ids);
	}

	private static void put(JarOutputStream out, String name, String content) throws IOException {
		out.putNextEntry(new JarEntry(name));
		// UTF-8, the encoding HEAD declares.
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
	}

	/** An exception a leaf throws. */
	public static class Problem extends Exception {
		private static final long serialVersionUID = 1L;
		public String reason;

		/**
		 * This text is what the command prints after "Simulation terminated with exceptions:".
		 */
		public String toString() {
			return "Problem: " + reason;
		}
	}

	/** A parameter type. */
	public static class Doc implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public int pages;
	}

	/** A message. */
	public static class Note implements Serializable {
		private static final long serialVersionUID = 1L;
		public String text;
	}

	/** A listener that keeps "text at time" for every note it receives. */
	public static class NoteListener implements ExternalListener {
		/**
		 * Static and never cleared here: it collects across every run, so tests clear it first.
		 */
		public static final List<String> received = new ArrayList<String>();

		public void messageReceived(Object message) {
			// Records the simulated clock's time at delivery, not the wall time.
			received.add(((Note) message).text + " at " + ClockConfigurator.getClock().getCurrentTime());
		}
	}
}
