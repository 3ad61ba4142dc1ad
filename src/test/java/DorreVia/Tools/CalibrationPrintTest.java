package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;

import org.junit.Test;

/** Test's main, which opens its fixed path: relative here, so the test puts the image under the working folder */
public class CalibrationPrintTest {

	@Test
	public void mainPrintsCalibrationBeforeAndAfterRescaling() {
		new File("E:/Temp/srrf").mkdirs();
		ImagePlus imp = IJ.createImage("4test", "8-bit black", 8, 8, 2);
		imp.getCalibration().pixelWidth = 0.25;
		imp.getCalibration().pixelHeight = 0.5;
		imp.getCalibration().pixelDepth = 2;
		IJ.saveAsTiff(imp, "E:/Temp/srrf/4test.tif");
		String printed = PlugInTest.printed(() -> DorreVia.Tools.Test.main(new String[0]));
		assertEquals("0.5 0.25 2.0 0.05 0.5 0.2", printed.trim().replaceAll("\\s+", " "));
	}
}
