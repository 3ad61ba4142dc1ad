/*
 * Runs four stack plug-ins on small synthetic images and checks their outputs by pixel values.
 * Local_Maxima_stack turns peaks into spots, ZProject_BuildUp projects step by step along a chosen
 * dimension, Depth_Based_ZProject colours pixels by slice or intensity, and MazeMaker draws a
 * fixed maze. closeAll runs after each test and is called directly where one test needs a second
 * run.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.process.ImageProcessor;

import org.junit.Test;

/** Local_Maxima_stack, ZProject_BuildUp, Depth_Based_ZProject and MazeMaker. */
public class StackToolsTest extends PlugInTest {

	/**
	 * Walks pixels by linear index, so it counts over the whole processor regardless of any ROI.
	 */
	private static int count(ImageProcessor ip, int value) {
		int n = 0;
		for (int i = 0; i < ip.getPixelCount(); i++)
			if (ip.get(i) == value)
				n++;
		return n;
	}

	@Test
	public void localMaximaBecomeSpotsWithTheSourceCalibration() {
		ImagePlus imp = IJ.createImage("m", "8-bit black", 40, 40, 3);
		imp.getStack().getProcessor(1).set(20, 20, 200);
		imp.getStack().getProcessor(2).set(10, 10, 200);
		imp.getStack().getProcessor(2).set(30, 30, 200);
		imp.getStack().getProcessor(3).set(20, 20, 200);
		imp.getCalibration().pixelWidth = 0.5;
		imp.show();
		// The options answer the plug-in's dialog fields by their first keyword.
		run(new Local_Maxima_stack(), "", "prominence/threshold=5 enter=3");
		ImagePlus points = WindowManager.getImage("points");
		assertEquals(3, points.getNFrames());
		ImageProcessor ip = points.getStack().getProcessor(2);
		// Each of slice 2's two maxima is expected to give 25 spot pixels (2 × 25 = 50). (8,12) is
		// two pixels from the maximum at (10,10), and (20,20) stays empty because its peaks lie
		// only in slices 1 and 3.
		assertEquals(50, count(ip, 255));
		assertEquals(255, ip.get(8, 12));
		assertEquals(0, ip.get(20, 20));
		assertEquals(0.5, points.getCalibration().pixelWidth, 0);
	}

	/** pixel (0,0) holds 10*frame + slice */
	private static ImagePlus zt(int slices, int frames) {
		ImagePlus imp = IJ.createImage("zt", "8-bit black", 8, 8, 1, slices, frames);
		for (int t = 1; t <= frames; t++)
			for (int z = 1; z <= slices; z++)
				imp.getStack().getProcessor(imp.getStackIndex(1, z, t)).set(0, 0, 10 * t + z);
		imp.show();
		return imp;
	}

	private static int[] buildUp(String options) {
		run(new ZProject_BuildUp(), "", options);
		ImagePlus p = WindowManager.getImage("Projection");
		int[] v = new int[p.getStackSize()];
		for (int i = 0; i < v.length; i++)
			v[i] = (int) p.getStack().getProcessor(i + 1).getf(0);
		return v;
	}

	@Test
	public void buildUpProjectsTheFramesOfAFramesOnlyImage() {
		zt(1, 3);
		// The values grow with the frame, so the running maximum up to frame t equals frame t's
		// value: 11, 21, 31.
		assertArrayEquals(new int[] {11, 21, 31}, buildUp("project=max"));
	}

	@Test
	public void buildUpOfAZtImageFollowsTheChosenDimension() {
		zt(2, 3);
		// Along Time, three slices come out with the slice-1 values 11, 21, 31.
		assertArrayEquals(new int[] {11, 21, 31}, buildUp("project=max dimension=Time"));
		// Closes the first projection and its source so that the lookup of Projection finds the
		// new result.
		closeAll();
		zt(2, 3);
		// Along Depth, two slices come out, both 11, because the running minimum cannot rise once
		// 12 is added.
		assertArrayEquals(new int[] {11, 11}, buildUp("project=min dimension=Depth"));
	}

	/** one pixel of 100 at x = slice-1 in each slice, projected; returns the RGB of those pixels */
	private static int[] depth(String mode, int slices) {
		ImagePlus imp = IJ.createImage("d", "8-bit black", 8, 8, slices);
		for (int s = 1; s <= slices; s++)
			imp.getStack().getProcessor(s).set(s - 1, 0, 100);
		imp.show();
		run(new Depth_Based_ZProject(), "", "mode=" + mode);
		ImageProcessor rgb = IJ.getImage().getProcessor();
		int[] v = new int[slices];
		for (int s = 0; s < slices; s++)
			v[s] = rgb.get(s, 0) & 0xffffff;
		return v;
	}

	@Test
	public void depthColoursRunFromRedThroughGreenToBlue() {
		// Intensity 100 (0x64) moves from red through an even 50/50 (0x32) red-green mix to green
		// at slice 3, then through green-blue to blue at slice 5.
		assertArrayEquals(new int[] {0x640000, 0x323200, 0x006400, 0x003232, 0x000064}, depth("Depth", 5));
	}

	@Test
	public void intensityColoursSwitchWhereHalfTheIntensityIsReached() {
		// In Intensity mode the four slices are expected to start at the red-green mix and end in
		// blue.
		assertArrayEquals(new int[] {0x323200, 0x006400, 0x003232, 0x000064}, depth("Intensity", 4));
	}

	@Test
	public void eachFrameIsProjectedOnItsOwn() {
		ImagePlus imp = IJ.createImage("d", "8-bit black", 8, 8, 1, 3, 2);
		// Only frame 1, slice 2 of 3 is lit: it is green, the middle colour, in frame 1, while
		// frame 2 stays black.
		imp.getStack().getProcessor(imp.getStackIndex(1, 2, 1)).set(3, 0, 100);
		imp.show();
		run(new Depth_Based_ZProject(), "", "mode=Depth");
		ImagePlus rgb = IJ.getImage();
		assertEquals(0x006400, rgb.getStack().getProcessor(1).get(3, 0) & 0xffffff);
		assertEquals(0, rgb.getStack().getProcessor(2).get(3, 0) & 0xffffff);
	}

	@Test
	public void depthProjectionRefusesOtherImages() {
		// Each case is bit depth, channels, slices and an expected message fragment. The input
		// must stay shown and no projection window may appear.
		String[][] cases = {{"RGB", "1", "1", "not made for RGB"}, {"16-bit", "1", "3", "made for 8-bit"}, {"32-bit", "1", "3", "made for 8-bit"},
				{"8-bit", "1", "1", "made for z-stacks"}, {"8-bit", "2", "3", "not made for multi channel"}};
		for (String[] c : cases) {
			ImagePlus imp = IJ.createImage("x", c[0], 8, 8, Integer.parseInt(c[1]), Integer.parseInt(c[2]), 1);
			imp.show();
			assertTrue(c[3], run(new Depth_Based_ZProject(), "", "mode=Depth").contains(c[3]));
			assertTrue(imp.isVisible());
			assertNull(WindowManager.getImage("Color projection (RGB)"));
		}
	}

	@Test
	public void mazeHasEightWalledArmsAndAnOpenCentre() {
		run(new MazeMaker(), null, null);
		ImageProcessor ip = IJ.getImage().getProcessor();
		assertEquals(240, ip.getWidth());
		// Along x = 50, pixels at y 111 and 129 are 0 around 255 at y 120, and the centre
		// (120,120) of the 240-pixel image is 255.
		assertEquals(0, ip.get(50, 111));
		assertEquals(0, ip.get(50, 129));
		assertEquals(255, ip.get(50, 120));
		assertEquals(0, ip.get(111, 50));
		assertEquals(0, ip.get(200, 129));
		assertEquals(255, ip.get(120, 120));
		assertEquals(0, ip.get(50, 61));
		assertEquals(255, ip.get(30, 80));
	}
}
