package laser.lj.ast.structure;

import laser.lj.ast.ASTNode;

/**
 * Read-only structural view of a node of a process definition: steps, connectors, bindings,
 * cardinalities, declarations and modules.
 */
public interface StructureNode extends ASTNode {
}
