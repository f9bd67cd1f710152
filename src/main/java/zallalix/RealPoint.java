package zallalix;

import java.awt.Point;

/*** Defines a RealPoint, with the values of two coordinates x and y in the type double. ***/
public class RealPoint implements Comparable<RealPoint>
{
    public double x, y;

    RealPoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    RealPoint(Point p)
    {
        this(p.x, p.y);
    }

    /**
     * Orders by x, then by y, so (1,5) sorts before (2,0). NaN coordinates compare as equal.
     */
    public int compareTo(RealPoint op)
    {
        if(this.x > op.x) return 1;
        else if(this.x < op.x) return -1;
        else if(this.y > op.y) return 1;
        else if(this.y < op.y) return -1;
        return 0;
    }
}
