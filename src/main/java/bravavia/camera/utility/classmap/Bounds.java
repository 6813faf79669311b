package bravavia.camera.utility.classmap;

/**
 * A rectangle given by its edges, in the coordinates of the views it is measured from.
 */
public class Bounds {
    private final int left, right, top, bottom;

    public Bounds(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * True when the two rectangles share some area; touching edges do not count.
     */
    public boolean intersects(Bounds other) {
        return left < other.right && other.left < right && top < other.bottom && other.top < bottom;
    }
}
