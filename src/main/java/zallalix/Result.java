/*
 * Holds sixteen numeric values (fifteen ints and the double th) and ranks such records. Two
 * derived values combine m and w: getMpW is their sum and getMmW their absolute difference. Four
 * static comparators sort records in descending order, each by one main key and a second key to
 * break ties. The keys are either those derived values or m and w directly. toString writes every
 * field on one comma-separated line.
 */
package zallalix;

import java.util.Comparator;

public class Result 
{
    /*
     *############################################################################
     * Fields
     *############################################################################
     */    
    // Fields
    
    // General
    public int lc,lco,adj,ld,nd,sr;
    // Hierarchies
    public int td, cd;
    public double th;
    // Graph
    public int cc;
    // Partitions
    public int cs;
    // Trees
    public int ps, hs;
    // Assessment
    public int c, m, w;
    
   /**
    * Constructor
    * Creates a new instance of Result
    */
    Result(int lc, int lco, int adj, int ld, int nd, int sr, int td, int cd, double th, int cc, int cs, int ps, int hs, int c, int m, int w)
    {
        this.lc = lc;
        this.lco = lco;
        this.adj = adj;
        this.ld = ld;
        this.nd = nd;
        this.sr = sr;
        this.td = td;
        this.cd = cd;
        this.th = th;
        this.cc = cc;
        this.cs = cs;
        this.ps = ps;
        this.hs = hs;
        this.c = c;
        this.m = m;
        this.w = w;
    }
    
  /*
   *############################################################################
   * Methods
   *############################################################################
   */
    
  //============================================================================
  // Derived values
  //============================================================================
    
    public int getMpW()
    {
        return m+w;
    }
    
    public int getMmW()
    {
        // Absolute value, so m=3, w=5 and m=5, w=3 both give 2; the sign is dropped and
        // comparators using it can't tell which of m and w is larger.
        return Math.abs(m-w);
    }
    
    
  //============================================================================
  // Miscellaneous
  //============================================================================
    
    @Override
    public String toString()
    {
        // Fields appear in the same order as the constructor parameters, with th in Java's default
        // double formatting, giving sixteen comma-separated values.
        return lc+","+lco+","+adj+","+ld+","+nd+","+sr
                +","+td+","+cd+","+th+","+cc+","+cs+","+ps+","+hs
                +","+c+","+m+","+w;
    }
    

  //============================================================================
  // Comparators
  //============================================================================
    /**
     * Comparator for sorting Results by M plus W
     */
    public static Comparator<Result> MpWComparator = new Comparator<Result>()
    {
        // Returning 1 when r1 is smaller puts larger values first: for sums 7 and 4 the 7 sorts
        // ahead. Equal sums fall through to the larger absolute difference, and only a tie on both
        // keys gives 0.
        @Override
        public int compare(Result r1, Result r2)
        {
            // First compare MpW
            if (r1.getMpW()<r2.getMpW())    return 1;
            if (r1.getMpW()>r2.getMpW())    return -1;
            // Then compare MmW
            if (r1.getMmW()<r2.getMmW())    return 1;
            if (r1.getMmW()>r2.getMmW())    return -1;
            
            return 0;
        }
    };
    
    /**
     * Comparator for sorting Results by M minus W
     */
    public static Comparator<Result> MmWComparator = new Comparator<Result>()
    {
        // Same descending scheme with the keys swapped. m=6, w=1 (difference 5, sum 7) sorts
        // before m=4, w=4 (difference 0, sum 8) despite the smaller sum.
        @Override
        public int compare(Result r1, Result r2)
        {
            // First compare MmW
            if (r1.getMmW()<r2.getMmW()) return 1;
            if (r1.getMmW()>r2.getMmW()) return -1;
            // Then compare MpW
            if (r1.getMpW()<r2.getMpW()) return 1;
            if (r1.getMpW()>r2.getMpW()) return -1;
            
            return 0;
        }
    };
    
    /**
     * Comparator for sorting Results by M, then by W
     */
    public static Comparator<Result> MComparator = new Comparator<Result>(){

        // Descending by subtraction: r1.m=5, r2.m=3 gives -2, so r1 comes first. When m ties, the
        // larger w leads, and equal m and w give 0.
        @Override
        public int compare(Result r1, Result r2) {
            if(r1.m!=r2.m){
                return r2.m-r1.m;
            }else{
                return r2.w-r1.w;
            }
                    
        }
    };
    
    /**
     * Comparator for sorting Results by W, then by M
     */
    public static Comparator<Result> WComparator = new Comparator<Result>(){

        // Mirror of MComparator: larger w first, then larger m.
        @Override
        public int compare(Result r1, Result r2) {
            if(r1.w!=r2.w){
                return r2.w-r1.w;
            }else{
                return r2.m-r1.m;
            }
                    
        }
    };

   
}
