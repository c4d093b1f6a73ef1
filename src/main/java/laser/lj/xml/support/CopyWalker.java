package laser.lj.xml.support;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.structure.mutable.CopyVisitor;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Walks a tree and its copy side by side and hands the visitor every pair of structure nodes,
 * parents before children.
 */
public class CopyWalker {

	public static void walk(ASTNodeImpl original, ASTNodeImpl copy, CopyVisitor visitor) {
		walk(original.getNode(), copy.getNode(), visitor, new AdapterFactoryImpl());
	}

	private static void walk(Element original, Element copy, CopyVisitor visitor, AdapterFactoryImpl factory) {
		try {
			// If either side has no adapter, this pair is skipped, but its children are still
			// walked below.
			visitor.visit(factory.wrapAsMutableStructureNode(original), factory.wrapAsMutableStructureNode(copy));
		} catch (NoSuchAdapterForNodeException e) {
			// not a structure node (a connector's kind element, a template...): nothing to visit
		}
		// Recursing regardless of the visit reaches structure nodes nested under kind elements or
		// templates.
		Node o = original.getFirstChild();
		Node c = copy.getFirstChild();
		// Children are paired by position and the walk stops at the shorter list. The copy must
		// therefore keep the original's child order, text nodes included.
		for( ; o != null && c != null; o = o.getNextSibling(), c = c.getNextSibling() )
			if( o instanceof Element && c instanceof Element )
				walk((Element) o, (Element) c, visitor, factory);
	}
}
