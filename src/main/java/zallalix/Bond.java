/*
 * Describes a link between two hierarchies by the patches they hold. The constructor builds the
 * union and intersection of their patch sets and picks the lowest-level shared patches as contact
 * patches. It then fills a name-keyed property map from these sets and from the hierarchies'
 * centres and centroids. calculateScore turns those properties into one weighted number using a
 * caller-supplied criteria map.
 */
package zallalix;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements a Bond data structure.
 */
class Bond
{
    private Hierarchy from; // Hierarchy
    private Hierarchy to; // Hierarchy
    private HashMap<String, Number> properties;
    private HashSet<Patch> intersectionPatches;
    private HashSet<Patch> unionPatches;
    private HashSet<Patch> contactPatches; // Shared patches at the lowest level

    /*** Constructor ***/
    public Bond(Hierarchy from, Hierarchy to)
    {
        this.from = from;
        this.to = to;
        // Order matters: patchContact reads intersectionPatches through its getter, and
        // calculateProperties reads all three sets, so the properties map must be created and
        // filled last.
        this.unionPatches = patchUnion();
        this.intersectionPatches = patchIntersection();
        this.contactPatches = patchContact();
        this.properties = new HashMap<String, Number>();
        calculateProperties();
    }

    /*** From Hierarchy method. ***/
    public Hierarchy getFrom()
    {
        return this.from;
    }

    /*** To Hierarchy method. ***/
    public Hierarchy getTo()
    {
        return this.to;
    }

    /*** Initializes properties of the bond. ***/
    private void calculateProperties()
    {
        this.properties.put("levelDegree", calculateLevelDegree());
        this.properties.put("nodeDegree", calculateNodeDegree());
        // Shared cell count over union cell count; for example, 30 shared cells out of 120 in the
        // union gives 0.25.
        this.properties.put("sharedRatio", Tools.cellCount(this.intersectionPatches)*1.0 / Tools.cellCount(this.unionPatches));
        this.properties.put("topDistance", Tools.distance(this.from.getCentre(), this.to.getCentre()));
        this.properties.put("centroidDistance", Tools.distance(this.from.getCentroid(), this.to.getCentroid()));
    }

    /*** Returns the smallest level depth of any contact patch in either hierarchy. ***/
    private int calculateLevelDegree()
    {
        // Stays Integer.MAX_VALUE when there are no contact patches. Each contact patch lies in
        // both hierarchies, so its level is measured against each top's level.
        int min = Integer.MAX_VALUE;
        for(Patch p : this.contactPatches)
        {
            if(this.from.patchLevelDepth(p) < min)
            {
                min = this.from.patchLevelDepth(p);
            }

            if(this.to.patchLevelDepth(p) < min)
            {
                min = this.to.patchLevelDepth(p);
            }
        }
        return min;
    }

    /*** Returns the smallest node depth of any contact patch in either hierarchy. ***/
    private int calculateNodeDegree()
    {
        // Contact patches come from the intersection, so both hierarchies' depth maps hold them;
        // each depth is the one recorded when that hierarchy was built from its top.
        int min = Integer.MAX_VALUE;
        for(Patch p : this.contactPatches)
        {
            if(this.from.patchNodeDepth(p) < min)
            {
                min = this.from.patchNodeDepth(p);
            }

            if(this.to.patchNodeDepth(p) < min)
            {
                min = this.to.patchNodeDepth(p);
            }
        }
        return min;
    }

    /*** Returns the set of patches that are in either a or b. ***/
    private HashSet<Patch> patchUnion()
    {
        HashSet<Patch> set = new HashSet<Patch>();
        set.addAll(this.from.getPatches());
        set.addAll(this.to.getPatches());
        return set;
    }

    /*** Returns the set of patches that are in a AND b. ***/
    private HashSet<Patch> patchIntersection()
    {
        HashSet<Patch> set = new HashSet<Patch>();
        for(Patch t : this.from.getPatches())
        {
            if(this.to.getPatches().contains(t))
            {
                set.add(t);
            }
        }
        return set;
    }

    /*** Returns the intersection patches that have the lowest level. ***/
    private HashSet<Patch> patchContact()
    {
        // Starts at 256, so patches above that level are never collected. An equal level joins the
        // set and a lower one starts a new set; for example, levels 5, 3, 3 leave the two level-3
        // patches.
        int level = 256;
        HashSet<Patch> contacts = new HashSet<Patch>();
        for(Patch patch : this.getIntersectionPatches())
        {
            if(patch.getLevel() == level)
            {
                contacts.add(patch);
            }

            if(patch.getLevel() < level)
            {
                contacts = new HashSet<Patch>();
                contacts.add(patch);
                level = patch.getLevel();
            }
        }
        return contacts;
    }

    public HashMap<String, Number> getProperties() {
        return this.properties;
    }

    /*** Returns property intersectionPatches. ***/
    public HashSet<Patch> getIntersectionPatches()
    {
        return this.intersectionPatches;
    }

    public HashSet<Patch> getUnionPatches()
    {
        return this.unionPatches;
    }

    public HashSet<Patch> getContactPatches()
    {
        return this.contactPatches;
    }

    /**
     * Adds one term per criterion. The degrees and distances divide the weight, so smaller values
     * score higher, while sharedRatio multiplies it. For example, all weights 1 with degrees 2 and
     * 1, ratio 0.5 and distances 4 and 5 give 0.5+1+0.5+0.25+0.2 = 2.45.
     */
    public double calculateScore(HashMap<String, Double> criteria)
    {
        double score = 0.0;
        score += (criteria.get("levelDegree") / this.properties.get("levelDegree").doubleValue());
        score += (criteria.get("nodeDegree") / this.properties.get("nodeDegree").doubleValue());
        score += (criteria.get("sharedRatio") * this.properties.get("sharedRatio").doubleValue());
        score += (criteria.get("topDistance") / this.properties.get("topDistance").doubleValue());
        score += (criteria.get("centroidDistance") / this.properties.get("centroidDistance").doubleValue());
        return score;
    }
}
