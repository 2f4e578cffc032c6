/*
 * Identifies a saved place by its final id and point. Only the name can change after construction,
 * and it is null until setName is called.
 */
package unnamed;

/**
 * A saved place of the family: its id and where it is.
 */
public class Place {

    private final long id;
    private final Point point;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
