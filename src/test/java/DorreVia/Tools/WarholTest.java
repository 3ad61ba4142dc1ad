package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class WarholTest extends PlugInTest {

	/** runs Warhol on a 30x20 ramp and returns the number of distinct tiles, checking the grid */
	private static int tiles(String options, int columns, int rows, String expectedMessage) {
		IJ.createImage("ramp", "8-bit ramp", 30, 20, 1).show();
		String said = run(new Warhol(), "", options);
		assertEquals(expectedMessage, said.trim());
		ImageProcessor montage = IJ.getImage().getProcessor();
		assertEquals(30 * columns, montage.getWidth());
		assertEquals(20 * rows, montage.getHeight());
		Set<String> distinct = new HashSet<String>();
		for (int x = 0; x < columns; x++)
			for (int y = 0; y < rows; y++) {
				montage.setRoi(x * 30, y * 20, 30, 20);
				distinct.add(java.util.Arrays.toString((int[]) montage.crop().getPixels()));
			}
		return distinct.size();
	}

	@Test
	public void montageTilesEachGetTheirOwnLut() {
		assertEquals(4, tiles("number=4", 2, 2, ""));
	}

	@Test
	public void tileCountDropsToTheLutsAvailable() {
		// no luts folder here, so only the five built-in LUTs
		assertEquals(4, tiles("number=6", 2, 2, "Not so many luts available, continuing with 4 images"));
	}
}
