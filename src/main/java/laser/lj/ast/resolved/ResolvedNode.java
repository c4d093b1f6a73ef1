package laser.lj.ast.resolved;

import laser.lj.ast.ASTNode;

/**
 * A node of the resolved view, in which names are already looked up against a module path.
 */
public interface ResolvedNode extends ASTNode {

}
