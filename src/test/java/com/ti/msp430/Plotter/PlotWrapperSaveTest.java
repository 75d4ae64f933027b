/*
 * Fills a three-set PlotWrapper, saves it to a temporary CSV file and checks the rows read back.
 * The file should have a DataSet,Name,X,Y header, then one row per point, set by set in order. X
 * and Y are written as doubles, and Name is empty when the point has none.
 */
package com.ti.msp430.Plotter;

import static org.junit.Assert.assertEquals;

import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
* PlotWrapper.save writes a row for every point of every data set
***************************************************************************************************************/
public class PlotWrapperSaveTest {

	@Test
	public void saveWritesEveryPoint() throws Exception {
		PlotWrapper plot = new PlotWrapper(true, false);
		plot.setNumSets(3);
		for (int i = 0; i < 4; i++)
			plot.addPoint(0, new PlotPoint(i, i * 2, true), false);
		plot.addPoint(1, new PlotPoint(7, -1.5, true, null, "Flow"), false);
		// The point with false as its third argument is still saved, as row 6.
		plot.addPoint(2, new PlotPoint(8, 3, false), false);
		plot.addPoint(2, new PlotPoint(9, 4, true), false);

		File csv = File.createTempFile("plot", ".csv");
		csv.deleteOnExit();
		plot.save(csv);
		List<String> rows = Files.readAllLines(csv.toPath());
		assertEquals("DataSet,Name,X,Y", rows.get(0));
		// The header plus 4 + 1 + 2 points.
		assertEquals(1 + 7, rows.size());
		// Rows 1 to 4 hold set 0, so row 4 is its last point, with x 3 and y 2*3.
		assertEquals("0,,3.0,6.0", rows.get(4));
		// The fifth constructor argument is written as the Name column.
		assertEquals("1,Flow,7.0,-1.5", rows.get(5));
		assertEquals("2,,9.0,4.0", rows.get(7));
	}

	@Test
	public void replacedSetKeepsItsPlaceAndEmptyFirstSetSavesTheRest() throws Exception {
		PlotWrapper plot = new PlotWrapper(true, false);
		plot.setNumSets(3);
		// Set 0 stays empty and writes no rows.
		plot.addPoint(1, new PlotPoint(1, 2, true), false);
		Vector<PlotPoint> replaced = new Vector<PlotPoint>();
		replaced.add(new PlotPoint(3, 4, true));
		// Replacing set 2's vector keeps its rows after those of set 1 in the output.
		plot.setPointVector(2, replaced);

		File csv = File.createTempFile("plot", ".csv");
		csv.deleteOnExit();
		plot.save(csv);
		assertEquals(Arrays.asList("DataSet,Name,X,Y", "1,,1.0,2.0", "2,,3.0,4.0"), Files.readAllLines(csv.toPath()));
	}
}
