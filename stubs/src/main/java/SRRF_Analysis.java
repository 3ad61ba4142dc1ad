/*
 * Plain stand-in for the "SRRF Analysis" super-resolution command, which no registry here serves:
 * it only lets MultiSurf run. It shows a new 32-bit image, the average of the active image's
 * planes enlarged by the radiality magnification.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.PlugIn;
import ij.plugin.ZProjector;
import ij.process.ImageProcessor;

public class SRRF_Analysis implements PlugIn {

	public void run(String arg) {
		ImagePlus imp = IJ.getImage();
		GenericDialog gd = new GenericDialog("SRRF Analysis");
		gd.addNumericField("Radiality_Magnification", 5, 0);
		gd.showDialog();
		if (gd.wasCanceled())
			return;
		int mag = (int) gd.getNextNumber();
		ImageProcessor ip = ZProjector.run(imp, "avg").getProcessor().convertToFloat();
		ip.setInterpolationMethod(ImageProcessor.BILINEAR);
		new ImagePlus(imp.getTitle() + " - SRRF", ip.resize(imp.getWidth() * mag, imp.getHeight() * mag)).show();
	}
}
