package zallalix;

import java.awt.Color;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

public class Tree 
{
    private Patch topPatch;
    private Cell topCell;
    private HashSet<Patch> patches;
    private Color color;
    
    public Tree(){
        Random r= new Random();
        // Colours are random, so they differ between runs.
        color=new Color(r.nextInt(256),r.nextInt(256),r.nextInt(256));
        patches= new HashSet<>();
    }
    
    // Returns all the Cells that make up Patches in the Tree.
    public HashSet<Cell> getCells(){
        // Builds a new set on every call, and a Cell shared by two Patches is counted once.
        HashSet<Cell> cells=new HashSet<>();
        for(Patch patch:patches){
            cells.addAll(patch.getCells());
        }
        return cells;
    }
    
    public void addPatch(Patch p){
        patches.add(p);
    }
    
    public boolean removePatch(Patch p){
        return patches.remove(p);
    }
    
    public void addPatches(HashSet<Patch> p){
        patches.addAll(p);
    }
    
    public void removePatches(HashSet<Patch> p){
        patches.removeAll(p);
    }

    public Patch getTopPatch(){
        return topPatch;
    }

    public Cell getTopCell(){
        return topCell;
    }

    public Cell calculateTopCell(){
        // topPatch must be set first.
        topCell=Tools.centralCell(topPatch);
        return topCell;
    }
    
    public void setTopPatch(Patch top){
        this.topPatch=top;
    }
    
    public Color getColor(){
        return color;
    }
    
    /**
     * Determines the top Patch of the Tree as the maximum of its Patches,
     * then calculates the top Cell from it.
     */
    public void calculateTopPatch(){
        // Uses the natural ordering of Patch. An empty tree throws NoSuchElementException.
        topPatch=Collections.max(patches);
        calculateTopCell();
    }

    public String csvAttributes(){
        return "";
    }

}
