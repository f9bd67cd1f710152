package zallalix;

/**
 * One position of the image grid with its level. There is one Cell per position, so Cells are
 * compared by identity.
 */
public class Cell 
{
    public int x, y;
    public int value;
    
    /**
     * Constructor
     * @param x X coordinate
     * @param y Y coordinate
     * @param value Level of the position
     */
    public Cell(int x, int y, int value)
    {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
