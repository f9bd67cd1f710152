/*
 * Drives the tree-detection pipeline from a Swing window. Each button handler reads the settings
 * beside its button into the fields that record the last run, calls ZallaLix for that stage, tells
 * Status the stage ran, and redraws the picture. refresh then recolours every stage button from
 * Status and enables only those that may run, so the handlers rely on the buttons to keep stages
 * in order. The graph stage runs off the event thread and is marked done by a listener on its
 * progress bar. Each assessment appends a Result, and saving writes the Results sorted in the
 * chosen order.
 */
package zallalix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The main window. Each stage has a button with its settings beside it, coloured by its Status,
 * and the picture shows the image, its levels or the trees formed.
 */
public class MainFrame extends JFrame
{
  /*
   *############################################################################
   * Fields
   *############################################################################
   */

    private static final String[] CRITERIA = {"levelDegree", "nodeDegree", "sharedRatio", "topDistance", "centroidDistance"};
    /**
     * Index i of ORDERS names entry i of COMPARATORS; saveResults picks the comparator by the
     * combo's selected index, so both lists must keep the same length and order.
     */
    private static final String[] ORDERS = {"M+W", "M-W", "M", "W"};
    private static final List<Comparator<Result>> COMPARATORS = List.of(
            Result.MpWComparator, Result.MmWComparator, Result.MComparator, Result.WComparator);

    /**
     * The bars are created before zallaLix because field initialisers run in textual order; if
     * they were declared after it, they would reach the ZallaLix constructor as null.
     */
    private JProgressBar hierarchiesProgress = progressBar();
    private JProgressBar graphProgress = progressBar();
    private JProgressBar partitionProgress = progressBar();
    private JProgressBar buildProgress = progressBar();
    private ZallaLix zallaLix = new ZallaLix(hierarchiesProgress, graphProgress, partitionProgress, buildProgress);
    /**
     * Holds one colour per stage; the handlers advance it and refresh reads it.
     */
    private Status status = new Status();

    private JLabel picture = new JLabel();
    /**
     * One chooser serves the image, ground-truth and save dialogs, so each dialog opens in the
     * directory last visited.
     */
    private JFileChooser chooser = new JFileChooser();

    private JButton loadImageButton = new JButton("Load image…");
    private JButton rasterButton = new JButton("Create raster");
    private JButton hierarchiesButton = new JButton("Create hierarchies");
    private JButton graphButton = new JButton("Create graph");
    private JButton partitionButton = new JButton("Partition");
    private JButton treesButton = new JButton("Form trees");
    private JButton filterButton = new JButton("Filter trees");
    private JButton groundTruthButton = new JButton("Load ground truth…");
    private JButton assessButton = new JButton("Assess");
    private JButton saveButton = new JButton("Save results…");

    /**
     * Levels run from 2 to 256, default 16; the cutoff runs from 0 to 256, default 15, which with
     * 16 levels leaves out only level 15, the background of ZallaLixTest's image.
     */
    private JSpinner levelsSpinner = new JSpinner(new SpinnerNumberModel(16, 2, 256, 1));
    private JSpinner cutoffSpinner = new JSpinner(new SpinnerNumberModel(15, 0, 256, 1));
    /**
     * The first item, 8, is selected at start; the chosen number goes to createHierarchies as the
     * adjacency.
     */
    private JComboBox<Integer> adjacencyCombo = new JComboBox<>(new Integer[]{8, 4});
    private JSpinner[] criteriaSpinners = new JSpinner[CRITERIA.length];
    /**
     * The model is built from doubles, so getValue returns a Double and partition casts to that;
     * the range is 0 to 1000 in steps of 0.1.
     */
    private JSpinner thresholdSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 1000.0, 0.1));
    /**
     * Both bounds start at 0. filterTreesByCellCount removes trees whose cell count lies within
     * both bounds, inclusive: in ZallaLixTest, bounds 9 and 121 remove trees of exactly 9 and 121
     * cells.
     */
    private JSpinner minSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private JSpinner maxSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private JComboBox<String> orderCombo = new JComboBox<>(ORDERS);
    private JLabel filterLabel = new JLabel();
    private JLabel groundTruthLabel = new JLabel();
    private JLabel assessmentLabel = new JLabel();

    // The settings the stages last ran with, recorded in each Result
    private int lc, lco, adj, cs, ps, hs;
    /**
     * Criteria weights in CRITERIA order; assess writes them as Result columns four to eight,
     * after levels, cutoff and adjacency.
     */
    private int[] weights = new int[CRITERIA.length];
    private double th;
    /**
     * One Result per Assess click, kept in click order; saveResults sorts only a copy.
     */
    private ArrayList<Result> results = new ArrayList<>();

  /*
   *############################################################################
   * Methods
   *############################################################################
   */

  //============================================================================
  // Constructor
  //============================================================================

   /**
    * Constructor
    * Lays out one row per stage beside the picture.
    */
    public MainFrame()
    {
        super("ZallaLix");
        // Stacks one row per stage, top to bottom in pipeline order; each row is a left-aligned
        // FlowLayout built by row().
        JPanel controls = new JPanel();
        controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
        controls.add(row(loadImageButton));
        controls.add(row(rasterButton, new JLabel("Levels"), levelsSpinner, new JLabel("Cutoff"), cutoffSpinner));
        controls.add(row(hierarchiesButton, new JLabel("Adjacency"), adjacencyCombo, hierarchiesProgress));
        // The graph row gets one spinner per criterion, ranging 0 to 1000 with default 1. Each is
        // labelled with the key that createGraph puts into the criteria map, so the label, spinner
        // and weights share index i.
        JPanel criteria = row(graphButton);
        for(int i = 0; i < CRITERIA.length; i++){
            criteriaSpinners[i] = new JSpinner(new SpinnerNumberModel(1, 0, 1000, 1));
            criteria.add(new JLabel(CRITERIA[i]));
            criteria.add(criteriaSpinners[i]);
        }
        controls.add(criteria);
        controls.add(row(graphProgress));
        controls.add(row(partitionButton, new JLabel("BSP threshold"), thresholdSpinner, partitionProgress));
        controls.add(row(treesButton, buildProgress));
        controls.add(row(filterButton, new JLabel("Min"), minSpinner, new JLabel("Max"), maxSpinner, filterLabel));
        controls.add(row(groundTruthButton, groundTruthLabel));
        controls.add(row(assessButton, assessmentLabel));
        controls.add(row(saveButton, orderCombo));

        // Each button only calls its stage method; refresh decides whether the button can be
        // clicked at all.
        loadImageButton.addActionListener(e -> loadImage());
        rasterButton.addActionListener(e -> createRaster());
        hierarchiesButton.addActionListener(e -> createHierarchies());
        graphButton.addActionListener(e -> createGraph());
        partitionButton.addActionListener(e -> partition());
        treesButton.addActionListener(e -> formTrees());
        filterButton.addActionListener(e -> filterTrees());
        groundTruthButton.addActionListener(e -> loadGroundTruth());
        assessButton.addActionListener(e -> assess());
        saveButton.addActionListener(e -> saveResults());
        // The graph is complete only when its bar reaches the maximum, which the background
        // thread of parallelCreateGraph reports.
        graphProgress.addChangeListener(e -> {
            // Change events fire on the thread that set the value, here the graph thread, so
            // invokeLater moves the Status update and refresh onto the event thread.
            if(graphProgress.getValue() == graphProgress.getMaximum()){
                SwingUtilities.invokeLater(() -> { status.createGraph(); refresh(); });
            }
        });

        add(controls, BorderLayout.WEST);
        // The picture sits in a scroll pane, so an image larger than the window can be scrolled.
        add(new JScrollPane(picture), BorderLayout.CENTER);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1400, 700);
        // Colours and enables the buttons from the initial Status before the window is shown.
        refresh();
    }

    private static JProgressBar progressBar()
    {
        JProgressBar bar = new JProgressBar();
        // Painting the string shows the text ZallaLix sets on the bar, such as "Done: 1 edges" in
        // ZallaLixTest.
        bar.setStringPainted(true);
        return bar;
    }

    private static JPanel row(Component... parts)
    {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for(Component part : parts){
            row.add(part);
        }
        return row;
    }

  //============================================================================
  // Stages
  //============================================================================

    private void loadImage()
    {
        // A cancelled dialog leaves everything unchanged and skips refresh.
        if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        try{
            // In ZallaLixTest, loadFromFile throws IOException for a file that is not an image.
            // When it does, Status is not advanced, the picture keeps its old icon and the message
            // is shown.
            zallaLix.loadFromFile(chooser.getSelectedFile());
            status.loadImage();
            picture.setIcon(new ImageIcon(zallaLix.getRaster().getImage()));
        }catch(IOException e){
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
        refresh();
    }

    private void createRaster()
    {
        // The spinners were built with int values, so getValue returns an Integer; lc and lco keep
        // these settings for the next Result.
        lc = (Integer) levelsSpinner.getValue();
        lco = (Integer) cutoffSpinner.getValue();
        // Changes how the loaded raster reads levels. As StatusTest shows, redoing this stage
        // sends the graph, tree and assessment stages back to prereqs.
        zallaLix.getRaster().setLevelCount(lc);
        zallaLix.getRaster().setLevelCutoff(lco);
        status.createRaster();
        // The picture switches from the raw image to the levels, drawn with the new level count.
        picture.setIcon(new ImageIcon(levelImage()));
        refresh();
    }

    private void createHierarchies()
    {
        // The selected item is the Integer 8 or 4; adj keeps it for the Result.
        adj = (Integer) adjacencyCombo.getSelectedItem();
        zallaLix.createHierarchies(adj);
        status.createHierarchies();
        refresh();
    }

    private void createGraph()
    {
        // Keys are the CRITERIA names and values the weights as doubles; with all defaults, each
        // of the five keys gets 1.0, the same map ZallaLixTest builds.
        HashMap<String, Double> criteria = new HashMap<>();
        for(int i = 0; i < CRITERIA.length; i++){
            weights[i] = (Integer) criteriaSpinners[i].getValue();
            criteria.put(CRITERIA[i], (double) weights[i]);
        }
        // Returns at once; the graph bar's listener marks the stage done.
        zallaLix.parallelCreateGraph(criteria);
    }

    private void partition()
    {
        // A Double, because the spinner's model was built from doubles; th keeps it for the
        // Result.
        th = (Double) thresholdSpinner.getValue();
        // "BSP" selects the partitioning method. In ZallaLixTest, threshold 1.0 keeps the A–B edge
        // and gives 2 partitions, while 3.0 cuts it and gives 3.
        zallaLix.partitionGraph("BSP", th);
        status.createPartitions();
        refresh();
    }

    private void formTrees()
    {
        // In ZallaLixTest this gives one tree per partition, topped at the partition's largest
        // centre.
        zallaLix.formTreesA();
        // One tree per partition, and no filter applied to them yet
        cs = zallaLix.getTrees().size();
        ps = 0;
        hs = 0;
        status.createTrees();
        // The picture now shows each tree's cells in its colour over the levels.
        picture.setIcon(new ImageIcon(treeImage()));
        refresh();
    }

    private void filterTrees()
    {
        // ps and hs keep the bounds for the Result. Each click filters the trees as they now
        // stand, so repeated clicks act on the already filtered set.
        ps = (Integer) minSpinner.getValue();
        hs = (Integer) maxSpinner.getValue();
        // The label shows the returned count, the number of trees removed.
        filterLabel.setText(zallaLix.filterTreesByCellCount(ps, hs) + " removed");
        status.filterTrees();
        picture.setIcon(new ImageIcon(treeImage()));
        refresh();
    }

    private void loadGroundTruth()
    {
        if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        try{
            // groundTrees returns the number of ground-truth points read, e.g. 1 for
            // AssessmentTest's image with a single red pixel.
            groundTruthLabel.setText(zallaLix.getAssessment().groundTrees(chooser.getSelectedFile()) + " ground-truth points");
            // Status advances only after a successful read; on IOException the message is shown
            // and the label keeps its old text.
            status.loadGroundTruth();
        }catch(IOException e){
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
        refresh();
    }

    private void assess()
    {
        Assessment assessment = zallaLix.getAssessment();
        // The current trees, filtered or not, become the measured set and are matched against the
        // ground truth loaded earlier. match must run before the three counts are read.
        assessment.measuredTrees(zallaLix.getTrees());
        assessment.match();
        int c = assessment.getMatch().size();
        int m = assessment.getMissed().size();
        int w = assessment.getWrong().size();
        status.performAssessment();
        assessmentLabel.setText("Matched " + c + ", missed " + m + ", wrong " + w);
        // The arguments follow Result's column order, which toString writes unchanged; the edge
        // count is read from zallaLix.graph at this moment.
        results.add(new Result(lc, lco, adj, weights[0], weights[1], weights[2], weights[3], weights[4], th,
                zallaLix.graph.getEdges().size(), cs, ps, hs, c, m, w));
        refresh();
    }

    private void saveResults()
    {
        if(chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
        // Sorting a copy keeps results in click order, so a later save can use another order.
        ArrayList<Result> sorted = new ArrayList<>(results);
        sorted.sort(COMPARATORS.get(orderCombo.getSelectedIndex()));
        // Try-with-resources closes the writer even when writing fails; PrintWriter(File) throws
        // FileNotFoundException, an IOException, when the file can't be opened.
        try(PrintWriter out = new PrintWriter(chooser.getSelectedFile())){
            for(Result result : sorted){
                // Writes one comma-separated line per Result, with the columns ResultTest shows.
                out.println(result.toString());
            }
        }catch(IOException e){
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

  //============================================================================
  // Display
  //============================================================================

    /**
     * Colours each stage's button by its Status; a stage runs while it is ready or available.
     */
    private void refresh()
    {
        // buttons and colors pair by index. The save button is absent here and is enabled from
        // results below.
        JButton[] buttons = {loadImageButton, rasterButton, hierarchiesButton, graphButton, partitionButton,
            treesButton, filterButton, groundTruthButton, assessButton};
        Color[] colors = {status.imageStatus, status.rasterStatus, status.hierarchiesStatus, status.graphStatus,
            status.partitionsStatus, status.treesStatus, status.filteredStatus, status.groundTruthStatus,
            status.assessmentStatus};
        for(int i = 0; i < buttons.length; i++){
            buttons[i].setBackground(colors[i]);
            buttons[i].setEnabled(colors[i] == Status.ready || colors[i] == Status.available);
        }
        // Ground truth starts unavailable and only loading it changes that.
        groundTruthButton.setEnabled(true);
        // Saving needs at least one assessment.
        saveButton.setEnabled(!results.isEmpty());
    }

    /*** Each pixel's level as grey ***/
    private BufferedImage levelImage()
    {
        Raster raster = zallaLix.getRaster();
        BufferedImage image = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_RGB);
        for(int x = 0; x < raster.getWidth(); x++){
            for(int y = 0; y < raster.getHeight(); y++){
                // Each pixel gets the grey for its level, scaled by the current level count.
                image.setRGB(x, y, Tools.rgbFromLevel(raster.getLevel(x, y), raster.getLevelCount()));
            }
        }
        return image;
    }

    /*** The levels with each tree's cells painted in its colour ***/
    private BufferedImage treeImage()
    {
        // Starting from the level image shows cells outside every tree as their level; tree cells
        // are then painted over in the tree's colour.
        BufferedImage image = levelImage();
        for(Tree tree : zallaLix.getTrees()){
            for(Cell cell : tree.getCells()){
                image.setRGB(cell.x, cell.y, tree.getColor().getRGB());
            }
        }
        return image;
    }

    public static void main(String[] args)
    {
        // The frame is built and shown on the event thread, as Swing components require.
        SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
    }
}
