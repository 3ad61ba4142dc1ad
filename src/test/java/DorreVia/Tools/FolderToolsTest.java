/*
 * Runs two folder-based plug-ins on images written into a temporary folder. RedGreenRatio gets two
 * RGB TIFFs and a text file through macro options, and is checked for its per-object table values
 * and for a CSV written beside the images. MultiSurf gets two 16-bit stacks and is checked for
 * two-channel merged images with magnified size and scaled calibration. Class setup copies the jar
 * holding the class named SRRF_Analysis into a plugins folder named by the plugins.dir property.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.measure.ResultsTable;
import ij.process.ColorProcessor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** RedGreenRatio and MultiSurf, which work through a folder of images */
public class FolderToolsTest extends PlugInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** ImageJ finds the "SRRF Analysis" stand-in through the stubs jar's plugins.config, as when installed */
	@BeforeClass
	public static void installStandIn() throws Exception {
		// A fresh temporary parent for each class run means the plugins folder starts empty;
		// nothing here deletes it afterwards.
		File plugins = Files.createTempDirectory("ij").resolve("plugins").toFile();
		plugins.mkdir();
		File jar = new File(SRRF_Analysis_location());
		Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Set in class setup, before any plug-in in these tests runs.
		System.setProperty("plugins.dir", plugins.getPath());
	}

	private static String SRRF_Analysis_location() throws Exception {
		// Gives the path from which SRRF_Analysis was loaded; the copy above treats that path as a
		// single file.
		return Class.forName("SRRF_Analysis").getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
	}

	@Test
	public void redGreenRatioPerObject() throws Exception {
		File dir = tmp.newFolder("cells");
		ColorProcessor cp = new ColorProcessor(60, 40);
		cp.setColor(new java.awt.Color(50, 100, 100)); // red 50, green 100, blue marks the object
		// A 20x10 rectangle at (5,8) gives the expected area 200, top left x 5 and bottom right y
		// 8 + 10 = 18.
		cp.fillRect(5, 8, 20, 10);
		IJ.saveAsTiff(new ImagePlus("cells", cp), new File(dir, "cells.tif").getPath());
		IJ.saveAsTiff(new ImagePlus("none", new ColorProcessor(60, 40)), new File(dir, "none.tif").getPath());
		// Only two rows are expected, one per TIFF, so this file must add none.
		new File(dir, "notes.txt").createNewFile();
		run(new RedGreenRatio(), "", "select=[" + dir + "] file=tif background=12 max=150 minimum=100");
		ResultsTable rt = ResultsTable.getResultsTable("Data");
		// The two images may be listed in either order, so the row for cells.tif is looked up by
		// name.
		int row = "cells.tif".equals(rt.getStringValue("Image name", 0)) ? 0 : 1;
		assertEquals(2, rt.size()); // an image without objects leaves an empty row
		assertEquals(200, rt.getValue("Area", row), 0);
		assertEquals(50, rt.getValue("Red_mean", row), 0);
		assertEquals(100, rt.getValue("Green_max", row), 0);
		assertEquals(2, rt.getValue("Green_red_ratio", row), 0);
		assertEquals(0.5, rt.getValue("Red_Green_ratio", row), 0);
		assertEquals(5, rt.getValue("Top left x", row), 0);
		assertEquals(18, rt.getValue("Bottom right y", row), 0);
		// The CSV saved into the folder is expected to hold as many rows as the Data table.
		assertEquals(rt.size(), ResultsTable.open(new File(dir, "GreenRedResults.csv").getPath()).size());
	}

	@Test
	public void cancellingTheFolderChooserAnalysesNothing() {
		answerChooser(null);
		run(new RedGreenRatio(), "", null);
		// No Data window means the run stopped at the cancelled chooser.
		assertNull(WindowManager.getWindow("Data"));
	}

	@Test
	public void multiSurfMergesEachImageWithItsSuperResolution() throws Exception {
		File dir = tmp.newFolder("srrf");
		for (int i = 1; i <= 2; i++) {
			// Widths 16 and 32 with height 12 and three slices each. pixelWidth 0.5 lets the test
			// check the calibration scaling.
			ImagePlus imp = IJ.createImage("im" + i, "16-bit ramp", 16 * i, 12, 3);
			imp.getCalibration().pixelWidth = 0.5;
			IJ.saveAsTiff(imp, new File(dir, "im" + i + ".tif").getPath());
		}
		run(new MultiSurf(), "", "please=[" + dir + "]");
		assertEquals(2, WindowManager.getImageCount());
		for (int id : WindowManager.getIDList()) {
			ImagePlus merged = WindowManager.getImage(id);
			assertEquals(2, merged.getNChannels());
			// The height is 12 × 5 = 60, and the pixel width is 0.5 / 5 = 0.1.
			assertEquals(60, merged.getHeight()); // magnified 5 times
			assertEquals(0.1, merged.getCalibration().pixelWidth, 1e-12);
		}
	}
}
