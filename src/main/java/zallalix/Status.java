/*
 * Tracks where a processing pipeline stands, keeping one colour per stage: image, raster,
 * hierarchies, graph, partitions, trees, filtered trees, ground truth and assessment. Each stage
 * holds one of four shared static colours: available (done), ready (can run now), prereqs (waiting
 * on earlier stages) or unavailable. Each transition method marks its own stage done and the next
 * one ready, and puts later stages back to prereqs, so repeating an early step invalidates
 * everything after it. Assessment depends on both trees and ground truth, whichever arrives last.
 */
package zallalix;

import java.awt.Color;

public class Status 
{
    /*
     *############################################################################
     * Fields
     *############################################################################
     */
    
    // Fields
    
    static Color available=new Color(51,153,255);   //Blue
    static Color ready=new Color(0,255,0);          //Green
    static Color prereqs=new Color(255, 204, 51);   //Yellow
    static Color unavailable= new Color(255,51,0);  //Orange
    
    /**
     * Stage fields hold references to the four shared colours, and the methods compare them with
     * ==. That works only because they are always assigned from those same instances, never from
     * equal new Color objects.
     */
    public Color imageStatus;
    public Color rasterStatus;
    public Color hierarchiesStatus;
    public Color graphStatus;
    public Color partitionsStatus;
    public Color treesStatus;
    public Color filteredStatus;
    public Color groundTruthStatus;
    public Color assessmentStatus;
    
   /**
    * Constructor
    * Creates a new instance of Status
    */
    Status()
    {
        // Starts with only the image stage ready and all others unavailable.
        initialize();
    }
    
  /*
   *############################################################################
   * Methods
   *############################################################################
   */
    
  //============================================================================
  // Status transitions
  //============================================================================
    
    public void initialize(){
        imageStatus=ready;
        rasterStatus=unavailable;
        hierarchiesStatus=unavailable;
        graphStatus=unavailable;
        partitionsStatus=unavailable;
        treesStatus=unavailable;
        filteredStatus=unavailable;
        groundTruthStatus=unavailable;
        assessmentStatus=unavailable;
    }
    
    /**
     * groundTruthStatus is left as it was, so ground truth loaded before a new image still counts.
     * Assessment then waits at prereqs instead of being unavailable.
     */
    public void loadImage(){
        imageStatus=available;
        rasterStatus=ready;
        hierarchiesStatus=prereqs;
        graphStatus=prereqs;
        partitionsStatus=prereqs;
        treesStatus=prereqs;
        filteredStatus=prereqs;
        if(groundTruthStatus==available){
            assessmentStatus=prereqs;
        }else{
            assessmentStatus=unavailable;
        }
    }
    
    /**
     * Graph and later stages drop back to prereqs, discarding progress made from a previous
     * raster.
     */
    public void createRaster(){
        rasterStatus=available;
        hierarchiesStatus=ready;
        graphStatus=prereqs;
        partitionsStatus=prereqs;
        treesStatus=prereqs;
        filteredStatus=prereqs;
        if(groundTruthStatus==available){
            assessmentStatus=prereqs;
        }else{
            assessmentStatus=unavailable;
        }
    }
    
    public void createHierarchies(){
        hierarchiesStatus=available;
        graphStatus=ready;
        partitionsStatus=prereqs;
        treesStatus=prereqs;
        filteredStatus=prereqs;
        if(groundTruthStatus==available){
            assessmentStatus=prereqs;
        }else{
            assessmentStatus=unavailable;
        }
    }
    
    public void createGraph(){
        graphStatus=available;
        partitionsStatus=ready;
        treesStatus=prereqs;
        filteredStatus=prereqs;
        if(groundTruthStatus==available){
            assessmentStatus=prereqs;
        }else{
            assessmentStatus=unavailable;
        }
    }
    
    public void createPartitions(){
        partitionsStatus=available;
        treesStatus=ready;
        filteredStatus=prereqs;
        if(groundTruthStatus==available){
            assessmentStatus=prereqs;
        }else{
            assessmentStatus=unavailable;
        }
    }
    
    
    
    /**
     * Trees are the last pipeline prerequisite of assessment, so assessment becomes ready here if
     * ground truth is already available.
     */
    public void createTrees(){
        treesStatus=available;
        filteredStatus=ready;
        if(groundTruthStatus==available){
            assessmentStatus=ready;
        }else{
            assessmentStatus=unavailable;
        }
    }
    
    /**
     * Trees stay available; assessment is only re-marked ready when ground truth exists, so
     * filtering is not required before assessment.
     */
    public void filterTrees(){
        filteredStatus=available;
        if(groundTruthStatus==available){
            assessmentStatus=ready;
        }else{
            assessmentStatus=unavailable;
        }
    }
    
    /**
     * Ground truth can be loaded at any point. Loading it right after createGraph leaves
     * assessment at prereqs until createTrees runs; loading it after createTrees makes assessment
     * ready at once.
     */
    public void loadGroundTruth(){
        groundTruthStatus=available;
        if(treesStatus==available){
            assessmentStatus=ready;
        }else{
            assessmentStatus=prereqs;
        }
    }
    
    /**
     * Only assessment changes; no stage is reset.
     */
    public void performAssessment(){
        assessmentStatus=available;
    }
    
}
