package zallalix;

import java.util.HashSet;

/*** This class implements the "grid" component of the algorithm.
 * It is a set of cells, with various operations including lookup, insertion and deletion of cells.
 */

public class Grid
{
    private Cell[][] cellGrid;
    private Patch[][] patchGrid;
    private HashSet<Hierarchy>[][] hierarchyGrid;
    private Tree[][] treeGrid;
    private int width, height;

    /***Constructor. Initializes grid with the provided width and height accordingly ***/
    public Grid(int width, int height)
    {
        this.width = width;
        this.height = height;
        this.cellGrid = new Cell[width][height];
        this.patchGrid = new Patch[width][height];
        // Java forbids generic array creation, so a raw HashSet array is used. The sets are
        // created lazily by addHierarchy, and cells never assigned stay null.
        this.hierarchyGrid = new HashSet[width][height];
        this.treeGrid = new Tree[width][height];
    }

    public Cell getCell(int x, int y)
    {
        // No bounds check here, unlike getTree: out-of-range coordinates throw.
        return this.cellGrid[x][y];
    }

    public void setCell(Cell c)
    {
        this.cellGrid[c.x][c.y] = c;
    }

    public Patch getPatch(int x, int y)
    {
        return this.patchGrid[x][y];
    }

    public void setPatch(Patch p, int x, int y)
    {
        this.patchGrid[x][y] = p;
    }

    public void setTree(Tree t, int x, int y)
    {
        this.treeGrid[x][y] = t;
    }

    /*** Stores the patch in patchGrid at the coordinates of each of its cells. ***/
    public void putPatch(Patch p)
    {
        for(Cell c : p.getCells())
        {
            setPatch(p, c.x, c.y);
        }
    }

    /*** Returns the set of all hierarchies at x, y in hierarchyGrid. ***/
    public HashSet<Hierarchy> getHierarchies(int x, int y)
    {
        return this.hierarchyGrid[x][y];
    }

    /*** Returns the set of all hierarchies at x, y in hierarchyGrid that are <i>lesser</i> than h. ***/
    public HashSet<Hierarchy> getLesserHierarchies(Hierarchy h, int x, int y)
    {
        HashSet<Hierarchy> lesser = new HashSet<Hierarchy>();
        // Throws NullPointerException if no hierarchy was ever added at x, y.
        for(Hierarchy hierarchy : hierarchyGrid[x][y])
        {
            // A lesser hierarchy has a higher top level; at equal level it has fewer cells, then a
            // smaller top centroid (see Hierarchy.compareTo).
            if(h.compareTo(hierarchy) > 0) lesser.add(hierarchy);
        }
        return lesser;
    }

    /*** Adds hierarchy h at x, y to the hierarchyGrid. ***/
    public void addHierarchy(Hierarchy h, int x, int y)
    {
        if(hierarchyGrid[x][y] == null) hierarchyGrid[x][y] = new HashSet<Hierarchy>();
        hierarchyGrid[x][y].add(h);
    }

    /*** Adds the hierarchy to the hierarchyGrid at the coordinates of each of its cells. ***/
    public void putHierarchy(Hierarchy h)
    {
        for(Cell c : h.getCells())
        {
            addHierarchy(h, c.x, c.y);
        }
    }

    /*** Returns the Tree at the coordinates x and y in treeGrid. ***/
    public Tree getTree(int x, int y)
    {
        if(withinBounds(x, y)) return this.treeGrid[x][y];
        return null;
    }

    /*** Stores the tree in treeGrid at the coordinates of each of its cells. ***/
    public void putTree(Tree t)
    {
        for(Cell c : t.getCells())
        {
            setTree(t, c.x, c.y);
        }
    }

    /*** Checks if x, y are within the bounds of the grid. ***/
    public boolean withinBounds(int x, int y)
    {
        if(x >= 0 && x < this.width && y >=0 && y < this.height) return true;
        return false;
    }

    /*** Returns the patches that comprise each cell. Multiple cells can belong to the same patch, so this method
     * ensures there are no duplicated patches. ***/
    public HashSet<Patch> patchesFromCells(HashSet<Cell> cells)
    {
        HashSet<Patch> patches = new HashSet<Patch>();
        Patch p;
        for(Cell c : cells)
        {
            // A cell with no patch adds null to the result.
            p = this.patchGrid[c.x][c.y];
            if(!patches.contains(p)) patches.add(p);

        }
        return patches;
    }

    /*** Implementation of the adjacentCells function. Returns the adjacentCells of a central Cell. The adjacency degree
     * is given by the parameter. Valid possible values are 4 and 8
     ***/
    public HashSet<Cell> adjacentCells(Cell cell, int adjacencyDegree)
    {
        HashSet<Cell> cells = new HashSet<Cell>();
        final int x = cell.x;
        final int y = cell.y;

        // Any degree other than 4 or 8 yields an empty set.
        switch(adjacencyDegree)
        {
            case (4):
                if(validCoords(x -1, y)) cells.add(this.cellGrid[x - 1][y]);
                if(validCoords(x +1, y)) cells.add(this.cellGrid[x + 1][y]);
                if(validCoords(x, y - 1)) cells.add(this.cellGrid[x][y - 1]);
                if(validCoords(x, y + 1)) cells.add(this.cellGrid[x][y + 1]);
                break;
            case(8):
                for(int i = -1; i <= 1; i++)
                {
                    for(int j = -1; j <= 1; j++)
                    {
                        // validCoords also rejects null cells, so holes in the grid are never
                        // returned. Degree 8 excludes the centre cell.
                        if(validCoords(x + i, y + j) && !(i == 0 && j == 0)) cells.add(this.cellGrid[x + i][y + j]);
                    }
                }
                break;
        }
        return cells;
    }

    /*** Returns whether the input coordinates are valid, false otherwise. ***/
    public boolean validCoords(int x, int y)
    {
        if(x >= 0 && x < this.width && y >=0 && y < this.height && this.cellGrid[x][y] != null) return true;
        else return false;
    }

    /*** Creates a new empty grid of Tree objects, with same width and height as treeGrid. ***/
    public void clearTreeGrid()
    {
        // Drops every stored tree; getTree returns null everywhere afterwards.
        this.treeGrid = new Tree[this.width][this.height];
    }

    /*** Returns a set of hierarchies sharing cells with Hierarchy h. ***/
    public HashSet<Hierarchy> getNeighbors(Hierarchy h)
    {
        HashSet<Hierarchy> neighbors = new HashSet<Hierarchy>();
        for(Cell cell : h.getCells())
        {
            // Requires h to have been stored with putHierarchy; otherwise a cell may have a null
            // set and addAll throws.
            neighbors.addAll(getHierarchies(cell.x, cell.y));
        }
        neighbors.remove(h);
        return neighbors;
    }

    /*** Returns a set of hierarchies lesser than h that share cells with Hierarchy h. ***/
    public HashSet<Hierarchy> getLesserNeighbors(Hierarchy h)
    {
        HashSet<Hierarchy> lesserNeighbors = new HashSet<Hierarchy>();
        for(Cell cell : h.getCells())
        {
            lesserNeighbors.addAll(getLesserHierarchies(h, cell.x, cell.y));
        }
        lesserNeighbors.remove(h);
        return lesserNeighbors;
    }
}
