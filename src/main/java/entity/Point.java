/*
 * Immutable pair of integer screen coordinates.
 */
package entity;

public class Point {
    private int x;
    private int y;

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

    /**
     * The point halfway between the two, computed from other towards this one.
     */
    public Point getRange(Point other) {
        // Integer division truncates toward zero, so odd gaps round toward other:
        // (5,5).getRange((0,0)) gives (2,2).
        return new Point(other.x + (x - other.x) / 2, other.y + (y - other.y) / 2);
    }
}
