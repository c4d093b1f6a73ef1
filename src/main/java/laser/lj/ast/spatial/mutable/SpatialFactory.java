package laser.lj.ast.spatial.mutable;

import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StructureNode;

/**
 * Makes the spatial nodes of a diagram. Locations, post-its and tagged locations come back
 * detached at 0,0; a new diagram is added to its module at once.
 */
public interface SpatialFactory {

	StepDeclaration createNewStepDeclaration(laser.lj.ast.structure.StepDeclaration step);

	StepReference createNewStepReference(laser.lj.ast.structure.StepReference step);

	PostIt createNewPostIt();

	/**
	 * Unlike the other nodes made here, the new diagram is already in the given module when it is
	 * returned.
	 */
	Diagram createNewDiagram(Module module);

	SimpleHandlerConnector createNewSimpleHandlerConnector(HandlerConnector connector);

	MutableTaggedLocation createNewMutableTaggedLocation(StructureNode node, String tag);
}
