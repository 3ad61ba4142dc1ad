/*
 * Measures red and green signal in two-channel z-stacks after flattening z. Each blurred channel
 * is max-projected to build a MaxEntropy mask, and sum-projected to give the values measured
 * inside that mask. The red sum projection is also measured inside the overlap of both masks. run
 * puts every open image into one combined table, closing each image, or shows the table of a
 * single image.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.Duplicator;
import ij.plugin.ImageCalculator;
import ij.plugin.PlugIn;
import ij.plugin.ZProjector;
import ij.process.ImageStatistics;

public class ExtracellularBacterialBurden2D implements PlugIn{
	
	
	public void run(String arg) {
		if (WindowManager.getImageCount() > 0) {
			// Each image becomes one row, copied by column name, and is closed after its analysis.
			if (WindowManager.getImageCount() != 1) {
				int[] ims = WindowManager.getIDList();
				ResultsTable sum = new ResultsTable();
				for (int i = 0; i < ims.length; i++) {
					sum.incrementCounter();
					ImagePlus imp = WindowManager.getImage(ims[i]);
					ResultsTable rt = Analyse(imp);
					sum.addValue("Image name", imp.getTitle());
					
					sum.addValue("Red area", rt.getValue("Red area", 0));
					sum.addValue("Red mean", rt.getValue("Red mean", 0));
					sum.addValue("Red IntDen", rt.getValue("Red IntDen", 0));
					
					sum.addValue("Green area", rt.getValue("Green area", 0));
					sum.addValue("Green mean", rt.getValue("Green mean", 0));
					sum.addValue("Green IntDen", rt.getValue("Green IntDen", 0));
					
					sum.addValue("Coloc Red area", rt.getValue("Coloc Red area", 0));
					sum.addValue("Coloc Red mean", rt.getValue("Coloc Red mean", 0));
					sum.addValue("Coloc Red IntDen", rt.getValue("Coloc Red IntDen", 0));
					
					imp.hide();
					imp.close();
				}
				sum.show("Combined data");
			} else {
				ImagePlus imp = IJ.getImage();
				if (imp != null) {
					ResultsTable rt = Analyse(imp);
					rt.show("Summary");
				}
			}
		} else {
			IJ.showMessage("Please open image(s) to analyse");
		}

	}

	public ResultsTable Analyse(ImagePlus imp) {
		int[] dim = imp.getDimensions();

		// With no calibration, each area below is a count of pixels.
		IJ.run(imp, "Set Scale...", "distance=0 known=0 unit=pixel");

		ImagePlus green = new Duplicator().run(imp, 1, 1, 1, dim[3], 1, 1);
		ImagePlus red = new Duplicator().run(imp, 2, 2, 1, dim[3], 1, 1);
		
		IJ.run(green, "Gaussian Blur...", "sigma=1 stack");
		IJ.run(red, "Gaussian Blur...", "sigma=1 stack");
		
		// The sum projections carry the measured intensities, and the max projections only decide
		// which pixels belong to the masks.
		ImagePlus gs = ZProjector.run(green, "sum");
		ImagePlus gm = ZProjector.run(green, "max");
		ImagePlus rs = ZProjector.run(red, "sum");
		ImagePlus rm = ZProjector.run(red, "max");
		
		IJ.setAutoThreshold(gm, "MaxEntropy dark");
		IJ.run(gm, "Convert to Mask", "");

		IJ.setAutoThreshold(rm, "MaxEntropy dark");
		IJ.run(rm, "Convert to Mask", "");
		
		// The selection covers the mask's foreground pixels. All projections share the stack's
		// width and height, so the selection can be put on the sum projection unchanged.
		IJ.run(rm, "Create Selection", "");
		Roi rRoi=rm.getRoi();
		
		IJ.run(gm, "Create Selection", "");
		Roi gRoi=gm.getRoi();
		
		gs.setRoi(gRoi);
		rs.setRoi(rRoi);
		
		// An empty mask gives no selection; its statistics are then zero, not the whole image's.
		ImageStatistics gis=gRoi==null ? new ImageStatistics() : gs.getStatistics();
		ImageStatistics ris=rRoi==null ? new ImageStatistics() : rs.getStatistics();
		
		ImageCalculator ic = new ImageCalculator();

		// Intersection of the two 2D masks: the pixels that are bright in both channels after
		// projection.
		ImagePlus both=ic.run("AND create stack", gm, rm);
		IJ.run(both, "Create Selection", "");
		Roi bRoi=both.getRoi();
		// The overlap is measured on the red sum, so the Coloc columns describe red signal only;
		// it replaces rRoi, which has already been measured.
		rs.setRoi(bRoi);
		ImageStatistics bis=bRoi==null ? new ImageStatistics() : rs.getStatistics();
		
		ResultsTable rt=new ResultsTable();
		
		rt.incrementCounter();
		rt.addValue("Red area", ris.area);
		rt.addValue("Red mean", ris.mean);
		// IntDen is mean times area, which is the sum of the red projection values inside the
		// mask.
		rt.addValue("Red IntDen", ris.mean*ris.area);
		rt.addValue("Green area", gis.area);
		rt.addValue("Green mean", gis.mean);
		rt.addValue("Green IntDen", gis.mean*gis.area);
		rt.addValue("Coloc Red area", bis.area);
		rt.addValue("Coloc Red mean", bis.mean);
		rt.addValue("Coloc Red IntDen", bis.mean*bis.area);
		
		return rt;
	}
}
