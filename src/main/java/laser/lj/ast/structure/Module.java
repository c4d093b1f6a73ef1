package laser.lj.ast.structure;

import java.util.Set;

/**
 * The root of a process definition: its top-level process fragments (steps) and the names of the
 * steps it exports and imports.
 */
public interface Module extends StructureNode {
	public Set<Step> getProcessFragments();

	public Set<String> getExportedProcessFragments();

	/**
	 * These are only names. A StepReference may name an imported step rather than one in this
	 * module.
	 */
	public Set<String> getImportedStepNames();
}
