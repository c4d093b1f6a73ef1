package laser.lj.ast;

import java.io.IOException;
import java.net.URI;

import laser.lj.ast.structure.Module;

/**
 * Loads process definition modules into the workspace, writes them out and takes them out again.
 */
public interface PersistentStoreInterface {

	Module retrieve(URI identifier) throws IOException;

	void store(URI identifier, Module module) throws IOException;

	/**
	 * Takes the module, not a URI: it drops a module already loaded.
	 */
	void release(Module module) throws IOException;
}
