/*
 * Builds spatial wrappers by downcasting each structural argument to its XML implementation, so an
 * argument from another implementation fails with ClassCastException. New locatables and post-its
 * come back detached and must be added to a diagram.
 */
package laser.lj.xml.spatial;

import laser.lj.ast.spatial.mutable.Diagram;
import laser.lj.ast.spatial.mutable.MutableTaggedLocation;
import laser.lj.ast.spatial.mutable.PostIt;
import laser.lj.ast.spatial.mutable.SimpleHandlerConnector;
import laser.lj.ast.spatial.mutable.SpatialFactory;
import laser.lj.ast.spatial.mutable.StepDeclaration;
import laser.lj.ast.spatial.mutable.StepReference;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StructureNode;
import laser.lj.xml.ASTNodeImpl;
import laser.lj.xml.structure.StHandlerConnectorImpl;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.structure.StStepDeclarationImpl;
import laser.lj.xml.structure.StStepReferenceImpl;

public class SpatialFactoryImpl implements SpatialFactory {

	public StepDeclaration createNewStepDeclaration(laser.lj.ast.structure.StepDeclaration step) {
		return new SpStepDeclarationImpl((StStepDeclarationImpl)step);
	}
	
	public StepReference createNewStepReference(laser.lj.ast.structure.StepReference step) {
		return new SpStepReferenceImpl((StStepReferenceImpl)step);
	}

	public PostIt createNewPostIt() {
		return new SpPostItImpl();
	}

	/**
	 * Unlike the other factory methods, this returns a diagram already registered in the module's
	 * metadata. Passing it to the module's public addDiagram therefore throws
	 * MultipleParentException.
	 */
	public Diagram createNewDiagram(Module module) {
		return new SpDiagramImpl(new SpModuleImpl((StModuleImpl)module));
	}
	
	public SimpleHandlerConnector createNewSimpleHandlerConnector(HandlerConnector connector) {
		return new SpSimpleHandlerConnectorImpl((StHandlerConnectorImpl)connector);
	}
	
	public MutableTaggedLocation createNewMutableTaggedLocation(StructureNode node, String tag) {
		return new SpTaggedLocationImpl((ASTNodeImpl)node, tag);
	}
	
}
