/*
 * Checks how Status moves each stage between its four colours as stages run. throughTrees runs
 * every stage up to tree forming, in order. The tests check that assessment needs both trees and
 * ground truth, and that redoing a stage resets the stages after it.
 */
package zallalix;

import static org.junit.Assert.*;

import org.junit.Test;

public class StatusTest
{
    private static Status throughTrees()
    {
        Status status = new Status();
        status.loadImage();
        status.createRaster();
        status.createHierarchies();
        status.createGraph();
        status.createPartitions();
        status.createTrees();
        return status;
    }

    @Test
    public void assessmentIsReadyOnlyOnceTreesAndGroundTruthExist()
    {
        Status status = throughTrees();
        // With trees but no ground truth, assessment is unavailable rather than prereqs.
        assertSame(Status.unavailable, status.assessmentStatus);
        status.loadGroundTruth();
        assertSame(Status.ready, status.assessmentStatus);

        status = new Status();
        status.loadGroundTruth();
        // When ground truth comes first, assessment waits at prereqs until trees exist.
        assertSame(Status.prereqs, status.assessmentStatus);
        status.loadImage();
        assertSame(Status.prereqs, status.assessmentStatus);
        status.createRaster();
        status.createHierarchies();
        status.createGraph();
        status.createPartitions();
        assertSame(Status.prereqs, status.assessmentStatus);
        status.createTrees();
        assertSame(Status.ready, status.assessmentStatus);
        // Filtering keeps assessment ready; running it makes it available, which refresh still
        // enables.
        status.filterTrees();
        assertSame(Status.ready, status.assessmentStatus);
        status.performAssessment();
        assertSame(Status.available, status.assessmentStatus);
    }

    @Test
    public void redoingAStageSendsLaterStagesBackToPrereqs()
    {
        Status status = throughTrees();
        status.loadGroundTruth();
        status.createRaster();
        assertSame(Status.available, status.rasterStatus);
        // Only the stage right after the redone one becomes ready; ground truth keeps its status.
        assertSame(Status.ready, status.hierarchiesStatus);
        assertSame(Status.prereqs, status.graphStatus);
        assertSame(Status.prereqs, status.treesStatus);
        assertSame(Status.prereqs, status.assessmentStatus);
        assertSame(Status.available, status.groundTruthStatus);
    }
}
