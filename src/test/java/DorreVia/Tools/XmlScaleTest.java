/*
 * Tests readXMLAttribute and readScaleMZ16 on small XML files in a temporary folder, answering
 * their file chooser from a helper thread. 2.5E-6 metres per pixel is expected to be printed as
 * written and set on the active image as 2.5 micron.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** readXMLAttribute and readScaleMZ16, each answered through its file chooser */
public class XmlScaleTest extends PlugInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File xml() throws Exception {
		File f = tmp.newFile("scale.xml");
		// The element name is lowercase here and name below finds Name, so lookup is expected to
		// ignore case.
		Files.write(f.toPath(), "<Image><Name>Auxin</Name><xmetresperpixel>2.5E-6</xmetresperpixel></Image>".getBytes("UTF-8"));
		return f;
	}

	@Test
	public void commandShowsTheMetresPerPixel() throws Exception {
		// Called before run, since the helper thread polls for a showing chooser up to 300 times,
		// 100 ms apart.
		answerChooser(xml());
		assertEquals("2.5E-6", run(new readXMLAttribute(), "", null).trim());
	}

	@Test
	public void aFileWithoutTheValueIsReported() throws Exception {
		File f = tmp.newFile("none.xml");
		Files.write(f.toPath(), "<Image><Name>Auxin</Name></Image>".getBytes("UTF-8"));
		answerChooser(f);
		assertEquals("No XMetresPerPixel value found", run(new readXMLAttribute(), "", null).trim());
	}

	@Test
	public void anyElementIsReadAndAMissingOneGivesNull() throws Exception {
		readXMLAttribute r = new readXMLAttribute();
		String path = xml().getPath();
		assertNull(r.readXMLattribute(path, "Missing"));
		assertEquals("Auxin", r.readXMLattribute(path, "name"));
	}

	@Test
	public void scaleOfTheActiveImageIsSetInMicrons() throws Exception {
		ImagePlus imp = IJ.createImage("a", "8-bit black", 10, 10, 1);
		imp.show();
		answerChooser(xml());
		run(new readScaleMZ16(), "", null);
		assertEquals("micron", imp.getCalibration().getUnit());
		// 2.5E-6 metres is 2.5 microns.
		assertEquals(2.5, imp.getCalibration().pixelWidth, 1e-9);
	}
}
