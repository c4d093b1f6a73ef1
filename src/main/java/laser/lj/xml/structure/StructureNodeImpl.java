/*
 * Package-private base for the structure wrappers, adding copy support to ASTNodeImpl. visitCopy
 * passes this node, a target node and a visitor to CopyWalker. copy duplicates the DOM subtree
 * through copyTree and rewraps it with AdapterFactoryImpl, so the result has the same wrapper kind
 * as the source.
 */
package laser.lj.xml.structure;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.structure.mutable.CopyVisitor;
import laser.lj.ast.structure.mutable.MutableStructureNode;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.support.CopyWalker;

import org.w3c.dom.Element;

class StructureNodeImpl extends ASTNodeImpl implements MutableStructureNode {
    protected StructureNodeImpl(Element wrap) {
        super(wrap);
    }

    protected StructureNodeImpl(String tagName) {
        super(tagName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see laser.lj.ast.structure.mutable.MutableStructureNode#visitCopy(laser.lj.ast.structure.mutable.MutableStructureNode,
     *      laser.lj.ast.structure.mutable.CopyVisitor)
     */
    public void visitCopy(MutableStructureNode copy, CopyVisitor visitor) {
        // The cast requires the target to extend ASTNodeImpl; any other implementation throws
        // ClassCastException.
        CopyWalker.walk(this, (ASTNodeImpl) copy, visitor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see laser.lj.ast.structure.mutable.MutableStructureNode#copy()
     */
    public MutableStructureNode copy() {
        try {
            return new AdapterFactoryImpl().wrapAsMutableStructureNode(copyTree());
        } catch (NoSuchAdapterForNodeException e) {
            // The checked adapter exception becomes an unchecked RuntimeException, so callers of
            // copy need not declare it.
            throw new RuntimeException("Wrap failed for copy! This should not be possible!");
        }
    }

}
