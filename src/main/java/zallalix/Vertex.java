/*
 * A graph vertex that keeps every incident edge in one set, incoming and outgoing together. It
 * tells them apart on each query by comparing itself by identity with each edge's endpoints.
 * Children are the target vertices of its outgoing edges, optionally skipping a given set of
 * edges.
 */
package zallalix;

import java.util.HashSet;

public class Vertex 
{
    private HashSet<Edge> edges;
    
    /*
     *############################################################################
     * Constructors
     *############################################################################
     */
    /**
     * Constructor
     */
    public Vertex()
    {
        edges= new HashSet<>();
    }
    
    /*
     *##########################################
     * Methods: Accessor methods for fields
     *##########################################
     */
    public void addEdge(Edge edge){
        // Nothing checks that this vertex is an endpoint; an unrelated edge is stored but shows up
        // in neither in-edge nor out-edge queries.
        edges.add(edge);
    }
    
    public boolean removeEdge(Edge edge){
        return edges.remove(edge);
    }
    
    public HashSet<Edge> getEdges(){
        // Returns the live set, so changes made by the caller alter this vertex's edges.
        return edges;
    }
    
    /**
     * Builds a new set on each call; a self-loop edge appears both here and in getOutEdges.
     */
    public HashSet<Edge> getInEdges(){
        HashSet<Edge> in=new HashSet<>();
        for(Edge edge: edges){
            if(this==edge.getTo()){
                in.add(edge);
            }
        }
        return in;
    }
    
    /**
     * Gets the in Edges, excluding those in the eliminate HashSet.
     * @param eliminate Edges to eliminate from the search
     * @return The remaining in Edges
     */
    public HashSet<Edge> getInEdges(HashSet<Edge> eliminate){
        HashSet<Edge> in=new HashSet<>();
        for(Edge edge: edges){
            if(this==edge.getTo() && !eliminate.contains(edge)){
                in.add(edge);
            }
        }
        return in;
    }
    
    public HashSet<Edge> getOutEdges(){
        HashSet<Edge> out= new HashSet<>();
        for(Edge edge: edges){
            if(this==edge.getFrom()){
                out.add(edge);
            }
        }
        return out;
    }
    
    /**
     * Several edges to the same target collapse into one child because the result is a set.
     */
    public HashSet<Vertex> getChildren(){
        HashSet<Vertex> children=new HashSet<>();
        for(Edge outEdge:getOutEdges()){
            children.add(outEdge.getTo());
        }
        return children;
    }

    public HashSet<Vertex> getChildren(HashSet<Edge> eliminate){
        HashSet<Vertex> children=new HashSet<>();
        for(Edge outEdge:getOutEdges()){
            if(!eliminate.contains(outEdge)){
                children.add(outEdge.getTo());
            }
        }
        return children;
    }
    
    
    /*
     *##########################################
     * Methods: Miscellaneous
     *##########################################
     */
    public void setEdges(HashSet<Edge> edges){
        // Adopts the given set itself, so the caller and this vertex share it afterwards.
        this.edges=edges;
    }
    
}
