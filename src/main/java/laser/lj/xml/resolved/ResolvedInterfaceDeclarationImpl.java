/*
 * Resolved interface declaration whose kind, name and template are read straight from the
 * structural declaration. The owning step is wrapped as a resolved StepDeclaration with the same
 * module path, so resolution from this node stays within that path's context.
 */
package laser.lj.xml.resolved;

import java.util.List;

import laser.lj.ast.NoSuchAdapterForNodeException;
import laser.lj.ast.resolved.InterfaceDeclaration;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.StepDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.AdapterFactoryImpl;
import laser.lj.xml.structure.StInterfaceDeclarationImpl;

public class ResolvedInterfaceDeclarationImpl extends ASTNodeImpl implements InterfaceDeclaration {

	private StInterfaceDeclarationImpl structure;

	private List<Module> path;

	public ResolvedInterfaceDeclarationImpl(StInterfaceDeclarationImpl wrap, List<Module> path) {
		super(wrap.getNode());
		structure = wrap;
		this.path = path;
	}

	public laser.lj.ast.structure.InterfaceDeclaration.DeclarationKind getDeclarationKind() {
		return structure.getDeclarationKind();
	}

	public String getName() {
		return structure.getName();
	}

	public AggregateInstanceDescriptor getTemplate() {
		return structure.getTemplate();
	}

	public StepDeclaration getParentNode() {
		try {
			// Wrapping errors become RuntimeException because the getter declares none; a parent
			// that does not wrap to a StepDeclaration fails the cast.
			return (StepDeclaration) new AdapterFactoryImpl().wrapAsResolvedNode(structure.getParentNode(), path);
		} catch (NoSuchAdapterForNodeException e) {
			throw new RuntimeException(e);
		} catch (ResolutionException e) {
			throw new RuntimeException(e);
		}
	}

}
