/*
 * Checks that the teaching plug-ins open their images, and that Get_Dots writes its files into a
 * chosen folder or writes nothing when the chooser is cancelled. Each test runs a plug-in through
 * PlugInTest.run and then looks at the current image or at the printed text.
 */
package DorreVia.Teaching;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.PlugIn;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TeachingTest extends PlugInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs with no macro options and takes whichever image became current, so it relies on the
	 * plug-in showing the image it opens.
	 */
	private static ImagePlus shown(PlugIn p) {
		run(p, "", null);
		return IJ.getImage();
	}

	/**
	 * A maximum of 0 means every pixel of every checked image is black.
	 */
	private static void assertBlank(ImagePlus imp, String title, int slices) {
		assertEquals(title, imp.getTitle());
		assertEquals(slices, imp.getStackSize());
		assertEquals(64, imp.getWidth());
		assertEquals(0, imp.getStatistics().max, 0);
	}

	@Test
	public void singleImagesOpenUnderTheirFileNames() {
		assertBlank(shown(new GetButterflies()), "Butterflies.tif", 1);
		assertBlank(shown(new GetChess()), "Chess.tif", 1);
		assertBlank(shown(new Get_The_Answer()), "The_answer.tif", 1);
	}

	@Test
	public void stacksOpenUnderTheirTitles() {
		assertBlank(shown(new Get_Widefield_Stack()), "Fluocell stack", 5);
		assertBlank(shown(new Get_Deconvolved_Widefield_Stack()), "Deconvolved Fluocell stack", 5);
	}

	@Test
	public void dotsAreSavedIntoTheChosenFolder() throws Exception {
		File dir = tmp.newFolder("dots");
		// The select option answers the folder dialog, and 250 files are expected, one of them
		// named Dots 249.
		String said = run(new Get_Dots(), "", "select=[" + dir + "]");
		assertEquals(250, dir.list().length);
		assertTrue(new File(dir, "Dots 249.tif").isFile());
		assertTrue(said.contains("Dots saves succesfully"));
	}

	@Test
	public void cancellingTheFolderSavesNothing() {
		// With no options the plug-in shows a real chooser, which the helper thread cancels.
		answerChooser(null);
		assertEquals("Saving cancelled", run(new Get_Dots(), "", null).trim());
	}
}
