/*
 * Resolved view of a binding that wraps the structural binding together with the module path. It
 * resolves the name in the child against the declarations of the step its parent connector
 * targets. The name is split into a leading declaration name, used for lookup, and trailing field
 * accessors. Subclasses reuse parseDeclaration and findDeclaration for the other side of a
 * binding.
 */
package laser.lj.xml.resolved;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.resolved.Binding;
import laser.lj.ast.resolved.Connector;
import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.UnparsableDeclarationException;
import laser.lj.ast.structure.Module;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.structure.StBindingImpl;

public class ResolvedBindingImpl extends ASTNodeImpl implements Binding {

	private StBindingImpl structure;

	/**
	 * Module path that is passed on when the parent is wrapped; subclasses read it directly.
	 */
	protected List<Module> path;

	protected ResolvedBindingImpl(StBindingImpl wrap, List<Module> path) {
		super(wrap.getNode());
		structure = wrap;
		this.path = path;
	}

	public InterfaceDeclaration getDeclarationInChild() throws ResolutionException {
		return findDeclaration(parseDeclaration(structure.getNameInChild())[0], getParentNode().getTarget()
				.getDeclarations());
	}

	public Connector getParentNode() {
		try {
			// Adapter and resolution failures are rethrown unchecked because this getter declares
			// no checked exceptions.
			return (Connector) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getParentNode(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Matches by declaration name through Resolver; a failed lookup surfaces as
	 * ResolutionException.
	 */
	protected InterfaceDeclaration findDeclaration(String name, Set<InterfaceDeclaration> set) throws ResolutionException {
		return new Resolver<InterfaceDeclaration>(set) {
			String getLabel(InterfaceDeclaration item) {
				return item.getName();
			}
		}.resolve(name);
	}

	public String[] getFieldAccessorsForDeclarationInChild() throws UnparsableDeclarationException {
		String[] parts = parseDeclaration(structure.getNameInChild());
		String[] result = new String[parts.length - 1];
		System.arraycopy(parts, 1, result, 0, result.length);
		return result;
	}

	/**
	 * Splits on dots and turns a "[]" suffix into its own entry, so "a.b[].c" gives ["a", "b",
	 * "[]", "c"]: index 0 is the declaration and the rest are the accessors ["b", "[]", "c"].
	 */
	protected static String[] parseDeclaration(String decl) throws UnparsableDeclarationException {
		String[] parts = decl.split("\\.");
		List<String> results = new ArrayList<String>();
		for (String part : parts) {
			if (part.endsWith("[]")) {
				results.add(part.substring(0, part.length() - "[]".length()));
				results.add("[]");
			} else
				results.add(part);
		}
		return results.toArray(new String[] {});
	}

}
