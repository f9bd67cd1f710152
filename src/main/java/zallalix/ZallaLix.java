/*
 * Runs the tree-finding pipeline on one raster and keeps every intermediate result. loadFromFile
 * reads the raster and its size. createHierarchies builds the grid, makes cells of pixels below
 * the cutoff, flood-fills them into patches, links higher-level neighbours as children, and roots
 * one hierarchy at each parentless patch. createGraph or parallelCreateGraph makes one vertex per
 * hierarchy with scored edges to lesser neighbours. partitionGraph groups vertices, formTreesA
 * turns groups into trees, and trees can be filtered. Each step reads fields filled by the
 * previous one, so order matters.
 */
package zallalix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ZallaLix 
{
  /*
   *############################################################################
   * Fields
   *############################################################################
   */

    private BufferedImage originalImage;
    private Raster raster;
    private Grid grid;

    private HashSet<Cell> cells;
    private HashSet<Patch> patches;
    private ArrayList<Hierarchy> hierarchies;
    
    public Graph graph;
    /**
     * Links each Vertex to the Hierarchy it was made from, in both directions; getInverse finds an
     * edge's target vertex, and formTreesA goes back from vertices to hierarchies.
     */
    private BiMap<Vertex, Hierarchy> vertexBimap;
    /**
     * Records the Bond whose score became each Edge's weight.
     */
    private BiMap<Edge,Bond> edgeBimap;
    
    /**
     * Starts empty so partitionGraph can report a size even if no partitioning has replaced it
     * yet.
     */
    private HashSet<HashSet<Vertex>> partitions=new HashSet<>();
    
    /**
     * Filled and then resolved in formTreesA, mapping each patch to every tree that claimed it.
     */
    private HashMap<Patch, HashSet<Tree>> patchMap; //For intermediate phase but not needed outside
    
    private HashSet<Tree> trees;
    
    private Assessment assessment;

    /**
     * Set by createHierarchies and passed to every adjacentCells lookup when flooding patches and
     * linking them.
     */
    private int adjacencyDegree;

    private int height;
    private int width;
    
    private JProgressBar hierarchiesProgress;
    private JProgressBar graphProgress;
    private JProgressBar partitionProgress;
    private JProgressBar buildProgress;
    
  /*
   *############################################################################
   * Methods
   *############################################################################
   */
    
  //============================================================================
  // Constructor
  //============================================================================
    
   /**
    * Constructor
    * Creates a new instance of ZallaLix
    */
    public ZallaLix(
            JProgressBar hierarchiesProgress,
            JProgressBar graphProgress,
            JProgressBar partitionProgress,
            JProgressBar buildProgress)
    {
        this.hierarchiesProgress=hierarchiesProgress;
        this.graphProgress=graphProgress;
        this.partitionProgress=partitionProgress;
        this.buildProgress=buildProgress;
        this.assessment=new Assessment();
    }
  
  //============================================================================
  // Tree process methods
  //============================================================================
    
    private void generateCells(){
        cells = new HashSet<>();
        for(int x=0; x<width;x++){
            for(int y=0; y<height;y++){
                // Pixels at or above the cutoff get no cell, so their grid positions stay empty
                // and later passes skip them.
                if(raster.getLevel(x, y)<(raster.getLevelCutoff())){
                    Cell cell=new Cell(x,y,raster.getLevel(x, y));
                    grid.setCell(cell);
                    cells.add(cell);
                    
                }
            }
        }
    }
    
    private void generatePatches(){
        patches= new HashSet<>();
        for(int x=0; x<width;x++){
            for(int y=0; y<height;y++){
                // A position seeds a new patch only if it has a cell with no patch recorded; after
                // putPatch, the getPatch check skips positions already recorded.
                if(grid.getCell(x, y)!=null && grid.getPatch(x, y)==null){
                    Patch patch= createPatch(x,y);
                    patches.add(patch);
                    grid.putPatch(patch);
                }
            }
        }
        // Now all patches generated, can form parent-child links
        for(int x=0; x<width;x++){
            for(int y=0; y<height;y++){
                Patch parent=grid.getPatch(x, y);
                if(parent!=null){
                    for(Patch child: grid.patchesFromCells(grid.adjacentCells(grid.getCell(x, y), adjacencyDegree))){
                        if(child.getLevel()>parent.getLevel()){
                            parent.addChild(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Forms Hierarchies from Patches
     */
    private void generateHierarchies(){
        hierarchies = new ArrayList<>();
        // A null string makes the bar show its default percentage text again.
        hierarchiesProgress.setString(null);
        hierarchiesProgress.setValue(0);
        int count=0;
        
        for(Patch patch: patches){
            // Patches without parents become roots, one Hierarchy each; the count shown is the
            // number of roots.
            if(patch.getParents().isEmpty()){
                Hierarchy h= new Hierarchy(patch);
                hierarchies.add(h);
                grid.putHierarchy(h);
                count++;
            }
        }
        
        hierarchiesProgress.setString(count+" Hierarchies");
        hierarchiesProgress.setValue(hierarchiesProgress.getMaximum());
    }
    
    /**
     * Forms Hierarchies.
     * Also constructs Grid.
     * @param adjacencyDegree Adjacency degree used to find neighbouring Cells
     */
    public void createHierarchies(int adjacencyDegree){
        // Order matters: the fresh grid receives the cells, patches need those cells, and
        // hierarchies need the parent-child links.
        this.adjacencyDegree=adjacencyDegree;
        grid= new Grid(width, height);
        generateCells();
        generatePatches();
        generateHierarchies();
    }
    
    /**
     * Constructs a Graph from the Hierarchies
     * in parallel using a SwingWorker thread.
     * @param criteria Criteria for scoring Edges
     */
    public void parallelCreateGraph(HashMap<String, Double> criteria){
        // doInBackground runs off the Swing event thread, so bar updates go through invokeLater or
        // publish/process. This method returns at once. graph and both bimaps are replaced when
        // the worker starts and filled while it runs, so later steps must wait for it to finish.
        SwingWorker<Void,Integer> sw= new SwingWorker<Void,Integer>(){
            
            @Override
            protected Void doInBackground() throws Exception{
                graph= new Graph();
                vertexBimap=new BiMap<>();
                edgeBimap = new BiMap<>();
                SwingUtilities.invokeLater(() -> { graphProgress.setString(null); graphProgress.setValue(0); });

                for(Hierarchy hierarchy: hierarchies){
                    Vertex vertex=new Vertex();
                    vertexBimap.putDirect(vertex, hierarchy);
                    graph.addVertex(vertex);
                }

                // v100 is the whole percentage done, and a value is published only when it
                // changes. With n=200, the first vertex gives 0 and nothing is sent; the second
                // gives 1 and publishes. With no vertices the loop never runs, so n=0 never
                // divides.
                int vCount=0,v100=0,n=graph.getVertices().size();
                boolean update=false;

                for(Vertex vertexFrom: graph.getVertices()){

                    Hierarchy hierarchyFrom= vertexBimap.getDirect(vertexFrom);
                    // Edges run only from a hierarchy to the neighbours the grid reports as
                    // lesser, each weighted by its Bond's score under the given criteria.
                    HashSet<Hierarchy> lesserNeighbors= grid.getLesserNeighbors(hierarchyFrom);
                    for(Hierarchy hierarchyTo: lesserNeighbors){
                        Bond bond=new Bond(hierarchyFrom, hierarchyTo);
                        Vertex vertexTo=vertexBimap.getInverse(hierarchyTo);
                        Edge edge=graph.addEdge(vertexFrom,vertexTo,bond.calculateScore(criteria));
                        edgeBimap.putDirect(edge, bond);
                    }
                    
                    vCount++;
                    if(v100!=(vCount*100/n)){
                        v100=(vCount*100/n);
                        update=true;
                    }
                    if(update){
                        update=false;
                        this.publish(v100);
                    }
                }

                // Copied into a local so the lambda, run later on the event thread, captures a
                // fixed value.
                int edges=graph.getEdges().size();
                SwingUtilities.invokeLater(() -> { graphProgress.setString("Done: "+edges+" edges"); graphProgress.setValue(graphProgress.getMaximum()); });
                
                
                return null;
            }
            
            @Override
            protected void process(List<Integer> chunks){
                // Published values may arrive in batches; only the latest percentage is printed
                // and shown.
                System.out.println(chunks.get(chunks.size()-1));
                graphProgress.setValue(chunks.get(chunks.size()-1));
            }
        };
        sw.execute();
    }
    
    /**
     * Constructs a Graph from the Hierarchies
     * @param criteria Criteria for scoring Edges
     */
    public void createGraph(HashMap<String, Double> criteria){
        // Same construction as parallelCreateGraph, but on the calling thread and without
        // per-vertex progress.
        graph= new Graph();
        vertexBimap=new BiMap<>();
        edgeBimap = new BiMap<>();
        graphProgress.setString(null);
        graphProgress.setValue(0);

        for(Hierarchy hierarchy: hierarchies){
            Vertex vertex=new Vertex();
            vertexBimap.putDirect(vertex, hierarchy);
            graph.addVertex(vertex);
        }

        for(Vertex vertexFrom: graph.getVertices()){

            Hierarchy hierarchyFrom= vertexBimap.getDirect(vertexFrom);
            HashSet<Hierarchy> lesserNeighbors= grid.getLesserNeighbors(hierarchyFrom);
            for(Hierarchy hierarchyTo: lesserNeighbors){
                Bond bond=new Bond(hierarchyFrom, hierarchyTo);
                Vertex vertexTo=vertexBimap.getInverse(hierarchyTo);
                Edge edge=graph.addEdge(vertexFrom,vertexTo,bond.calculateScore(criteria));
                edgeBimap.putDirect(edge, bond);
            }

        }
        
        graphProgress.setString("Done: "+graph.getEdges().size()+" edges");
        graphProgress.setValue(graphProgress.getMaximum());

    }
    
    /**
     * Partitions the Graph.
     * GN partition not yet implemented!
     * @param method Partition method to use
     * @param score Score threshold 
     */
    public void partitionGraph(String method, double score){
        
        partitionProgress.setString("Partitioning..");
        partitionProgress.setValue(graphProgress.getMinimum());
        
        // Only "BSP" replaces partitions; "GN" or any other string keeps the previous set, which
        // the done message then counts.
        switch(method){
            case "GN":
                break;
            case "BSP":
                partitions= graph.partition(method,score);
                break;
        }
        
        
        partitionProgress.setString("Done: "+partitions.size()+" partitions");
        partitionProgress.setValue(graphProgress.getMaximum());
    }

    /**
     * Forms Trees from the Partitions.
     * Each Vertex in a partition represents a Hierarchy whose Patches are added
     * to the Tree; a Patch shared by several Trees is kept only by the Tree
     * whose top Patch is closest.
     */
    public void formTreesA(){
        patchMap = new HashMap<>();
        trees=new HashSet<>();
        grid.clearTreeGrid();
        
        double min;
        Tree closest;
        double distance;

        buildProgress.setString("Forming from partitions..");
        buildProgress.setValue(graphProgress.getMinimum());
        
        // Each partition yields one Tree holding every patch of its vertices' hierarchies.
        // patchMap records each tree that takes a patch, so a patch reached from several
        // partitions lists several trees.
        for(HashSet<Vertex> partition: partitions){
            Tree tree= new Tree();
            for(Vertex vertex: partition){
                for(Patch patch: vertexBimap.getDirect(vertex).getPatches()){
                    tree.addPatch(patch);
                    if(patchMap.get(patch)==null){
                        patchMap.put(patch, new HashSet<Tree>());
                    }
                    patchMap.get(patch).add(tree);
                }
            }
            // Find top patch of the tree
            tree.calculateTopPatch();
            trees.add(tree);
        }
        
        buildProgress.setString("Patches to closest tree..");
        buildProgress.setValue(graphProgress.getMaximum()/2);
        
        // Keeps each patch only in the tree whose top-patch centroid lies nearest the patch's
        // centroid, removing it from the others. With distances 5, 3, 4 in iteration order, the
        // first tree leads, then loses the patch to the nearer second; the third is farther and
        // loses it too. Ties keep the earlier tree because the test is strict.
        for(Patch patch: patchMap.keySet()){
            min=Integer.MAX_VALUE;
            closest=null;
            for(Tree tree: patchMap.get(patch)){
                distance= Tools.distance(patch.calculateCentroid(), tree.getTopPatch().calculateCentroid());
                if(distance<min){
                    if(closest!=null){
                        closest.removePatch(patch);
                    }
                    min=distance;
                    closest=tree;
                }else{
                    tree.removePatch(patch);
                }
            }
        }
        
        // Runs after the removals so the grid sees each tree's final patches.
        putTreesInGrid();
        
        buildProgress.setString("Done");
        buildProgress.setValue(graphProgress.getMaximum());
    }
    
    
    
    /**
     *  Stores trees in Grid across the cells that it spans.
     */
    public void putTreesInGrid(){
        for(Tree tree: trees){
            grid.putTree(tree);
        }
    }
    
    
    /**
    * Creates a Patch by flood-filling from the Cell at (x, y)
    * over adjacent Cells of the same Level.
    * @param x X coordinate
    * @param y Y coordinate
    * @return A Patch
    */
    public Patch createPatch(int x, int y){
        // The patch takes the seed pixel's level.
        Patch patch= new Patch(raster.getLevel(x, y));
        
        ArrayList<Cell> examList= new ArrayList<>();
        examList.add(grid.getCell(x, y));
        Cell cell;
        // Cells may be queued many times, but the level and contains checks add each matching cell
        // once and stop the spread at other levels; removing from index 0 makes the fill
        // breadth-first.
        while(!(examList.isEmpty())){
            cell=examList.remove(0);
            if(cell.value==patch.getLevel() && !patch.getCells().contains(cell)){
                patch.addCell(cell);
                examList.addAll(grid.adjacentCells(cell, adjacencyDegree));
            }
        }
        patch.calculateCentroid();
        return patch;
    }
        
  //============================================================================
  // In & out
  //============================================================================
    
   /**
    * Gets the Raster of the current operation.
    * @return The current Raster
    */
    public Raster getRaster()
    {
        return raster;
    }
    
    /**
    * Gets the Grid of the current operation.
    * @return The current Grid
    */
    public Grid getGrid()
    {
        return grid;
    }
    
    /**
     * Sets the Raster of the operation.
     * @param raster 
     */
    public void setRaster(Raster raster){
        // Width and height are not updated here; only loadFromFile sets them, and every grid scan
        // uses them.
        this.raster=raster;
    }
    
   /**
    * Initializes a new ZallaLix operation from file.
    * @param selectedFile
    * @throws IOException 
    */
    void loadFromFile(File selectedFile) throws IOException
    {
        // Dimensions come from the new raster and bound every later grid scan.
        raster=new Raster(selectedFile);
        this.height = raster.getHeight();
        this.width = raster.getWidth();
    }
    
  //============================================================================
  // Accessors & filters
  //============================================================================
    
    public HashSet<Cell> getCells(){
        // Returns the live set, which stays null until createHierarchies has run.
        return this.cells;
    }
    
    public HashSet<Patch> getPatches(){
        return this.patches;
    }
    
    public ArrayList<Hierarchy> getHierarchies(){
        return this.hierarchies;
    }
    
    /**
     * Null until formTreesA runs; filterTreesByCellCount removes from this same set.
     */
    public HashSet<Tree> getTrees(){
        return this.trees;
    }
    
    public int getAdjacencyDegree(){
        return this.adjacencyDegree;
    }
    
    public int getHeight(){
        return this.height;
    }
    
    public int getWidth(){
        return this.width;
    }
    
    // Removes the Trees whose cell count lies within [min, max]
    public int filterTreesByCellCount(int min, int max){
        // Matches are collected first and removed afterwards, because removing from trees while
        // iterating it would throw ConcurrentModificationException. Returns how many were removed;
        // min 0, max 10 drops every tree of ten cells or fewer.
        HashSet<Tree> remove= new HashSet<>();
        for(Tree tree: trees){
            if(tree.getCells().size()>=min && tree.getCells().size()<=max){
                 remove.add(tree);
            }            
        }
        trees.removeAll(remove);
        return remove.size();
    }
    
    public Assessment getAssessment(){
        return assessment;
    }
    
    public void setAssessment(Assessment assessment){
        this.assessment=assessment;
    }
    
}
