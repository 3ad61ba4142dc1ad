/*
 * Tests getPieInformation, which splits an image around its centre into pie pieces and compares
 * the pieces by Pearson correlation. The command is checked by the outline it draws on a blank
 * 100x100 image. pieAnalysis and getAllPearsonData are checked on a synthetic cross, and
 * pearsonTable and getOptimalRotationSymmetry on hand-built matrices.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.junit.Test;

public class PieInformationTest extends PlugInTest {

	private final getPieInformation pie = new getPieInformation();

	@Test
	public void commandDrawsTwelvePieceOutlinesAroundTheCentre() {
		ImagePlus imp = IJ.createImage("pie", "8-bit black", 100, 100, 1);
		imp.show();
		run(pie, "", null);
		ImageProcessor ip = imp.getProcessor();
		// The centre and the points 25 pixels from it at 0, 90 and 180 degrees lie on piece edges
		// drawn at 255. (80,58) lies about 15 degrees from the 0-degree edge, inside the first
		// 30-degree piece.
		assertEquals(255, ip.get(50, 50));
		assertEquals(255, ip.get(75, 50)); // edge at 0 degrees
		assertEquals(255, ip.get(50, 75)); // edge at 90 degrees
		assertEquals(255, ip.get(25, 50)); // edge at 180 degrees
		assertEquals(0, ip.get(80, 58)); // inside the first piece
		assertEquals(0, ip.get(5, 5)); // outside the pie
	}

	/** a cross: four-fold symmetric, not eight-fold */
	private static ImagePlus cross() {
		ImagePlus imp = IJ.createImage("cross", "32-bit black", 101, 101, 1);
		ImageProcessor ip = imp.getProcessor();
		for (int x = 0; x < 101; x++)
			for (int y = 0; y < 101; y++)
				if (Math.abs(x - 50) < 8 || Math.abs(y - 50) < 8)
					ip.setf(x, y, 50 + Math.max(Math.abs(x - 50), Math.abs(y - 50)));
		return imp;
	}

	@Test
	public void crossHasFourFoldSymmetry() {
		ImagePlus imp = cross();
		// Four pieces, one row each; with arms every 90 degrees, neighbouring pieces correlate
		// perfectly.
		double[][] data = pie.pieAnalysis(imp, 4, 80);
		assertEquals(4, data.length);
		assertEquals(1, pie.getPearson(data[0], data[1]), 1e-6);
		pearsonTable[] tables = pie.getAllPearsonData(imp, 80);
		assertEquals(4, pie.getOptimalRotationSymmetry(tables));
		// At eight pieces the cross alternates arm and gap, so the average pair correlation is
		// expected to drop below 0.5.
		assertTrue(tables[3].avPearsonMinOne < 0.5); // eight pieces
	}

	@Test
	public void wedgeIsSampledWithoutItsOutline() {
		// A black image must give only zeros, so no outline is drawn into the sampled pixels.
		for (double[] rotation : pie.pieAnalysis(IJ.createImage("blank", "8-bit black", 100, 100, 1), 4, 80))
			for (double v : rotation)
				assertEquals(0, v, 0);
	}

	@Test
	public void pearsonFigures() {
		assertEquals(1, pie.getPearson(new double[] {1, 2, 3}, new double[] {2, 4, 6}), 1e-12);
		assertEquals(-1, pie.getPearson(new double[] {1, 2, 3}, new double[] {3, 2, 1}), 1e-12);
		// A constant series has zero variance, so the correlation is NaN.
		assertTrue(Double.isNaN(pie.getPearson(new double[] {1, 1, 1}, new double[] {1, 2, 3})));
		// table[i][j] compares rows i and j. The minimum −1 comes from rows 0 and 1, and the
		// maximum is rows 0 and 2 rather than the diagonal 1s.
		pearsonTable t = pie.getPearsons(new double[][] {{1, 2, 3}, {3, 2, 1}, {1, 2, 4}});
		assertEquals(-1, t.table[0][1], 1e-12);
		assertEquals(1, t.table[2][2], 1e-12);
		assertEquals(-1, t.minPearson, 1e-12);
		assertEquals(t.table[0][2], t.maxPearson, 1e-12);
	}

	@Test
	public void pearsonTableSummarisesWithoutTheDiagonal() {
		double[][] t = new double[4][4];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				t[i][j] = i == j ? 1 : 0.5;
		pearsonTable p = new pearsonTable(t);
		// With 1 on the diagonal and 0.5 elsewhere: the total is 4 + 12 × 0.5 = 10 and the average
		// 10 / 16 = 0.625. Without the diagonal, 6 / 12 = 0.5. The minimum and maximum also skip
		// the diagonal.
		assertEquals(10, p.totalPearson, 1e-12);
		assertEquals(6, p.totalPearsonMinOne, 1e-12);
		assertEquals(0.625, p.avPearson, 1e-12);
		assertEquals(0.5, p.avPearsonMinOne, 1e-12);
		assertEquals(6, p.totalPearsonDeviation, 1e-12);
		assertEquals(0.5, p.minPearson, 0);
		assertEquals(0.5, p.maxPearson, 0);
	}

	private static pearsonTable table(int n, double offDiagonal) {
		double[][] t = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				t[i][j] = i == j ? 1 : offDiagonal;
		return new pearsonTable(t);
	}

	@Test
	public void optimalSymmetryIsTheHighestAverageAndTheFirstOnTies() {
		// The off-diagonal averages are 0.2, 0.9 and 0.5, so the 6-piece table wins. On a 0.5 tie
		// the first table, 4 pieces, wins; the result is the table's size.
		assertEquals(6, pie.getOptimalRotationSymmetry(new pearsonTable[] {table(4, 0.2), table(6, 0.9), table(8, 0.5)}));
		assertEquals(4, pie.getOptimalRotationSymmetry(new pearsonTable[] {table(4, 0.5), table(8, 0.5)}));
	}
}
