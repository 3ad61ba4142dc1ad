/*
 * Batch-processes a chosen folder with the SRRF Analysis command. The user confirms, picks a
 * folder and sets ring radius, magnification and axis count; each file is then opened, shown and
 * passed to SRRFImage. SRRFImage subtracts background, runs SRRF on the active image and styles
 * the output. It then merges that output with a bilinearly enlarged copy of the input's first
 * plane, divides the pixel sizes by the magnification and closes both inputs.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.io.DirectoryChooser;
import ij.measure.Calibration;
import ij.plugin.Duplicator;
import ij.plugin.PlugIn;
import ij.plugin.RGBStackMerge;

import java.awt.Scrollbar;
import java.io.File;
import java.util.Vector;

public class MultiSurf implements PlugIn {

	public static void main(String[] args) {
		MultiSurf ms = new MultiSurf();
		ms.run(null);
	}
	
	public void run(String arg0) {
		if (IJ.showMessageWithCancel("Warning", "This tool has been designed to run on an OMERO dataset. Preferably use it from OMERO\n " +
				"Click Ok to continue this way, cancel to stop")){
			DirectoryChooser dc = new DirectoryChooser("Please select the folder holding your local images");
			
			GenericDialog gd = new GenericDialog("SRRF settings");
			gd.addSlider("Ring radius (smaller = better resolution)", 0.1, 3.0, 0.5);
			gd.addSlider("Radiality Magnification (bigger = better resolution)", 1, 10, 5);
			gd.addSlider("Axes in ring (bigger = better resolution)", 2, 8, 6);
			gd.showDialog();
			
			//Stop if the dialog was cancelled
			if(gd.wasCanceled()){
				return;
			}
			
			//Retrieve values
			Vector<Scrollbar> v = gd.getSliders();
			Scrollbar b1 = v.get(0);
			Scrollbar b2 = v.get(1);
			Scrollbar b3 = v.get(2);
			
			// Scrollbar values are whole numbers, and the ring value is divided by 50 before it
			// reaches SRRFImage.
			double v1 = b1.getValue();
			double v2 = b2.getValue();
			double v3 = b3.getValue();
			String dir = dc.getDirectory();

			if(dir != null){
				File f = new File(dir);
				File[] files = f.listFiles();
				// Every entry is tried, subdirectories included; IJ.openImage returns null for
				// what it cannot read, so imp.show throws and the catch logs the name and moves on
				// to the next file.
				for (File fi : files)
				{
					try{
						ImagePlus imp = IJ.openImage(fi.toString());
						imp.show();
						SRRFImage(imp, v1/50, (int) v2, (int) v3).show();
					}
					catch (Exception e){
						IJ.log("Could not open file: " + fi.toString());
						IJ.log(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * The SRRF command acts on whichever image is active, so imp must be the front window when
	 * this is called; run ensures this by showing it first.
	 */
	public ImagePlus SRRFImage(ImagePlus imp, double ring, int mag, int axes)
	{
		//first do background subtraction
		IJ.run(imp, "Subtract Background...", "rolling=50 stack");
		
		//get image calibration to possibly update this later on.
		Calibration cal = imp.getCalibration();
		
		//Run the SRRF routine
		IJ.run("SRRF Analysis", "ring="+ring+" radiality_magnification="+mag+" axes="+axes+ " frames_per_time-point=0 start=0 end=0 max=100 preferred=0");
		// Relies on SRRF Analysis leaving its output as the active image.
		ImagePlus n = IJ.getImage();
		IJ.run(n,"Fire", "");
		IJ.resetMinAndMax(n);
		IJ.run(n, "Enhance Contrast", "saturated=0.001");
		IJ.run(n, "16-bit", "");
		
		//do the magnifying for imp2
		Duplicator dc = new Duplicator();
		ImagePlus imp2 = dc.run(imp, 1, 1, 1, 1, 1, 1);
		imp2.setTitle("temp");
		imp2 = imp2.resize(imp2.getWidth()*mag, imp2.getHeight()*mag, "bilinear");
		
		//merge the two images
		ImagePlus[] imps = {n, imp2};
		ImagePlus imp3 = RGBStackMerge.mergeChannels(imps, false);
		//set correct calibration
		Calibration cal2 = cal.copy();
		// Scales each pixel size down by the magnification, e.g. 0.1 per pixel with mag 5 becomes
		// 0.02.
		cal2.pixelDepth = cal.pixelDepth/mag;
		cal2.pixelHeight = cal.pixelHeight/mag;
		cal2.pixelWidth = cal.pixelWidth/mag;
		imp3.setCalibration(cal2);
		
		imp.hide();
		imp.close();
		n.hide();
		n.close();
		
		return imp3;
	}
}
