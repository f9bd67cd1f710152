package zallalix;

import java.util.HashSet;
import java.util.Stack;

/**
 * Implements methods related to the graph component of the pipeline.
 */
public class Graph
{
    private HashSet<Vertex> vertices;
    private HashSet<Edge> edges;

    /*** Constructor. Initializes vertices and edges ***/
    public Graph()
    {
        this.vertices = new HashSet<Vertex>();
        this.edges = new HashSet<Edge>();
    }

    /***
     * Adds a new edge between v1 and v2 with weight weight and registers it with both vertices.
     ***/
    public Edge addEdge(Vertex v1, Vertex v2, double weight)
    {
        // The edge is registered on both endpoints, which is why removeEdge detaches it from both.
        Edge edge = new Edge(v1, v2, weight);
        this.edges.add(edge);
        v1.addEdge(edge);
        v2.addEdge(edge);
        return edge;
    }

    /*** Removes a given edge from the graph ***/
    public boolean removeEdge(Edge edge)
    {
        edge.getFrom().removeEdge(edge);
        edge.getTo().removeEdge(edge);
        return this.edges.remove(edge);
    }

    /*** Removes a given Set of edges from the graph  ***/
    public void removeEdges(HashSet<Edge> e)
    {
        for(Edge edge : e)
        {
            removeEdge(edge);
        }
    }

    /*** Adds a new vertex to the graph ***/
    public void addVertex(Vertex v)
    {
        this.vertices.add(v);
    }

    /*** Removes a given vertex v from the graph ***/
    public boolean removeVertex(Vertex v)
    {
        removeEdges(v.getEdges());
        return this.vertices.remove(v);
    }

    public HashSet<HashSet<Vertex>> partition(String method, double threshold)
    {
        switch(method)
        {
            // Only "BSP" is recognised; any other method returns null.
            case "BSP": return bspPartition(threshold);
        }
        return null;
    }

    /*** Implements BSP partitioning ***/
    public HashSet<HashSet<Vertex>> bspPartition(double threshold)
    {
        HashSet<HashSet<Vertex>> partitions = new HashSet<HashSet<Vertex>>();
        HashSet<Edge> eliminate = new HashSet<Edge>();
        HashSet<Edge> inEdges;

        // Eliminate any edges with a score below the threshold
        for(Edge edge : this.getEdges())
        {
            // Only weights strictly below the threshold are eliminated; an equal weight survives.
            if(edge.getWeight() < threshold)
            {
                eliminate.add(edge);
            }
        }

        Edge best;
        double max;
        // for each vertex, keep only the strongest non-eliminated incoming edge
        for(Vertex vertex : this.getVertices())
        {
            inEdges = vertex.getInEdges(eliminate);
            // max starts at 0, so in-edges with weight 0 or less are always eliminated. Among
            // equal weights, the first one seen in set iteration order is kept.
            max = 0;
            best = null;
            for(Edge inEdge : inEdges)
            {
                if(inEdge.getWeight() > max)
                {
                    if(best != null)
                    {
                        eliminate.add(best);
                    }
                    best = inEdge;
                    max = inEdge.getWeight();
                }
                else
                {
                    eliminate.add(inEdge);
                }
            }
        }

        // By this stage, the graph is partitioned into a set of connected components (of course, any "island" vertices
        // left over on the input graph will form individual components
        for(Vertex vertex : this.getVertices())
        {
            // After the loop, each vertex keeps at most one in-edge. Roots are vertices left with
            // none. Vertices reachable only around a cycle of surviving edges have no root and
            // appear in no partition.
            if(vertex.getInEdges(eliminate).isEmpty())
            {
                partitions.add(getConnectedComponent(vertex, eliminate));
            }
        }
        return partitions;
    }

    /*** Returns connected component from partitions ***/
    public HashSet<Vertex> getConnectedComponent(Vertex v, HashSet<Edge> eliminate)
    {
        HashSet<Vertex> connectedComponent = new HashSet<Vertex>();
        Vertex currentVertex;
        Stack<Vertex> stack = new Stack<Vertex>();
        stack.push(v);

        while(!stack.empty())
        {
            // There is no visited set. This relies on each vertex having at most one surviving
            // in-edge, so only one parent pushes it.
            currentVertex = stack.pop();
            connectedComponent.add(currentVertex);
            stack.addAll(currentVertex.getChildren(eliminate));
        }
        return connectedComponent;
    }

    /*** Accessor method, return vertices of the Graph ***/
    public HashSet<Vertex> getVertices()
    {
        return this.vertices;
    }

    /*** Method to set vertices of the Graph ***/
    public void setVertices(HashSet<Vertex> vertices)
    {
        this.vertices = vertices;
    }

    /*** Method to return edges of the Graph ***/
    public HashSet<Edge> getEdges()
    {
        return this.edges;
    }

    /*** Method to set edges of the Graph ***/
    public void setEdges(HashSet<Edge> edges)
    {
        this.edges = edges;
    }
}
