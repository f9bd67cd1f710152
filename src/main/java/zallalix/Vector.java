package zallalix;

import java.awt.Point;

/*** A pair of points, from a measured tree to a ground tree, ordered by length, shortest first. ***/
public class Vector implements Comparable<Vector>
{
    private Point from;
    private Point to;

    /*** Constructor ***/
    public Vector(Point from, Point to)
    {
        this.from = from;
        this.to = to;
    }

    public Point getFrom()
    {
        return this.from;
    }

    public Point getTo()
    {
        return this.to;
    }

    /*** Compares the lengths, so sorting puts the closest pair first. ***/
    public int compareTo(Vector other)
    {
        return Double.compare(Tools.distance(this.from, this.to), Tools.distance(other.from, other.to));
    }
}
