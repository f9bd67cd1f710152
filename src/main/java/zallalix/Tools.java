/*
 * Static helpers shared by the pipeline. They convert between pixel colours and integer levels,
 * count cells and find the range of their level values, and compute level-weighted centroids of
 * cell sets, patches and hierarchies. They also pick a patch's central cell and give Euclidean
 * distances.
 */
package zallalix;

import java.awt.Color;
import java.awt.Point;
import java.util.Collection;
import java.util.HashSet;

public class Tools 
{
    public static double maxCentreDistance;
    public static double maxCentroidDistance;

    /**
     * Only the red channel is read, scaled into 0..levelCount-1: with levelCount 4, red 200 gives
     * 4*200/256 = 3.
     */
    public static int levelFromRGB(int rgb, int levelCount){
        Color c = new Color(rgb);
        return levelCount * c.getRed() / 256;
    }
    
    /**
     * Maps back to a grey pixel with step 256/levelCount (integer division): with levelCount 4,
     * level 3 gives 192. level must stay below levelCount, since level 4 there gives 256 and Color
     * rejects channels above 255.
     */
    public static int rgbFromLevel(int level, int levelCount){
        Color c = new Color(level * (256/levelCount), level * (256/levelCount), level * (256/levelCount));
        return c.getRGB();
    }
      
    public static int cellCount(Collection<Patch> patches){
        int count=0;
        for(Patch p: patches){
            count+=p.getCells().size();
        }
        return count;
    }
    
    public static int cellCount(Patch patch){
        return patch.getCells().size();
    }
    
    /**
     * An empty set returns Integer.MAX_VALUE; maxLevel likewise returns Integer.MIN_VALUE.
     */
    public static int minLevel(HashSet<Cell> cells){
        int min=Integer.MAX_VALUE;
        for(Cell cell:cells){
            if(cell.value<min){
                min=cell.value;
            }
        }
        return min;
    }
    
    public static int maxLevel(HashSet<Cell> cells){
        int max=Integer.MIN_VALUE;
        for(Cell cell:cells){
            if(cell.value>max){
                max=cell.value;
            }
        }
        return max;
    } 
    
    /**
     * Weights each cell by max - value + 1, so the lowest-valued cells pull hardest and the
     * highest weigh 1. For cells at x=0 with value 2 and x=3 with value 4, the weights are 3 and
     * 1, giving x = 3/4 = 0.75. An empty set divides 0.0 by 0 and yields NaN.
     */
    public static RealPoint centroid(HashSet<Cell> cells){
        double x=0,y=0;
        int levelDiff; //max - cell.value + 1
        int total=0;
        int min = minLevel(cells);
        int max=maxLevel(cells);
        
        for (Cell c: cells){
            levelDiff = max-c.value + 1;
            total += levelDiff;
            x+= c.x * levelDiff;
            y+= c.y * levelDiff;
        }
        return new RealPoint(x/total, y/total);    
    }
    
    public static RealPoint centroid(Patch p){
        return centroid(p.getCells());
    }
    
    public static RealPoint centroid(Hierarchy h){
        return centroid(h.getCells());
    }

    public static RealPoint centre(Hierarchy h){
        return centroid(h.getTop());
    }
    

    /**
     * Truncates the centroid to integers and returns the cell at exactly that position. If none is
     * there, it falls back to whatever cell the set's iterator yields first, which has no
     * positional meaning.
     */
    public static Cell centralCell(Patch patch){
        RealPoint centre=Tools.centroid(patch);
        int x=(int)centre.x;
        int y=(int)centre.y;
        for(Cell cell: patch.getCells()){
            if(cell.x==x && cell.y==y){
                return cell;
            }
        }
        // This will happen if centre is not one of the cells
        return patch.getCells().iterator().next();
    }
    
    public static double distance(RealPoint a, RealPoint b){
        return Math.sqrt( Math.pow((a.x-b.x),2) + Math.pow((a.y-b.y),2) ) ;
    }
    
    public static double distance(Point a, Point b){
        return Math.sqrt( Math.pow((a.x-b.x),2) + Math.pow((a.y-b.y),2));
    }
}
