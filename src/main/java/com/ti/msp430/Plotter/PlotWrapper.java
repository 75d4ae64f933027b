/*
 * Extends the Plot component with helpers that pass axis range settings to the bottom (X) and left
 * (Y) scales, read and replace each dataset's point vector by index, and export every dataset as
 * CSV. Datasets live in the inherited _points vector, which holds one Vector of PlotPoint per set
 * index. getPointVector, setPointVector, recalculateAxis and save all read that shared structure.
 * Every addPoint variant goes through addDirectPoint, which hands the point to the superclass. A
 * nested file filter limits choosers to .plt, .xml and .csv names, and main runs a two-stage demo
 * that ends by writing plot.csv.
 */
package com.ti.msp430.Plotter;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Plotter.ptplot.ChangeDataEventListener;
import com.ti.msp430.Plotter.ptplot.DataInfoEventListener;
import com.ti.msp430.Plotter.ptplot.Plot;
import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class PlotWrapper extends Plot {

    private static final long serialVersionUID = -9090098502949274542L;
    long plotChunk = 1;
    boolean isFull = false, isEmpty = true;
    /**
     * Created empty by the three-argument constructor; dispose empties it and sets it to null, so
     * nothing may use it after dispose.
     */
    Vector pointBuffer;

    /**
     * Always accepts directories so a chooser can still browse folders. Any other file is judged
     * by the text from its last dot, ignoring case.
     */
    static class PLTOrXMLOrCSVFileFilter extends FileFilter {

        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }

            String filename = file.getName();
            // Only the last suffix counts: "data.CSV" gives ".CSV" and is accepted, "data.csv.bak"
            // gives ".bak" and is rejected, and a name with no dot is rejected.
            int idx = filename.lastIndexOf('.');
            String ext = null;

            if (idx == -1) {
                return false;
            } else {
                ext = filename.substring(idx);
            }

            if (ext != null) {
                if (ext.equalsIgnoreCase(".plt") || ext.equalsIgnoreCase(".xml") || ext.equalsIgnoreCase(".csv")) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        public String getDescription() {
            return ".plt, .xml and .csv files";
        }
    }

    /**
     * All constructors end in the three-argument one; the defaults are a chunk of 1, Y label on
     * the left and X label not on the bottom.
     */
    public PlotWrapper(long pointsToPlot) {
        this(pointsToPlot, true, false);
    }

    public PlotWrapper() {
        this(1, true, false);
    }

    /**
     * The superclass must be built first, then the chunk is stored and an empty point buffer is
     * made.
     */
    public PlotWrapper(long pointsToPlot, boolean yLabelOnLeft, boolean xLabelOnBottom) {
        super(yLabelOnLeft, xLabelOnBottom);
        plotChunk = pointsToPlot;
        pointBuffer = new Vector();
    }

    public PlotWrapper(boolean yLabelOnLeft, boolean xLabelOnBottom) {
        this(1, yLabelOnLeft, xLabelOnBottom);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    /**
     * For a valid index it returns the plot's own stored vector, so changes to it change the plot.
     * If _points is null or the index is too large, it returns a new empty Vector that is not
     * attached to the plot. A negative index passes the size check and elementAt throws.
     */
    public Vector getPointVector(int set) {
        Vector pointVector = new Vector();
        if (_points != null) {
            if (_points.size() > set) {
                return _points.elementAt(set);
            }
        }
        return pointVector;
    }

    /**
     * Removes the set and then inserts the new vector at the same index, so every other set keeps
     * its index. If _points is null or the index is out of range, nothing happens.
     */
    public void setPointVector(int set, Vector pv) {
        if (_points != null) {
            if (_points.size() > set) {
                _points.removeElementAt(set);
                _points.insertElementAt(pv, set);
            }
        }
    }

    /**
     * Arguments are X first, then Y. X goes to bottomScale and Y goes to leftScale.
     */
    public void setGraphMax(double xmax, double ymax) {
        this.bottomScale.setMax(xmax);
        this.leftScale.setMax(ymax);
    }

    public void setGraphMin(double xmin, double ymin) {
        StaticInfo.debug("PlotWrapper.setGraphMin");
        this.bottomScale.setMin(xmin);
        this.leftScale.setMin(ymin);
    }

    public void setManMinMaxY(double ymin, double ymax) {
        StaticInfo.debug("PlotWrapper.setManMinMaxY");
        this.leftScale.setManMin(ymin);
        this.leftScale.setManMax(ymax);
    }

    public void setManMinMaxX(double xmin, double xmax) {
        StaticInfo.debug("PlotWrapper.setManMinMaxX");
        this.bottomScale.setManMin(xmin);
        this.bottomScale.setManMax(xmax);
    }

    /**
     * Only the manual maximum of the X scale is set to the given range, and the manual minimum is
     * left unchanged; for example, 500 makes the manual X maximum 500.
     */
    public void setManXRange(double xrange) {
        StaticInfo.debug("PlotWrapper.setManXRange");
        this.bottomScale.setManMax(xrange);
    }

    /**
     * Each axis takes its own flag, so X can be manual while Y stays automatic.
     */
    public void setRangeType(boolean isManualX, boolean isManualY) {
        StaticInfo.debug("PlotWrapper.setRangeType");
        this.bottomScale.setRangeType(isManualX);
        this.leftScale.setRangeType(isManualY);
    }

    public void useColor(boolean mode) {
        _usecolor = mode;
    }

    @Override
    public void addPoint(int set, PlotPoint point, boolean repaint) {
        StaticInfo.debug("PlotWrapper.addPoint",4);
        addDirectPoint(set, point, repaint);
    }

    public void addPoint(int set, PlotPoint point) {
        addDirectPoint(set, point, true);
    }

    public void addDirectPoint(int set, PlotPoint point) {
        addDirectPoint(set, point, true);
    }

    /**
     * point.getValue() is called first, so a null point throws before the superclass sees it. The
     * point is stored by super.addPoint with the caller's repaint flag.
     */
    public void addDirectPoint(int set, PlotPoint point, boolean repaint) {
        StaticInfo.debug("PlotWrapper.addDirectPoint",4);
        double min = Double.MIN_VALUE;
        double max = Double.MAX_VALUE;
        double val = point.getValue();

        if (val > min) {
            max = val;
        }

        if (val < max) {
            min = val;
        }

        super.addPoint(set, point, repaint);
    }

    public boolean getResizeUpdate() {
        return false;
    }

    /**
     * Zooms from the first point stored in the set to the given point. For example, a first point
     * (0, 0) and a point (500, -300) give zoomToData(0, 500, 0, -300). The set must already hold
     * at least one point, because elementAt(0) on an empty vector throws.
     */
    public void recalculateAxis(int set, PlotPoint point) {
        StaticInfo.debug("PlotWrapper.recalculateAxis");
        Vector points = _points.elementAt(set);
        if (points != null) {
            PlotPoint pFirst = (PlotPoint) points.elementAt(0);
            super.zoomToData(pFirst.getTimeValue(), point.getTimeValue(), pFirst.getValue(), point.getValue());
        }
    }

    @Override
    public void addDataInfoEventListener(DataInfoEventListener listener) {
        super.addDataInfoEventListener(listener);
    }

    @Override
    public void removeDataInfoEventListener(DataInfoEventListener listener) {
        super.removeDataInfoEventListener(listener);
    }

    @Override
    public void addChangeDataEventListener(ChangeDataEventListener listener) {
        super.addChangeDataEventListener(listener);
    }

    @Override
    public void removeChangeDataEventListener(ChangeDataEventListener listener) {
        super.removeChangeDataEventListener(listener);
    }

    @Override
    public void setMeasureActive(boolean active) {
        super.setMeasureActive(active);
    }

    /**
     * Superclass cleanup runs first. The null check on the buffer means a second call does not
     * fail on this buffer.
     */
    @Override
    public void dispose() {

        StaticInfo.debug("PlotWapper.dispose called");

        super.dispose();

        if (pointBuffer != null) {
            if (!pointBuffer.isEmpty()) {
                pointBuffer.removeAllElements();
            }
        }
        pointBuffer = null;
    }
    
    /**
     * Writes a header and then one row per point: dataset index, signal name (empty when null), X
     * from getTimeValue and Y from getValue. A point (100, -37.5) with no name in set 2 becomes
     * "2,,100.0,-37.5". A null file writes nothing. FileWriter replaces any existing file, and the
     * finally block closes the writer even if a write fails.
     */
    public void save(File fileToWriteTo) throws IOException
            {
        if (fileToWriteTo != null) {
            FileWriter streamToWriteTo = new FileWriter(fileToWriteTo);
            try {
                streamToWriteTo.append("DataSet,Name,X,Y" + "\n");
            
                // Dump one line per point of every dataset.
                Vector pointVec;
                // Iterate over the number of datasets
                for (int i = 0; i < this._points.size(); i++) {
                    // Grab plot point vec.
                    pointVec = this.getPointVector(i);
                    // Iterate over plot subvector
                    for (int j = 0; j < pointVec.size(); j++) {
                        // The cast assumes that each dataset vector holds only PlotPoint objects.
                        PlotPoint point = (PlotPoint) pointVec.elementAt(j);
                        // Create the output string
                        streamToWriteTo.append(Integer.toString(i)); // DataSet index
                        streamToWriteTo.append(","); // Blank for now
                        // Without this check a null name would be written as the text "null" by
                        // append.
                        if(point.getSigName() != null)
                            streamToWriteTo.append(point.getSigName()); // Signal name
                        else
                            streamToWriteTo.append(""); // Write out an empty string so the delimiter is intact
                        streamToWriteTo.append(","); // Delimiter
                        streamToWriteTo.append(Double.toString(point.getTimeValue())); // X value
                        streamToWriteTo.append(","); // Delimiter
                        streamToWriteTo.append(Double.toString(point.getValue())); // Y value
                        streamToWriteTo.append("\n"); // new line
                    }
                }
                streamToWriteTo.flush();
            } finally {
                streamToWriteTo.close();
            }
        }
    }
    
    /**
     * Stage one shows three sets of random line data that zoom out step by step. Stage two shows
     * five fixed sets in bar, outline bar, top-line bar and point styles with text labels on the X
     * axis, and then saves them.
     */
    public static void main(String[] args) {
        PlotWrapper wrapper = new PlotWrapper(true, false);
        wrapper.setTitle("Test Plot");

        JFrame frame = new JFrame("Testing PlotWrapper");
        frame.getContentPane().add(wrapper);

        Dimension dim = new Dimension(500, 500);
        frame.setSize(dim.width, dim.height);
        frame.setVisible(true);

        wrapper.setXLabel("X Axis");
        wrapper.setYLabel("Y Axis");
        wrapper.setBottomScaleFormat("NORMAL");
        wrapper.setLeftScaleFormat("NORMAL");
        wrapper.setHorizontalGrid(true);
        wrapper.setVerticalGrid(true);
        wrapper.setConnected(true);
        wrapper.setMarksStyle("various");
        // Traces are erased before the set count is fixed, and the seed points below are added
        // only after the sets exist.
        wrapper.eraseAllTraces(); // Erased all traces
        wrapper.setNumSets(3); // Set the number of datasets

        // Seed the plotter with point, giving each dataset a blank point
        wrapper.addPoint(0, new PlotPoint(0, 0, false), false);
        wrapper.addPoint(1, new PlotPoint(0, 0, false), false);
        wrapper.addPoint(2, new PlotPoint(0, 0, false), false);

        // Add some point to self zoom
        for (int i = 1; i < 15; i++) {
            // For each step i from 1 to 14, each of the three sets gets the point x = i*100 with a
            // random Y between -1000 and 1000. For example, step 3 adds x = 300. After each step
            // the view zooms out to all the data and the thread pauses for half a second.
            for (int j = 0; j < 3; j++) {
                int sign;
                if (Math.random() < .5) {
                    sign = -1;
                } else {
                    sign = 1;
                }
                wrapper.addPoint(j, new PlotPoint(i * 100, sign * Math.random() * 1000, true), false);
            }
            wrapper.fullZoomOut(true);
            // Sleep for .5 of a second to get a bit of animation
            try {
                // An interruption only cuts short this pause, and the loop carries on.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }

        // Begins the second stage, which replaces the first stage's sets with five new ones.
        wrapper.setViewPortSize(new Dimension(100, 100));
        wrapper.eraseAllTraces(); // Erased all traces
        wrapper.setNumSets(5); // Set the number of datasets
        wrapper.setPointsPersistence(wrapper.getNumSets());
        wrapper.setBars(.5, 0);
        // The call arguments give sets 0 and 1 the same filled bar style and different last flags;
        // each of the other three sets gets its own style.
        wrapper.setDrawStyle(0, Plot.Style.BAR, false, Plot.Marks.NONE, true);
        wrapper.setDrawStyle(1, Plot.Style.BAR, false, Plot.Marks.NONE, true);
        wrapper.setDrawStyle(2, Plot.Style.NO_FILL_BAR, false, Plot.Marks.NONE, false);
        wrapper.setDrawStyle(3, Plot.Style.TOP_LINE_BAR, false, Plot.Marks.DOTS, false);
        wrapper.setDrawStyle(4, Plot.Style.POINT, true, Plot.Marks.VARIOUS, false);

        // Switches the X axis to labels taken from the array below instead of numbers.
        wrapper.bottomScale.setScaleFormat("USER_TEXT");
        String[] scaleValues = {"", "1", "2", "3", ""};
        wrapper.bottomScale.setTextScaleValues(scaleValues);

        // Only sets 0 and 1 get explicit colors.
        wrapper.setColor(0, Color.red);
        wrapper.setColor(1, Color.blue);

        // Seed plotter and give each dataset a blank point
        wrapper.addPoint(0, new PlotPoint(0, 0, false), false);
        // Each set gets an (0, 0) seed point, as in the first stage.
        wrapper.addPoint(1, new PlotPoint(0, 0, false), false);
        wrapper.addPoint(2, new PlotPoint(0, 0, false), false);
        wrapper.addPoint(3, new PlotPoint(0, 0, false), false);
        wrapper.addPoint(4, new PlotPoint(0, 0, false), false);

        // Add points to the plotter
        wrapper.addPoint(0, new PlotPoint(1, 5, false), false);
        // Sets 2, 3 and 4 get several points each. Set 4 gets the Y values 12, 11 and 12, and its
        // points are built with true as the third argument while the bar sets use false.
        wrapper.addPoint(1, new PlotPoint(1, 1, false), false);
        wrapper.addPoint(2, new PlotPoint(1, 5, false), false);
        wrapper.addPoint(3, new PlotPoint(1, 5, false), false);
        wrapper.addPoint(4, new PlotPoint(1, 12, true), false);
        wrapper.addPoint(2, new PlotPoint(2, 15, false), false);
        wrapper.addPoint(4, new PlotPoint(2, 11, true), false);
        wrapper.addPoint(3, new PlotPoint(3, 11, false), false);
        wrapper.addPoint(4, new PlotPoint(3, 12, true), false);
        wrapper.addPoint(0, new PlotPoint(4, 0, false), false);

        // Zooms out to fit all five sets before the data is saved.
        wrapper.fullZoomOut(true);
        
        // Save out the file
        try {
            StaticInfo.debug("Writing plot.csv");
            // The path is relative, so the file goes to the working directory. An IOException is
            // logged at SEVERE level and is not thrown again.
            wrapper.save(new File("plot.csv"));
        } catch (IOException ex) {
            Logger.getLogger(PlotWrapper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
