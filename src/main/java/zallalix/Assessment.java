package zallalix;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import javax.imageio.ImageIO;

/**
 * This class implements assessment functionality. Given the manually determined "ground truth" and the trees
 * identified by the pipeline, creates the correspondence between the two and reports missed and wrong trees.
 *
 */
public class Assessment
{
    /**
     * Search radius in pixels. The scan covers a 21 by 21 square (offsets -10 to 10), but a point
     * qualifies only if Tools.distance is strictly below 10.
     */
    private final int RADIUS = 10;

    private HashSet<Point> groundTrees;
    private Point[][] groundTreesArray;
    private HashSet<Point> measuredTrees;
    private Point[][] measuredTreesArray;
    private HashMap<Point, Point> match;
    private ArrayList<Vector> pairs;
    private int width, height;

    /*** Initializes measured trees from list of Tree objects (from pipeline) ***/
    public void measuredTrees(HashSet<Tree> trees)
    {
        this.measuredTrees = new HashSet<Point>();
        // Sized from width and height, which only groundTrees(File) sets. Call that first, or both
        // are 0 and the first store throws ArrayIndexOutOfBoundsException.
        this.measuredTreesArray = new Point[width][height];

        for(Tree tree : trees)
        {
            // Trees sharing a top cell collapse into one point in the set. A top cell outside the
            // image bounds throws here.
            Point point = new Point(tree.getTopCell().x, tree.getTopCell().y);
            this.measuredTrees.add(point);
            this.measuredTreesArray[point.x][point.y] = point;
        }
    }

    /***
     * Initializes the Ground trees from the image file containing the ground truth according to the following
     * implementation:
     *  1. A point is considered a ground tree if the RED value of the pixel at that point is > 200
     *      and the GREEN + BLUE value of that pixel is < 100.
     *  O/w, it is taken as a non-tree.
     ***/
    public int groundTrees(File file) throws IOException
    {
        BufferedImage image = ImageIO.read(file);
        int blue, green, red;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.groundTrees = new HashSet<Point>();
        this.groundTreesArray = new Point[width][height];
        Point point;

        for(int x = 0; x < width; x++)
        {
            for(int y = 0; y < height; y++)
            {
                // getRGB returns packed ARGB: blue is bits 0-7, green bits 8-15, red bits 16-23.
                // For example, 0xFFFF0000 gives red 255, green 0, blue 0, which counts as a tree.
                blue = image.getRGB(x, y) & 0xff;
                green = (image.getRGB(x, y) >> 8) & 0xff;
                red = (image.getRGB(x, y) >> 16) & 0xff;
                // Both tests are strict: red must be at least 201 and green plus blue at most 99.
                if(red > 200 && green + blue < 100)
                {
                    point = new Point(x, y);
                    this.groundTrees.add(point);
                    this.groundTreesArray[x][y] = point;
                }
                else
                {
                    this.groundTreesArray[x][y] = null;
                }
            }
        }
        // Every qualifying pixel is its own ground tree, so a marked blob of 9 pixels counts as 9
        // points.
        return this.groundTrees.size();
    }

    /***
     * Greedy matching: each measured tree is paired with its nearest ground tree, the pairs are sorted and
     * each ground tree is assigned to the first measured tree that claims it. Updates the class variable match.
     ***/
    public void match()
    {
        this.pairs = new ArrayList<Vector>();
        for(Point measuredTree : this.measuredTrees)
        {
            Point groundTree = getNearestGroundTree(measuredTree);
            // Measured trees with no ground tree within range get no pair, and getWrong later
            // reports them.
            if(groundTree != null)
            {
                pairs.add(new Vector(measuredTree, groundTree));
            }
        }
        // The order comes from Vector's compareTo. Pairs earlier in this order claim contested
        // ground trees first.
        Collections.sort(pairs);
        this.match = new HashMap<Point, Point>();
        for(Vector vector : pairs)
        {
            // Keeps the matching one-to-one: a ground tree already claimed is skipped.
            // containsValue scans the map, so this loop is quadratic in the number of pairs.
            if(!this.match.containsValue(vector.getTo()))
            {
                this.match.put(vector.getFrom(), vector.getTo());
            }
        }
    }

    /*** Returns the nearest ground truth tree with the threshold RADIUS. ***/
    private Point getNearestGroundTree(Point measuredTree)
    {
        double min = Double.MAX_VALUE;
        double distance;
        Point nearest = null;
        for(int x = -RADIUS; x <= RADIUS; x++)
        {
            for(int y = -RADIUS; y <= RADIUS; y++)
            {
                Point groundTree = getGroundTree(measuredTree.x + x, measuredTree.y + y);
                if(groundTree != null)
                {
                    distance = Tools.distance(measuredTree, groundTree);
                    // Square corners beyond the radius are rejected. On equal distance, the first
                    // point found wins (x ascending, then y ascending).
                    if(distance < RADIUS && distance < min)
                    {
                        min = distance;
                        nearest = groundTree;
                    }
                }
            }
        }
        return nearest;
    }

    /***  Returns the nearest measured tree with the threshold RADIUS. ***/
    private Point getNearestMeasuredTree(Point groundTree)
    {
        double min = Double.MAX_VALUE;
        double distance;
        Point nearest = null;
        for(int x = -RADIUS; x <= RADIUS; x++)
        {
            for(int y = -RADIUS; y <= RADIUS; y++)
            {
                Point measuredTree = getMeasuredTree(groundTree.x + x, groundTree.y + y);
                if(measuredTree != null)
                {
                    distance = Tools.distance(groundTree, measuredTree);
                    if(distance < RADIUS && distance < min)
                    {
                        min = distance;
                        nearest = measuredTree;
                    }
                }
            }
        }
        return nearest;
    }

    /*** Checks bounds for method getGroundTree and getMeasuredTree ***/
    private boolean bounds(int x, int y)
    {
        // Both lookup arrays use the ground-truth image dimensions.
        if(x >= 0 && x < width && y >=0 && y < height) return true;
        return false;
    }

    /*** Accessor for groundTreesArray, null when out of bounds ***/
    public Point getGroundTree(int x, int y)
    {
        if(bounds(x, y)) return this.groundTreesArray[x][y];
        return null;
    }

    /*** Accessor for measuredTreesArray, null when out of bounds ***/
    public Point getMeasuredTree(int x, int y)
    {
        if(bounds(x, y)) return this.measuredTreesArray[x][y];
        return null;
    }

    /*** Returns all the ground trees that are "missed" by the pipeline algorithm ***/
    public HashSet<Point> getMissed()
    {
        // Needs match() to have run; otherwise match is null and this throws NullPointerException.
        HashSet<Point> missed = new HashSet<Point>();
        for(Point groundTree : this.groundTrees)
        {
            if(!this.match.containsValue(groundTree))
            {
                missed.add(groundTree);
            }
        }
        return missed;
    }

    /***Returns all the measured trees that are "wrong" identifications made by the pipeline algorithm. ***/
    public HashSet<Point> getWrong()
    {
        HashSet<Point> wrong = new HashSet<Point>();
        for(Point measuredTree : this.measuredTrees)
        {
            // Includes measured trees that lost a contested ground tree to an earlier pair.
            if(!this.match.containsKey(measuredTree))
            {
                wrong.add(measuredTree);
            }
        }
        return wrong;
    }

    /*** Accessor method, returns value of match***/
    public HashMap<Point, Point> getMatch()
    {
        return this.match;
    }
}
