/*
 * Checks minimumRadialAlign, which doubles an image side by side, searches the doubled image for
 * the best horizontal match of another image, and stacks the pair. Ramps that wrap at 360 columns
 * turn a shift into a known ROI offset.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.junit.Test;

public class RadialAlignTest extends PlugInTest {

	/** a 360x40 ramp moved right by shift columns, wrapping around */
	private static ImagePlus ramp(int shift) {
		ImagePlus imp = IJ.createImage("ramp", "8-bit black", 360, 40, 1);
		for (int x = 0; x < 360; x++)
			for (int y = 0; y < 40; y++)
				imp.getProcessor().set(x, y, ((x - shift + 360) % 360) * 255 / 359);
		return imp;
	}

	private static void assertSamePixels(ImageProcessor a, ImageProcessor b) {
		assertArrayEquals((byte[]) a.getPixels(), (byte[]) b.getPixels());
	}

	@Test
	public void commandStacksTheActiveImageWithItsBestMatch() {
		ImagePlus imp = ramp(0);
		imp.show();
		run(new minimumRadialAlign(), "", null);
		ImagePlus aligned = IJ.getImage();
		assertEquals("Aligned", aligned.getTitle());
		assertEquals(2, aligned.getStackSize());
		assertEquals(360, aligned.getWidth());
		assertSamePixels(imp.getProcessor(), aligned.getStack().getProcessor(2));
	}

	@Test
	public void shiftedRampIsFoundInTheDoubledImage() {
		ImagePlus wide = minimumRadialAlign.getHorizontalDuplicate(ramp(0));
		assertEquals(720, wide.getWidth());
		// The right copy ends at column 719 with the ramp's 255.
		assertEquals(255, wide.getProcessor().get(359 + 360, 0));
		ImagePlus shifted = ramp(100);
		ImagePlus aligned = minimumRadialAlign.verticalAllignImages(wide, shifted);
		// A ramp shifted right by 100 matches the doubled image starting at column 360 − 100 =
		// 260.
		assertEquals(260, wide.getRoi().getBounds().x);
		assertSamePixels(shifted.getProcessor(), aligned.getStack().getProcessor(2));
	}
}
