/*
 * Runs ZallaLix stage by stage on one drawn image and checks counts, tree tops and progress-bar
 * text. setUp draws the image and builds a fresh ZallaLix with its own bars, which the tests read
 * back as output. load, criteria and formTrees repeat the settings MainFrame uses by default, and
 * topCells reduces the trees to their top positions.
 */
package zallalix;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JProgressBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each pipeline stage on a drawn 40x36 grey image with 16 levels. Background is level 15.
 * Crowns A (3x3, centre 9,9) and B (5x3, centre 29,9) are level 2 and share one level 8 skirt;
 * crown C (3x3, centre 7,27) has a skirt of its own.
 */
public class ZallaLixTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JProgressBar hierarchiesProgress, graphProgress, partitionProgress, buildProgress;
    private ZallaLix zallaLix;
    private File image;

    @Before
    public void setUp() throws IOException
    {
        // TYPE_BYTE_GRAY stores one sample per pixel; Raster redraws it into RGB on load.
        BufferedImage grey = new BufferedImage(40, 36, BufferedImage.TYPE_BYTE_GRAY);
        // Later fills overwrite earlier ones, so filling background, then skirts, then crowns
        // leaves each crown inside its skirt.
        fill(grey, 0, 0, 39, 35, 15);
        // The A/B skirt region spans x 2..37 and y 2..17, 36 × 16 cells; C's region below is 11 ×
        // 11.
        fill(grey, 2, 2, 37, 17, 8);
        fill(grey, 8, 8, 10, 10, 2);
        fill(grey, 27, 8, 31, 10, 2);
        fill(grey, 2, 22, 12, 32, 8);
        fill(grey, 6, 26, 8, 28, 2);
        image = folder.newFile("crowns.png");
        ImageIO.write(grey, "png", image);

        hierarchiesProgress = new JProgressBar();
        graphProgress = new JProgressBar();
        partitionProgress = new JProgressBar();
        buildProgress = new JProgressBar();
        zallaLix = new ZallaLix(hierarchiesProgress, graphProgress, partitionProgress, buildProgress);
    }

    private static void fill(BufferedImage image, int x0, int y0, int x1, int y1, int level)
    {
        for(int x = x0; x <= x1; x++)
        {
            for(int y = y0; y <= y1; y++)
            {
                // Each level is stored as level × 16, e.g. 15 as 240 and 8 as 128.
                image.getRaster().setSample(x, y, 0, level * 16);
            }
        }
    }

    private void load(int cutoff) throws IOException
    {
        zallaLix.loadFromFile(image);
        zallaLix.getRaster().setLevelCount(16);
        zallaLix.getRaster().setLevelCutoff(cutoff);
    }

    private static HashMap<String, Double> criteria()
    {
        HashMap<String, Double> criteria = new HashMap<>();
        // The same five keys MainFrame's criteria spinners use, each weighted 1.0.
        for(String key : new String[]{"levelDegree", "nodeDegree", "sharedRatio", "topDistance", "centroidDistance"})
        {
            criteria.put(key, 1.0);
        }
        return criteria;
    }

    private void formTrees(double threshold) throws IOException
    {
        load(15);
        zallaLix.createHierarchies(8);
        zallaLix.createGraph(criteria());
        zallaLix.partitionGraph("BSP", threshold);
        zallaLix.formTreesA();
    }

    private HashSet<Point> topCells()
    {
        HashSet<Point> tops = new HashSet<>();
        for(Tree tree : zallaLix.getTrees())
        {
            tops.add(new Point(tree.getTopCell().x, tree.getTopCell().y));
        }
        return tops;
    }

    @Test
    public void loadFromFileReadsTheGreyLevelsOfTheImage() throws IOException
    {
        load(15);
        assertEquals(40, zallaLix.getWidth());
        assertEquals(36, zallaLix.getHeight());
        assertEquals(15, zallaLix.getRaster().getLevel(0, 0));
        assertEquals(8, zallaLix.getRaster().getLevel(20, 5));
        assertEquals(2, zallaLix.getRaster().getLevel(9, 9));
        // The skirt's stored value reads as level 8 of 16 but as level 2 of 4.
        zallaLix.getRaster().setLevelCount(4);
        assertEquals(2, zallaLix.getRaster().getLevel(20, 5));
    }

    @Test(expected = IOException.class)
    public void loadFromFileRefusesAFileThatIsNotAnImage() throws IOException
    {
        File text = folder.newFile("notes.png");
        // A .png name holding only text; the test expects loadFromFile to throw IOException.
        Files.writeString(text.toPath(), "not an image");
        zallaLix.loadFromFile(text);
    }

    @Test
    public void createHierarchiesRootsOneHierarchyAtEachDarkestCentre() throws IOException
    {
        load(15);
        zallaLix.createHierarchies(8);
        // Cutoff 15 drops the level-15 background, leaving the A/B region of 576 cells and C's
        // 121. The five patches are two skirts and three crowns.
        assertEquals(36 * 16 + 11 * 11, zallaLix.getCells().size());
        assertEquals(5, zallaLix.getPatches().size());
        assertEquals(3, zallaLix.getHierarchies().size());
        assertEquals("3 Hierarchies", hierarchiesProgress.getString());

        // Levels at or above the cutoff become no Cells: only the three centres are left.
        load(8);
        zallaLix.createHierarchies(4);
        // Only the crowns are left: 3×3 + 5×3 + 3×3 cells, and they still give three hierarchies.
        assertEquals(9 + 15 + 9, zallaLix.getCells().size());
        assertEquals(3, zallaLix.getHierarchies().size());
    }

    @Test
    public void createGraphLinksTheHierarchiesThatShareASkirt() throws IOException
    {
        load(15);
        zallaLix.createHierarchies(8);
        zallaLix.createGraph(criteria());
        assertEquals(3, zallaLix.graph.getVertices().size());
        // One vertex per hierarchy; only A and B share a skirt, so there is one edge.
        assertEquals(1, zallaLix.graph.getEdges().size());
        assertEquals("Done: 1 edges", graphProgress.getString());
    }

    @Test
    public void parallelCreateGraphFinishesWithTheSameGraph() throws Exception
    {
        load(15);
        zallaLix.createHierarchies(8);
        zallaLix.parallelCreateGraph(criteria());
        // Polls for up to 500 × 10 ms, five seconds, until the background run writes its Done
        // text.
        for(int i = 0; i < 500 && !graphProgress.getString().startsWith("Done"); i++)
        {
            Thread.sleep(10);
        }
        assertEquals("Done: 1 edges", graphProgress.getString());
        assertEquals(1, zallaLix.graph.getEdges().size());
    }

    @Test
    public void partitionGraphCutsEdgesBelowTheThreshold() throws IOException
    {
        formTrees(1.0);
        assertEquals("Done: 2 partitions", partitionProgress.getString());
        // At 3.0 the A–B edge is cut, so each hierarchy is its own partition.
        zallaLix.partitionGraph("BSP", 3.0);
        assertEquals("Done: 3 partitions", partitionProgress.getString());
        zallaLix.partitionGraph("GN", 3.0);
        assertEquals("Done: 3 partitions", partitionProgress.getString());
        // A fresh ZallaLix has no graph; partitioning it reports 0 partitions rather than failing.
        zallaLix = new ZallaLix(hierarchiesProgress, graphProgress, partitionProgress, buildProgress);
        zallaLix.partitionGraph("GN", 3.0);
        assertEquals("Done: 0 partitions", partitionProgress.getString());
    }

    @Test
    public void formTreesAGivesEachPartitionATreeTopAtItsLargestCentre() throws IOException
    {
        formTrees(1.0);
        assertEquals(2, zallaLix.getTrees().size());
        // A and B share one tree whose top is B's centre; B's crown has 15 cells to A's 9.
        assertEquals(new HashSet<>(List.of(new Point(29, 9), new Point(7, 27))), topCells());
        assertSame(zallaLix.getGrid().getTree(29, 9), zallaLix.getGrid().getTree(9, 9));
    }

    @Test
    public void formTreesAGivesASharedSkirtToTheClosestTop() throws IOException
    {
        formTrees(3.0);
        assertEquals(new HashSet<>(List.of(new Point(9, 9), new Point(29, 9), new Point(7, 27))), topCells());
        Tree b = zallaLix.getGrid().getTree(29, 9);
        // B's tree holds the whole 576-cell shared region except A's 9-cell crown, 567 cells
        // including skirt cell (20, 5); A keeps only its crown.
        assertEquals(36 * 16 - 9, b.getCells().size());
        assertSame(b, zallaLix.getGrid().getTree(20, 5));
        assertEquals(9, zallaLix.getGrid().getTree(9, 9).getCells().size());
    }

    @Test
    public void filterTreesByCellCountRemovesTreesWithinBothBounds() throws IOException
    {
        formTrees(3.0);
        // The trees are A with 9 cells, B with 567 and C with 121 (9 crown + 112 skirt). Bounds 9
        // and 121 remove A and C, the bounds being inclusive, and leave B.
        assertEquals(2, zallaLix.filterTreesByCellCount(9, 121));
        assertEquals(Set.of(new Point(29, 9)), topCells());
        // With the minimum above the maximum, no count lies within both bounds, so nothing is
        // removed.
        assertEquals(0, zallaLix.filterTreesByCellCount(121, 9));
    }

    @Test
    public void assessmentMatchesTreeTopsToTheGroundTruth() throws IOException
    {
        formTrees(1.0);
        File truth = AssessmentTest.groundTruth(folder, 40, 36, new Point(9, 9), new Point(29, 9));
        Assessment assessment = zallaLix.getAssessment();
        assertEquals(2, assessment.groundTrees(truth));
        assessment.measuredTrees(zallaLix.getTrees());
        assessment.match();
        // B's top matches its own ground point. A's point at (9, 9) is 20 from B's top, farther
        // than the 10 that AssessmentTest finds too far, so it is missed. C's top has no ground
        // point and counts as wrong.
        assertEquals(Map.of(new Point(29, 9), new Point(29, 9)), assessment.getMatch());
        assertEquals(Set.of(new Point(9, 9)), assessment.getMissed());
        assertEquals(Set.of(new Point(7, 27)), assessment.getWrong());
    }
}
