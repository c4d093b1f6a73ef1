package laser.lj.ast.spatial;

/**
 * A position on a diagram, in whole units. Two points are equal when both coordinates are.
 */
public class Point {
	private final int x;
	private final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point && ((Point)o).x == x && ((Point)o).y == y;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal points hash alike. Example: (2, 5) gives 2 * 31 + 5 = 67.
		return x * 31 + y;
	}
}
