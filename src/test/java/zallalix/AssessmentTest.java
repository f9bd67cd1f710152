/*
 * Checks that Assessment pairs ground-truth points with measured tree tops by distance.
 * groundTruth writes the ground truth as an image with one marked pixel per tree, and ZallaLixTest
 * uses it too. treeAt builds a one-cell tree whose top is that cell.
 */
package zallalix;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssessmentTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /*** Writes a ground-truth image: grey background, one red pixel per tree. ***/
    static File groundTruth(TemporaryFolder folder, int width, int height, Point... trees) throws IOException
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for(int x = 0; x < width; x++)
        {
            for(int y = 0; y < height; y++)
            {
                image.setRGB(x, y, new Color(200, 200, 200).getRGB());
            }
        }
        for(Point tree : trees)
        {
            // Each tree is one red pixel on grey; the test expects groundTrees to return 1 for one
            // such pixel.
            image.setRGB(tree.x, tree.y, new Color(255, 40, 40).getRGB());
        }
        File file = folder.newFile();
        // PNG is lossless, so the marked pixels read back with exactly these colours.
        ImageIO.write(image, "png", file);
        return file;
    }

    private static Tree treeAt(int x, int y)
    {
        Patch patch = new Patch(0);
        patch.addCell(new Cell(x, y, 0));
        Tree tree = new Tree();
        tree.addPatch(patch);
        tree.calculateTopPatch();
        return tree;
    }

    @Test
    public void aContestedGroundTreeGoesToTheNearerMeasuredTree() throws IOException
    {
        Assessment assessment = new Assessment();
        assertEquals(1, assessment.groundTrees(groundTruth(folder, 40, 40, new Point(20, 20))));
        // (30, 20) lies exactly at the radius, which is outside it.
        assessment.measuredTrees(new HashSet<>(Set.of(treeAt(15, 20), treeAt(22, 20), treeAt(30, 20))));
        // The ground point is (20, 20). The tree at (22, 20) is 2 away and the one at (15, 20) is
        // 5 away, so the nearer one takes the match and the other counts as wrong, as does (30,
        // 20) at 10.
        assessment.match();
        // getMatch maps each measured point to its ground point.
        assertEquals(Map.of(new Point(22, 20), new Point(20, 20)), assessment.getMatch());
        assertEquals(Set.of(new Point(15, 20), new Point(30, 20)), assessment.getWrong());
        assertTrue(assessment.getMissed().isEmpty());
    }
}
