/*
 * Checks that Result writes its sixteen columns in constructor order and that each comparator
 * sorts results by m and w, largest key first. result fixes every column except m and w, and
 * sorted reduces a sorted list to "m/w" strings.
 */
package zallalix;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResultTest
{
    private static Result result(int m, int w)
    {
        return new Result(16, 15, 8, 1, 2, 3, 4, 5, 1.5, 6, 7, 0, 9, 10, m, w);
    }

    private static List<String> sorted(java.util.Comparator<Result> comparator, Result... results)
    {
        ArrayList<Result> list = new ArrayList<>(Arrays.asList(results));
        list.sort(comparator);
        ArrayList<String> mw = new ArrayList<>();
        for(Result r : list)
        {
            mw.add(r.m + "/" + r.w);
        }
        return mw;
    }

    @Test
    public void toStringWritesTheColumnsInConstructorOrder()
    {
        assertEquals("16,15,8,1,2,3,4,5,1.5,6,7,0,9,10,11,12", result(11, 12).toString());
    }

    @Test
    public void comparatorsSortDescendingByTheirKeys()
    {
        // Keys for a to e: m+w gives 6, 5, 6, 6, 7 and m−w gives 2, 1, 4, 0, 3. The expected lists
        // also fix tie order: larger m first for M+W and W, larger w first for M.
        Result a = result(4, 2), b = result(3, 2), c = result(5, 1), d = result(3, 3), e = result(5, 2);
        assertEquals(List.of("5/2", "5/1", "4/2", "3/3", "3/2"), sorted(Result.MpWComparator, a, b, c, d, e));
        assertEquals(List.of("5/1", "5/2", "4/2", "3/2", "3/3"), sorted(Result.MmWComparator, a, b, c, d, e));
        assertEquals(List.of("5/2", "5/1", "4/2", "3/3", "3/2"), sorted(Result.MComparator, a, b, c, d, e));
        assertEquals(List.of("3/3", "5/2", "4/2", "3/2", "5/1"), sorted(Result.WComparator, a, b, c, d, e));
    }
}
