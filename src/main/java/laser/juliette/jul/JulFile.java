package laser.juliette.jul;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

/**
 * A process file handed to the runtime: named string properties, named entry streams, the
 * process definition modules that form the resolution path, and the root step to run.
 */
public interface JulFile {

    /**
     * Returns the property of that name, or null if the file has none.
     */
    public String getStringProperty(String name);

    /**
     * Opens the named entry of the file.
     */
    public InputStream getInputStream(String name) throws IOException;

    /**
     * Returns the process definition modules, in the order they are named.
     */
    public List<Module> getPath();

    /**
     * Returns the top-level step declaration named by the "entry-point" property, searched in
     * path order.
     */
    public StepDeclaration getEntryPoint() throws EntryPointNotFoundException;
}
