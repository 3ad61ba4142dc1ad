/*
 * Tests Local_Curvature through its run method and through its public helpers. A 40-pixel circle
 * (radius 20) should average near 1/20 = 0.05, and a 20-pixel one near 0.1. The Curvatures image
 * should be 32-bit, with a red-black-green lookup table over −0.5 to 0.5. The helper tests pin
 * down the sign rule of getPointKappa, the wrap-around of neighbour indices in get3PointValues,
 * the zeros returned for short curves, and the NaN handling in the summary.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.frame.RoiManager;
import ij.process.FloatPolygon;
import ij.process.LUT;

import org.junit.Test;

public class LocalCurvatureTest extends PlugInTest {

	private final Local_Curvature lc = new Local_Curvature();

	@Test
	public void curvatureOfTheCurrentRoiGivesTableAndImage() {
		ImagePlus imp = IJ.createImage("c", "8-bit black", 100, 100, 1);
		imp.show();
		imp.setRoi(new OvalRoi(30, 30, 40, 40));
		// The arg 5 is the same number passed directly to calculateRoiManagerCurves further down.
		run(lc, "5", null);
		ResultsTable rt = ResultsTable.getResultsTable("Roi Curvature data");
		assertEquals(1, rt.size());
		assertEquals(0.05, rt.getValue("Avg curvature", 0), 0.01);
		assertTrue(rt.getValue("Min curvature", 0) > 0);
		ImagePlus curv = WindowManager.getImage("Curvatures");
		assertEquals(32, curv.getBitDepth());
		// (50,30) is the top of the oval's outline, so curvature is expected to be written at
		// outline pixels.
		assertEquals(0.05, curv.getProcessor().getf(50, 30), 0.02);
		LUT lut = curv.getProcessor().getLut();
		assertEquals(255, lut.getRed(0));
		assertEquals(0, lut.getGreen(0));
		// With the display range −0.5 to 0.5, index 0 (red) shows the most negative curvature, 128
		// (black) shows zero and 255 (green) the most positive.
		assertEquals(0, lut.getRed(128) + lut.getGreen(128) + lut.getBlue(128));
		assertEquals(255, lut.getGreen(255));
		assertEquals(-0.5, curv.getDisplayRangeMin(), 0);
		assertEquals(0.5, curv.getDisplayRangeMax(), 0);
	}

	@Test
	public void noRoiIsRefused() {
		IJ.createImage("c", "8-bit black", 100, 100, 1).show();
		// The message reaches standard output because no ImageJ window is open, so run returns it.
		assertEquals("ROI needed", run(lc, "5", null).trim());
		assertNull(WindowManager.getImage("Curvatures"));
	}

	@Test
	public void everyRoiOfTheManagerIsMeasured() {
		ImagePlus imp = IJ.createImage("c", "8-bit black", 100, 100, 1);
		RoiManager rm = new RoiManager();
		rm.add(imp, new PolygonRoi(new OvalRoi(10, 10, 20, 20).getFloatPolygon(), Roi.POLYGON), -1);
		rm.add(imp, new PolygonRoi(new OvalRoi(40, 40, 40, 40).getFloatPolygon(), Roi.POLYGON), -1);
		Object[] res = lc.calculateRoiManagerCurves(imp, rm, 5);
		double[][] summary = (double[][]) res[1];
		// Summary rows follow the manager order, and column 0 is compared with 1/radius: 1/10 for
		// the first oval, 1/20 for the second.
		assertEquals(0.1, summary[0][0], 0.02);
		assertEquals(0.05, summary[1][0], 0.01);
		assertEquals("Curvatures", ((ImagePlus) res[0]).getTitle());
	}

	private static final FloatPolygon SQUARE = new FloatPolygon(new float[] {0, 2, 2, 0}, new float[] {0, 0, 2, 2});

	@Test
	public void signFollowsWhetherTheChordMidpointLiesInside() {
		double[][] vals = {{0, 1, 2}, {1, 0, 1}}; // centre (1,1), radius 1
		float[] unused = new float[0];
		// The chord midpoint of the first and last points is (1,1), which lies inside the 0..2
		// square and gives +1. Against the far triangle the midpoint is outside, which gives −1.
		assertEquals(1, lc.getPointKappa(vals, unused, unused, SQUARE), 1e-12);
		FloatPolygon away = new FloatPolygon(new float[] {5, 6, 6}, new float[] {5, 5, 6});
		assertEquals(-1, lc.getPointKappa(vals, unused, unused, away), 1e-12);
		// Three points on a vertical line are expected to give NaN, while the diagonal points
		// below give 0.
		assertTrue(Double.isNaN(lc.getPointKappa(new double[][] {{1, 1, 1}, {0, 1, 2}}, unused, unused, SQUARE)));
		assertEquals(0, lc.getPointKappa(new double[][] {{0, 1, 2}, {0, 1, 2}}, unused, unused, SQUARE), 0); // straight
	}

	@Test
	public void tooShortCurvesGiveZerosAndNeighboursWrapAround() {
		// With only three points and 3 as the third argument, every point is expected to get 0.
		assertArrayEquals(new double[] {0, 0, 0}, lc.calculateLocal3PointCurvature(new float[] {0, 1, 2}, new float[] {0, 1, 0}, 3, SQUARE), 0);
		float[] xs = new float[100];
		float[] ys = new float[100];
		for (int i = 0; i < 100; i++) {
			xs[i] = i;
			ys[i] = -i;
		}
		// Point 2 with step 5 on 100 points: 2 − 5 wraps to 97 and 2 + 5 = 7. Since y = −x, the y
		// row is −97, −2, −7.
		double[][] v = lc.get3PointValues(xs, ys, 2, 5);
		assertArrayEquals(new double[] {97, 2, 7}, v[0], 0);
		assertArrayEquals(new double[] {-97, -2, -7}, v[1], 0);
	}

	@Test
	public void summaryLeavesNaNOutOfMinAndMax() {
		// NaN is skipped, so the minimum is −1 and the maximum is 4.
		double[] s = lc.summarizeCurvatures(new double[] {1, Double.NaN, -1, 4});
		assertEquals(-1, s[1], 0);
		assertEquals(4, s[2], 0);
	}
}
