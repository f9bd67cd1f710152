/*
 * Carries a value and a Swing progress bar; when run, it prints the value to standard output,
 * writes it into the bar and repaints the bar.
 */
package zallalix;

import javax.swing.JProgressBar;

/*** Implements the event of Progress Update. ***/
public class ProgressUpdate implements Runnable
{
    public int value;
    public JProgressBar progress;

    public ProgressUpdate(int value, JProgressBar progress)
    {
        this.value = value;
        this.progress = progress;
    }

    public void run()
    {
        System.out.println(this.value);
        this.progress.setValue(this.value);
        this.progress.repaint();
    }
}
