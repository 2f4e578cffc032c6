package unnamed;

/**
 * A saved place of the family: its id and where it is.
 */
public class Place {

    private final long id;
    private final Point point;

    public Place(long id, Point point) {
        this.id = id;
        this.point = point;
    }

    public long getId() {
        return id;
    }

    public Point getPoint() {
        return point;
    }
}
