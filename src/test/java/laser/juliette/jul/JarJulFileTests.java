/*
 * Checks that a JarJulFile opened over a jar built on the fly gives back the manifest attributes
 * as string properties, the named entries as input streams, the modules as its path and the
 * entry-point step. buildJar makes two modules with StructureFactoryImpl, stores each with
 * PersistentStoreInterfaceImpl and copies the bytes into jar entries named as in the "modules"
 * attribute. The second test names a step no module declares and expects
 * EntryPointNotFoundException.
 */
package laser.juliette.jul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import laser.lj.ast.FactoryFactory;
import laser.lj.ast.structure.StepDeclaration.StepKind;
import laser.lj.ast.structure.StepReference;
import laser.lj.ast.structure.mutable.Module;
import laser.lj.ast.structure.mutable.StepDeclaration;
import laser.lj.ast.structure.mutable.SubstepConnector;
import laser.lj.xml.PersistentStoreInterfaceImpl;
import laser.lj.xml.structure.StructureFactoryImpl;

import org.junit.Test;

/**
 * Builds a process file jar with two modules (main imports the step "Sub" that lib exports), a
 * simulation XML and a resource model, and opens it as a JarJulFile.
 */
public class JarJulFileTests {

    /**
     * Both strings go into the jar as UTF-8 bytes and must come back unchanged through
     * getInputStream and read.
     */
    private static final String SIMULATION = "<simulation runs=\"1\"/>";
    private static final String RESOURCES = "Agent:\nalice\n";

    @Test
    public void opensPropertiesEntriesPathAndEntryPoint() throws Exception {
        // "Root" is the name of the step that main holds, so the entry point can be found.
        JulFile jul = new JarJulFile(buildJar("Root"));

        assertEquals("main.ljx lib.ljx", jul.getStringProperty("modules"));
        assertEquals("Root", jul.getStringProperty("entry-point"));
        // The property value is only an entry name ("simulation.xml"), so it is passed on to
        // getInputStream to reach the content.
        assertEquals(SIMULATION, read(jul.getInputStream(jul.getStringProperty("agent-behavior"))));
        assertEquals(RESOURCES, read(jul.getInputStream(jul.getStringProperty("resource-model"))));

        // One path module per name in "modules", in that order: index 0 is main.ljx, which imports
        // "Sub", and index 1 is lib.ljx, which exports it.
        assertEquals(2, jul.getPath().size());
        assertEquals(Collections.singleton("Sub"), jul.getPath().get(0).getImportedStepNames());
        assertEquals(Collections.singleton("Sub"), jul.getPath().get(1).getExportedProcessFragments());

        laser.lj.ast.structure.StepDeclaration root = jul.getEntryPoint();
        assertEquals("Root", root.getStepName());
        // The step returned as the entry point is one of main's process fragments.
        assertTrue(jul.getPath().get(0).getProcessFragments().contains(root));
        assertEquals("Sub", ((StepReference) root.getSubsteps().get(0).getTarget()).getTargetStepName());
        // the reference resolves through the path to the step the other module exports
        laser.lj.ast.resolved.StepDeclaration resolved = (laser.lj.ast.resolved.StepDeclaration)
                FactoryFactory.createASTNodeAdapterFactory().wrapAsResolvedNode(root, jul.getPath());
        // The target is the LEAF step "Sub" held in lib, which main reaches only through its
        // import and lib's export.
        laser.lj.ast.resolved.StepDeclaration sub = resolved.getSubsteps().get(0).getTarget();
        assertEquals("Sub", sub.getStepName());
        assertEquals(StepKind.LEAF, sub.getStepKind());
    }

    /**
     * The test passes if either opening the jar or asking for its entry point throws
     * EntryPointNotFoundException.
     */
    @Test(expected = EntryPointNotFoundException.class)
    public void missingEntryPointThrows() throws Exception {
        new JarJulFile(buildJar("Missing")).getEntryPoint();
    }

    /**
     * Writes a temporary jar whose manifest names the two modules, the given entry point and two
     * data entries, then fills those entries.
     */
    private File buildJar(String entryPoint) throws Exception {
        StructureFactoryImpl factory = new StructureFactoryImpl();
        Module lib = factory.createNewModule();
        lib.addProcessFragment(step(factory, "Sub", StepKind.LEAF));
        lib.exportProcessFragment("Sub");

        Module main = factory.createNewModule();
        StepDeclaration root = step(factory, "Root", StepKind.SEQUENTIAL);
        laser.lj.ast.structure.mutable.StepReference ref = factory.createNewStepReference();
        ref.setTargetStepName("Sub");
        SubstepConnector substep = factory.createNewSubstepConnector();
        substep.setTarget(ref);
        root.addSubstep(substep);
        main.addProcessFragment(root);
        // Root's reference names "Sub" but main does not declare it, so the import is what lets it
        // resolve through the path.
        main.importStepName("Sub");

        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Space-separated entry names; their order becomes the order of getPath.
        attributes.putValue("modules", "main.ljx lib.ljx");
        attributes.putValue("entry-point", entryPoint);
        attributes.putValue("agent-behavior", "simulation.xml");
        attributes.putValue("resource-model", "resources.txt");

        File jar = File.createTempFile("process", ".jar");
        jar.deleteOnExit();
        // Closing the stream in try-with-resources finishes the jar before the caller opens it.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            put(out, "main.ljx", stored(main));
            put(out, "lib.ljx", stored(lib));
            put(out, "simulation.xml", SIMULATION.getBytes(StandardCharsets.UTF_8));
            put(out, "resources.txt", RESOURCES.getBytes(StandardCharsets.UTF_8));
        }
        return jar;
    }

    private StepDeclaration step(StructureFactoryImpl factory, String name, StepKind kind) {
        StepDeclaration step = factory.createNewStepDeclaration();
        step.setStepName(name);
        step.setStepKind(kind);
        return step;
    }

    /**
     * store writes to a URI, so the module goes to a temporary file whose bytes then become a jar
     * entry.
     */
    private byte[] stored(Module module) throws IOException {
        File file = File.createTempFile("module", ".ljx");
        file.deleteOnExit();
        new PersistentStoreInterfaceImpl().store(file.toURI(), module);
        return Files.readAllBytes(file.toPath());
    }

    private void put(JarOutputStream out, String name, byte[] content) throws IOException {
        out.putNextEntry(new JarEntry(name));
        out.write(content);
        out.closeEntry();
    }

    /**
     * Closes the stream it is given once it has read all of it.
     */
    private String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
