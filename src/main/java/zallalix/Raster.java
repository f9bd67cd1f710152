package zallalix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The loaded image read as levels. The level count and the level cutoff are set by the
 * "create raster" stage; only levels below the cutoff become Cells.
 */
public class Raster 
{
    private BufferedImage image;
    private int levelCount;
    private int levelCutoff;
    
   /**
    * Constructor
    * Reads the image from file.
    * @param file Image file
    * @throws IOException if the file cannot be read as an image
    */
    public Raster(File file) throws IOException
    {
        BufferedImage read = ImageIO.read(file);
        // ImageIO returns null for a file it has no reader for.
        if(read==null){
            throw new IOException("Not an image: "+file.getName());
        }
        // getRGB on a grey image converts its values through a linear grey colour space, which
        // brightens them. Drawing it into an RGB image keeps each grey value as it was stored.
        image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(read, 0, 0, null);
    }
    
    public int getLevel(int x, int y){
        return Tools.levelFromRGB(image.getRGB(x, y), levelCount);
    }
    
    public BufferedImage getImage(){
        return image;
    }
    
    public int getWidth(){
        return image.getWidth();
    }
    
    public int getHeight(){
        return image.getHeight();
    }
    
    public int getLevelCount(){
        return levelCount;
    }
    
    public void setLevelCount(int levelCount){
        this.levelCount=levelCount;
    }
    
    public int getLevelCutoff(){
        return levelCutoff;
    }
    
    public void setLevelCutoff(int levelCutoff){
        this.levelCutoff=levelCutoff;
    }
}
