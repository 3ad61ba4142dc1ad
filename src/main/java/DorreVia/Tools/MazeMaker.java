/*
 * Draws a simple maze of eight black corridors on a white image as an ImageJ plugin. run builds
 * the wall pairs with createLinesets, paints them with drawLines into a new 240x240 8-bit image,
 * then shows that image. drawLines relies on drawLine, which fills each wall of a pair in turn.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Line;
import ij.plugin.PlugIn;

public class MazeMaker implements PlugIn {

	@Override
	public void run(String arg) {
		Lineset[] ls = createLinesets();
		ImagePlus imp = drawLines(ls);
		imp.show();
	}
	public static void main(String args[]) {
        MazeMaker mm = new MazeMaker();
        mm.run(null);
    }
	public ImagePlus drawLines(Lineset[] ls) {
		ImagePlus imp = IJ.createImage("Untitled", "8-bit white", 240, 240, 1);
		// Black foreground makes each Fill paint the walls black on the white background.
		IJ.setForegroundColor(0, 0, 0);
		for (int i=0; i<ls.length; i++)
			drawLine(imp, ls[i]);
		return imp;
	}

	public void drawLine(ImagePlus imp, Lineset s) {
		imp.setRoi(s.a);
		// The width is set on the current ROI before Fill, so each wall is painted three pixels
		// thick.
		imp.getRoi().setStrokeWidth(3);
		IJ.run(imp, "Fill", "slice");
		imp.setRoi(s.b);
		imp.getRoi().setStrokeWidth(3);
		IJ.run(imp, "Fill", "slice");
	}

	// Eight arms around the centre of a 240x240 image, each bounded by a pair of parallel walls
	public Lineset[] createLinesets() {
		Lineset[] ls = new Lineset[8];
		// The left arm's walls lie at y=111 and y=129, 18 pixels apart, from the left edge to
		// x=100.
		ls[0] = new Lineset(new Line(0,111,100,111), new Line(0,129,100,129));
		ls[1] = new Lineset(new Line(0,11,100,111), new Line(11,0,111,100));
		ls[2] = new Lineset(new Line(111,0,111,100), new Line(129,0,129,100));
		ls[3] = new Lineset(new Line(229,0,129,100), new Line(240,11,140,111));
		ls[4] = new Lineset(new Line(240,111,140,111), new Line(240,129,140,129));
		ls[5] = new Lineset(new Line(240,229,140,129), new Line(229,240,129,140));
		ls[6] = new Lineset(new Line(129,240,129,140), new Line(111,240,111,140));
		ls[7] = new Lineset(new Line(11,240,111,140), new Line(0,229,100,129));
		return ls;
	}
	
	/**
	 * Holds the two walls of one arm; drawLine fills a before b.
	 */
	class Lineset {
		Line a, b;
		Lineset (Line a, Line b) {
			this.a = a;
			this.b = b;
		}
	}

}
