package zallalix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

/*** This class implements the "hierarchy" component of the algorithm, which is a tree of patches.   ***/

public class Hierarchy implements Comparable<Hierarchy>
{
    private Patch top;
    private HashSet<Cell> cells;
    private HashMap<Patch, Integer> patches;
    private RealPoint centre;
    private RealPoint centroid;

    /*** Constructor, which initializes the hierarchy from given top patch. ***/
    public Hierarchy(Patch top)
    {
        this.top = top;
        this.cells = new HashSet<Cell>();
        this.patches = new HashMap<Patch, Integer>();
        this.centre = null;
        this.centroid = null;

        // depth-first walk from the top patch; levelStack tracks the node depth of each patch on patchStack
        Stack<Patch> patchStack = new Stack<Patch>();
        Stack<Integer> levelStack = new Stack<Integer>();
        patchStack.push(top);
        levelStack.push(0);

        Patch patch;
        int level;
        while(!patchStack.empty())
        {
            patch = patchStack.pop();
            level = levelStack.pop();
            // A patch reached by more than one path keeps the depth of whichever path pops it
            // first, which is not necessarily the shortest.
            if(!this.patches.containsKey(patch))
            {
                // we put the patch in this hierarchy, at the level it was from the top
                this.patches.put(patch, level);
                // we add our new hierarchy to the patch, so it knows it is associated with it
                patch.addHierarchy(this);
                // we add all of its cells to the hierarchy's
                this.cells.addAll(patch.getCells());
                // we add all its children to the stack in order to visit them as well
                patchStack.addAll(patch.getChildren());
                // One level entry is pushed per child, so the two stacks stay the same height. All
                // entries equal level + 1, so their order does not matter.
                for(int i = 0; i < patch.getChildren().size(); i++)
                {
                    levelStack.push(level + 1);
                }
            }
        }
    }

    /*** Accessor for the whole structure's centre. ***/
    public RealPoint getCentre()
    {
        // Cached after the first call. A later setTop or setCells does not refresh it.
        if(this.centre == null) this.centre = Tools.centre(this);
        return this.centre;
    }

    /*** Accessor for the whole structure's centroid. ***/
    public RealPoint getCentroid()
    {
        if(this.centroid == null) this.centroid = Tools.centroid(this);
        return this.centroid;
    }

    /*** Returns the node depth of the patch below the top patch.***/
    public int patchNodeDepth(Patch patch)
    {
        // A patch not in this hierarchy gives null, which throws NullPointerException on unboxing.
        return this.patches.get(patch);
    }

    /*** Returns the level difference between the patch and the top patch. ***/
    public int patchLevelDepth(Patch patch)
    {
        // This measures patch levels, not tree edges, so it can differ from patchNodeDepth.
        return patch.getLevel() - this.top.getLevel();
    }

    /*** Returns the top patch of the hierarchy. ***/
    public Patch getTop()
    {
        return this.top;
    }

    /*** Sets the top patch of the hierarchy. ***/
    public void setTop(Patch top)
    {
        this.top = top;
    }

    /*** Method to return cells in the hierarchy. ***/
    public HashSet<Cell> getCells()
    {
        return this.cells;
    }

    /*** Method to set cells in the hierarchy. ***/
    public void setCells(HashSet<Cell> cells)
    {
        this.cells = cells;
    }

    /*** Method to return patches in the hierarchy. ***/
    public HashSet<Patch> getPatches()
    {
        // Returns a copy, so callers cannot alter the depth map.
        return new HashSet<Patch>(this.patches.keySet());
    }

    /*** Returns a String image of the hierarchy. ***/
    public String toString()
    {
        return "[t=" + this.top.toString() + " c#: " + this.cells.size() + "]";
    }

    /*** Comparator of two hierarchies.
     * Hierarchies with lower top levels are greater than those with higher top levels.
     * Hierarchies with greater cell size are greater than those with lesser cell size.
     * Otherwise the centroids of the top patches are compared.
     * ***/
    public int compareTo(Hierarchy o)
    {
        // Inverted on level: a top at level 2 is greater than one at level 5. Ties break on cell
        // count, then on the top patch's recomputed centroid.
        if(this.getTop().getLevel() < o.getTop().getLevel()) return 1;
        else if(this.getTop().getLevel() > o.getTop().getLevel()) return -1;
        else
        {
            if(this.getCells().size() > o.getCells().size()) return 1;
            else if(this.getCells().size() < o.getCells().size()) return -1;
            else
            {
                return this.getTop().calculateCentroid().compareTo(o.getTop().calculateCentroid());
            }
        }
    }
}
