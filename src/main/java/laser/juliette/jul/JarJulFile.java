package laser.juliette.jul;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.Step;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.xml.PersistentStoreInterfaceImpl;

/**
 * A process file stored as a jar. The manifest's main attributes are the string properties;
 * "modules" lists, space-separated, the jar entries of the process definition files, which are
 * loaded into the workspace when the file is opened.
 */
public class JarJulFile implements JulFile {

    public JarJulFile(File file) throws IOException {
        jar = new JarFile(file);
        // Properties come only from the manifest's main section, never from per-entry sections.
        attributes = jar.getManifest().getMainAttributes();
        String modules = getStringProperty("modules");
        if (modules != null) {
            PersistentStoreInterfaceImpl store = new PersistentStoreInterfaceImpl();
            // Trimming first keeps leading whitespace from giving an empty first entry; " a.xml
            // b.xml" gives a.xml and b.xml.
            for (String entry : modules.trim().split("\\s+")) {
                // Each module is addressed by a jar URL, e.g. jar:file:/p/x.jul!/a.xml, and is
                // added in the order named.
                path.add(store.retrieve(URI.create("jar:" + file.toURI() + "!/" + entry)));
            }
        }
    }

    public String getStringProperty(String name) {
        return attributes.getValue(name);
    }

    public InputStream getInputStream(String name) throws IOException {
        JarEntry entry = jar.getJarEntry(name);
        // JarFile.getJarEntry returns null for an unknown name; this turns that into
        // FileNotFoundException.
        if (entry == null) {
            throw new FileNotFoundException(name);
        }
        return jar.getInputStream(entry);
    }

    public List<Module> getPath() {
        // A read-only view, so callers cannot change the resolution path.
        return Collections.unmodifiableList(path);
    }

    /**
     * The first top-level step declaration of that name, in path order, is the entry point.
     */
    public StepDeclaration getEntryPoint() throws EntryPointNotFoundException {
        String name = getStringProperty("entry-point");
        for (Module module : path) {
            for (Step step : module.getProcessFragments()) {
                // A missing entry-point property matches nothing, so the exception is thrown with
                // "null" as the step name. Only StepDeclaration fragments are considered.
                if (step instanceof StepDeclaration && name != null
                        && name.equals(((StepDeclaration) step).getStepName())) {
                    return (StepDeclaration) step;
                }
            }
        }
        throw new EntryPointNotFoundException("No step \"" + name + "\" in the process file's modules");
    }

    private final JarFile jar;
    private final Attributes attributes;
    private final List<Module> path = new ArrayList<Module>();
}
