/*
 * Finds single-point local maxima on each plane of the active image, stacks the point masks, then
 * binarises and dilates them. The result is shown as a time series that carries the source
 * calibration. The dialog sets the prominence passed to MaximumFinder, the dilation count and edge
 * exclusion.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.measure.Calibration;
import ij.plugin.PlugIn;
import ij.plugin.filter.MaximumFinder;

public class Local_Maxima_stack implements PlugIn {
	static ImagePlus imp;

	public void run(String arg) {
		imp = IJ.getImage();		
		Calibration cal = imp.getCalibration();
		ImageStack is = new ImageStack(imp.getWidth(), imp.getHeight());
		
		//start dialog
		int lth = 5;
		int sps = 3;
		GenericDialog gd = new GenericDialog("Settings");
		gd.addNumericField("Prominence/Threshold for local maxima:", lth,0);
		gd.addNumericField("Enter number of dilations:", sps,0);
		gd.addCheckbox("exclude edges",false);
		gd.showDialog();
		lth = (int)gd.getNextNumber();
		sps = (int)gd.getNextNumber();
		boolean edges = gd.getNextBoolean();
		
		if (gd.wasCanceled()) return;
		//end dialog
		
		for (int i = 0; i < Math.max(imp.getDimensions()[3], imp.getDimensions()[4]); i++){
			imp.setSlice(i+1);
			MaximumFinder mf = new MaximumFinder();
			is.addSlice(mf.findMaxima(imp.getProcessor(), lth, MaximumFinder.SINGLE_POINTS, edges));
		}
		ImagePlus imp3 = new ImagePlus("points", is);
		IJ.run(imp3, "Make Binary", "method=Default background=Default calculate black");
		// Each Dilate then runs sps-1 iterations, so 3 gives two; the option is global to ImageJ,
		// so it is set back to 1 right after.
		IJ.run(imp3, "Options...", "iterations="+(sps-1)+" count=1 black edm=Overwrite do=Nothing");
		//Start dilation for ease of segmentation.
		IJ.run(imp3, "Dilate", "stack");
		IJ.run(imp3, "Options...", "iterations=1 count=1 black edm=Overwrite do=Nothing");
		imp3.show();
		//set z dimension correctly
		IJ.run(imp3, "Properties...", "channels=1 slices=1 frames="+Math.max(imp.getDimensions()[3], imp.getDimensions()[4])+" unit=pixel pixel_width=1.0000 pixel_height=1.0000 voxel_depth=1.0000");
		//set parent scaling on this image
		imp3.setCalibration(cal);
	}
}
