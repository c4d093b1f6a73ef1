package laser.lj.ast;

import laser.lj.xml.AdapterFactoryImpl;

/**
 * Hands out the implementations of the AST factories.
 */
public class FactoryFactory {

	public static ASTNodeAdapterFactory createASTNodeAdapterFactory() {
		// A new factory on each call; no instance is shared.
		return new AdapterFactoryImpl();
	}
}
