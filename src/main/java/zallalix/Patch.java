package zallalix;

import java.util.ArrayList;
import java.util.HashSet;

/*** This class implements the "patch" component of the algorithm, which is a basic structure (set of adjacent cells). ***/

public class Patch implements Comparable<Patch>
{
    private HashSet<Cell> cells;
    private HashSet<Patch> parents;
    private HashSet<Patch> children;
    private HashSet<Hierarchy> hierarchies;
    private int level;
    private RealPoint centroid;

    /*** Constructor. Initializes an empty patch at level level. ***/
    public Patch(int level)
    {
        this.level = level;
        this.cells = new HashSet<Cell>();
        this.parents = new HashSet<Patch>();
        this.children = new HashSet<Patch>();
        this.hierarchies = new HashSet<Hierarchy>();
    }

    /*** Adds a new cell to the patch and recalculates the centroid. ***/
    public void addCell(Cell cell)
    {
        this.cells.add(cell);
        // Recomputing on every add makes building an n-cell patch quadratic. removeCell does not
        // recompute, so the stored centroid can go stale.
        calculateCentroid();
    }

    /*** Removes a particular cell from the patch. ***/
    public boolean removeCell(Cell cell)
    {
        return this.cells.remove(cell);
    }

    /*** Adds a new `this` patch as a parent to the child patch. ***/
    public void addChild(Patch child)
    {
        // addChild and addParent update both directions. setChildren and setParents replace one
        // side only.
        this.children.add(child);
        child.getParents().add(this);
    }

    /*** Adds new `this` patches as a parent to the list of child patches. ***/
    public void addChildren(ArrayList<Patch> children)
    {
        // only patches at a higher level than this one become children
        for(Patch child : children)
        {
            // Unlike addChild, this silently skips children whose level is not strictly higher.
            if(child.level > this.level)
            {
                this.children.add(child);
                child.getParents().add(this);
            }
        }
    }

    /*** Removes `this` from being a parent patch to child. ***/
    public boolean removeChild(Patch child)
    {
        child.getParents().remove(this);
        return this.children.remove(child);
    }

    /*** Adds a new `this` patch as a child to the parent patch. ***/
    public void addParent(Patch parent)
    {
        this.parents.add(parent);
        parent.getChildren().add(this);
    }

    /*** Removes `this` from being a child patch to parent. ***/
    public boolean removeParent(Patch parent)
    {
        parent.getChildren().remove(this);
        return this.getParents().remove(parent);
    }

    /*** Associates a hierarchy with `this` patch. ***/
    public void addHierarchy(Hierarchy hierarchy)
    {
        this.hierarchies.add(hierarchy);
    }

    /*** Removes a particular hierarchy from `this` patch. ***/
    public boolean removeHierarchy(Hierarchy hierarchy)
    {
        return this.hierarchies.remove(hierarchy);
    }

    /*** Method to get cells in the collection. ***/
    public HashSet<Cell> getCells()
    {
        return this.cells;
    }

    /*** Method to set cells in the collection. ***/
    public void setCells(HashSet<Cell> cells)
    {
        this.cells = cells;
    }

    /*** Method to return children of parent patch. ***/
    public HashSet<Patch> getChildren()
    {
        return this.children;
    }

    /*** Method to set the children of the patch. ***/
    public void setChildren(HashSet<Patch> children)
    {
        this.children = children;
    }

    /*** Gets the level of the patch. ***/
    public int getLevel()
    {
        return this.level;
    }

    /*** Sets the level of the patch. ***/
    public void setLevel(int level)
    {
        this.level = level;
    }

    /*** Returns the parents of the particular patch. ***/
    public HashSet<Patch> getParents()
    {
        return this.parents;
    }

    /*** Method to set the parent of the patch. ***/
    public void setParents(HashSet<Patch> parents)
    {
        this.parents = parents;
    }

    /*** Gets all the hierarchies for a particular patch. ***/
    public HashSet<Hierarchy> getHierarchies()
    {
        return this.hierarchies;
    }

    /*** Sets the hierarchy of the particular patch. ***/
    public void setHierarchies(HashSet<Hierarchy> hierarchies)
    {
        this.hierarchies = hierarchies;
    }

    /*** Calculate the centroid by averaging the coordinates of all the cells. ***/
    public RealPoint calculateCentroid()
    {
        double x = 0, y = 0;
        for(Cell c : this.cells)
        {
            x += c.x;
            y += c.y;
        }
        // For example, cells (1,2) and (3,4) give (2,3). An empty patch gives NaN for both
        // coordinates.
        this.centroid = new RealPoint(x / this.cells.size(), y / this.cells.size());
        return this.centroid;
    }

    /*** Returns a String image of the patch. ***/
    @Override
    public String toString()
    {
        return "(L=" + this.level + " c#: " + this.cells.size() + ")";
    }

    /**
     * Defines a comparator between two patches
     * Patches with lower levels are more than those with higher levels.
     * Patches with greater cell sizes are more than those with lesser cell sizes.
     */
    @Override
    public int compareTo(Patch other)
    {
        // Inverted on level: a lower level ranks higher. Returns 0 for any two patches with equal
        // level and cell count, even if their cells differ.
        if(this.getLevel() < other.getLevel()) return 1;
        else if(this.getLevel() > other.getLevel()) return -1;
        else
        {
            if(this.cells.size() > other.cells.size()) return 1;
            else if(this.cells.size() < other.cells.size()) return -1;
            else return 0;
        }
    }
}
