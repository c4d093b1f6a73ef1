package laser.lj.template;

/**
 * Describes a value by a symbol (a name). Equal when the symbols are equal.
 */
public class SymbolInstanceDescriptor implements InstanceDescriptor {
	private static final long serialVersionUID = 1L;

	private final String symbol;

	public SymbolInstanceDescriptor(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public boolean isSymbol() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		// The symbol alone decides equality. A null symbol makes equals and hashCode throw
		// NullPointerException.
		return o instanceof SymbolInstanceDescriptor && symbol.equals(((SymbolInstanceDescriptor)o).symbol);
	}

	@Override
	public int hashCode() {
		return symbol.hashCode();
	}
}
