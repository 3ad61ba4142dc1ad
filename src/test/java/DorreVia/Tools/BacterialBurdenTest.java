/*
 * Checks the summary tables of the two extracellular bacterial burden plug-ins on a synthetic
 * two-channel, four-slice hyperstack with one filled square per channel in slices 2 and 3. The 3D
 * plug-in is expected to report pixel counts summed over slices, and to fill a combined table and
 * close its inputs when several images are open. The 2D plug-in is expected to report areas,
 * integrated densities and means of a projection.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import org.junit.Test;

/** ExtracellularBacterialBurden and ExtracellularBacterialBurden2D */
public class BacterialBurdenTest extends PlugInTest {

	/** green 20x20 square at (10,10), red one at (20,20), in slices 2 and 3 of four */
	private static ImagePlus bacteria(String title) {
		ImageStack st = new ImageStack(64, 64);
		for (int z = 1; z <= 4; z++)
			for (int c = 1; c <= 2; c++) {
				ByteProcessor ip = new ByteProcessor(64, 64);
				if (z == 2 || z == 3) {
					// c * 10 puts channel 1 (value 200) at (10,10) and channel 2 (value 100) at
					// (20,20), so the squares overlap on a 10x10 patch before any blurring.
					ip.setRoi(c * 10, c * 10, 20, 20);
					ip.setValue(c == 1 ? 200 : 100);
					ip.fill();
				}
				st.addSlice(ip);
			}
		ImagePlus imp = new ImagePlus(title, st);
		// Slices were added channel first within each z, which is the order ImageJ expects for two
		// channels by four slices.
		imp.setDimensions(2, 4, 1);
		imp.setOpenAsHyperStack(true);
		imp.show();
		return imp;
	}

	// the blur widens each 400-pixel square to 572 pixels of mask, 194 of them shared
	@Test
	public void burdenOfOneImage() {
		bacteria("one");
		run(new ExtracellularBacterialBurden(), "", null);
		ResultsTable rt = ResultsTable.getResultsTable("Summary");
		// 1144 is the 572 mask pixels per square times the two slices that hold squares. 388 is
		// the 194 shared pixels times two, and the burden is red minus co-localising: 1144 - 388 =
		// 756.
		assertEquals(1144, rt.getValue("Red pixels", 0), 0);
		assertEquals(1144, rt.getValue("Green pixels", 0), 0);
		assertEquals(388, rt.getValue("Co-localizing pixels", 0), 0);
		assertEquals(1144 - 388, rt.getValue("Actual bacterial burden", 0), 0);
	}

	@Test
	public void burdenOfSeveralImagesIsCombined() {
		bacteria("one");
		bacteria("two");
		run(new ExtracellularBacterialBurden(), "", null);
		ResultsTable rt = ResultsTable.getResultsTable("Combined data");
		assertEquals(2, rt.size());
		assertEquals("one", rt.getStringValue("Image name", 0));
		assertEquals("two", rt.getStringValue("Image name", 1));
		assertEquals(756, rt.getValue("Actual bacterial burden", 1), 0);
		// All input images are expected to be closed after several are processed.
		assertEquals(0, ij.WindowManager.getImageCount());
	}

	@Test
	public void burdenOnProjections() {
		bacteria("one");
		run(new ExtracellularBacterialBurden2D(), "", null);
		ResultsTable rt = ResultsTable.getResultsTable("Summary");
		assertEquals(572, rt.getValue("Red area", 0), 0);
		// 80000 matches a sum of the two slices, 200 per pixel over 400 pixels. The mean spreads
		// it over the 572-pixel mask: 80000 / 572 ≈ 139.86.
		assertEquals(100 * 400 * 2, rt.getValue("Red IntDen", 0), 1);
		assertEquals(80000 / 572.0, rt.getValue("Red mean", 0), 0.01);
		assertEquals(572, rt.getValue("Green area", 0), 0);
		assertEquals(194, rt.getValue("Coloc Red area", 0), 0);
	}
}
