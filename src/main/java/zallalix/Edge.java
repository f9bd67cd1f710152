package zallalix;

/*** A directed, weighted edge of the Graph, from one Vertex to another. ***/
public class Edge
{
    private Vertex from;
    private Vertex to;
    private double weight;

    /*** Constructor ***/
    public Edge(Vertex from, Vertex to, double weight)
    {
        this.from = from;
        this.to = to;
        this.weight = weight;
    }

    public Vertex getFrom()
    {
        return this.from;
    }

    public Vertex getTo()
    {
        return this.to;
    }

    public double getWeight()
    {
        return this.weight;
    }
}
