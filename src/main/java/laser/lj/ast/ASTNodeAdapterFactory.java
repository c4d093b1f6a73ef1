/*
 * Most views come in a read-only and a mutable pair, each taking the node to view and throwing
 * NoSuchAdapterForNodeException when the node has no such view. The resolved view can also throw
 * ResolutionException. FactoryFactory supplies the implementation callers use.
 */
package laser.lj.ast;

import java.util.List;

import laser.lj.ast.annotation.Annotator;
import laser.lj.ast.annotation.mutable.MutableAnnotator;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.ResolvedNode;
import laser.lj.ast.spatial.Diagram;
import laser.lj.ast.spatial.SpatialNode;
import laser.lj.ast.spatial.TaggedLocation;
import laser.lj.ast.spatial.mutable.MutableSpatialNode;
import laser.lj.ast.spatial.mutable.MutableTaggedLocation;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StructureNode;
import laser.lj.ast.structure.mutable.MutableStructureNode;

/**
 * Views one AST node as another: annotator, structure, spatial (within a diagram) or resolved
 * (against a module path).
 */
public interface ASTNodeAdapterFactory {

	Annotator wrapAsAnnotator(ASTNode node) throws NoSuchAdapterForNodeException;

	MutableAnnotator wrapAsMutableAnnotator(ASTNode node) throws NoSuchAdapterForNodeException;

	StructureNode wrapAsStructureNode(ASTNode node) throws NoSuchAdapterForNodeException;

	MutableStructureNode wrapAsMutableStructureNode(ASTNode node) throws NoSuchAdapterForNodeException;

	/**
	 * The diagram picks which diagram's spatial view of the node is returned.
	 */
	SpatialNode wrapAsSpatialNode(ASTNode node, Diagram spatialDiagram) throws NoSuchAdapterForNodeException;

	MutableSpatialNode wrapAsMutableSpatialNode(ASTNode node, Diagram spatialDiagram)
			throws NoSuchAdapterForNodeException;

	SpatialNode wrapAsSpatialNode(ASTNode node) throws NoSuchAdapterForNodeException;

	MutableSpatialNode wrapAsMutableSpatialNode(ASTNode node) throws NoSuchAdapterForNodeException;

	/**
	 * The tag tells apart the positions one node can have on the same diagram.
	 */
	TaggedLocation wrapAsTaggedLocation(ASTNode node, String tag, Diagram diagram)
			throws NoSuchAdapterForNodeException;

	MutableTaggedLocation wrapAsMutableTaggedLocation(ASTNode node, String tag, Diagram diagram)
			throws NoSuchAdapterForNodeException;

	/**
	 * Names are looked up against the modules of the path; a lookup that fails surfaces as
	 * ResolutionException.
	 */
	ResolvedNode wrapAsResolvedNode(ASTNode node, List<Module> path)
			throws NoSuchAdapterForNodeException, ResolutionException;
}
