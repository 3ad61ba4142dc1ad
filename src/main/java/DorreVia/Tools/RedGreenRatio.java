/*
 * Measures red and green intensity inside large objects found in the third channel, for every
 * image with the chosen extension in a chosen folder, and saves one table there as
 * GreenRedResults.csv. run fills the fields that MeasureData reads, so MeasureData needs run to
 * set them first. For each image, the third channel is thresholded between the background and
 * maximum values, holes are filled, and particles of at least the minimum size become ROIs. Each
 * ROI is then measured on the first and second channels.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.io.DirectoryChooser;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.ChannelSplitter;
import ij.plugin.PlugIn;
import ij.plugin.frame.RoiManager;
import ij.process.ImageStatistics;

import java.awt.Rectangle;
import java.io.File;

public class RedGreenRatio implements PlugIn{
	
	private String  fe; //File extension
	private Double bck,max,objSize;
	
	public static void main(String[] args) {
		RedGreenRatio rgr = new RedGreenRatio();
		rgr.run("");
	}

	public void run(String arg0) {
		DirectoryChooser DC=new DirectoryChooser("Select the folders you want to analyze");
		String tDir=DC.getDirectory();
		if (tDir==null) return;
		File tempFol=new File(tDir);
		File[] LOF = tempFol.listFiles();
		
		//get parameters
		GenericDialog gd=new GenericDialog("Plugin settings");
		gd.addStringField("File extension","jpg");
		gd.addNumericField("Background value (8-bit)",12,0);
		gd.addNumericField("Max intensity value (8-bit)",150,0);
		gd.addNumericField("Minimum object size",20000,0);
		gd.showDialog();
		if (gd.wasCanceled()) return;
		// Global preference, so Convert to Mask gives white objects on black; it stays set for the
		// rest of the session.
		Prefs.blackBackground=true;
		fe=gd.getNextString();
		bck=gd.getNextNumber();
		max=gd.getNextNumber();
		objSize=gd.getNextNumber();
		
		ResultsTable rt=MeasureData(LOF);
		rt.show("Data");
		rt.save(tempFol+"//GreenRedResults.csv");
	}
	/**
	 * Measures the data in all files and outputs a result table.
	 * @param LOF
	 */
	public ResultsTable MeasureData(File[] LOF) {
		ResultsTable rt=new ResultsTable();
		
		for(int j=0;j<LOF.length;j++) {
			
			File cFile = LOF[j]; //Current file
			String tFileName = cFile.toString(); //File name to open

			// Compares against the lower-cased path, so fe "jpg" matches both a.jpg and A.JPG.
			if(tFileName.toLowerCase().endsWith("." + fe)){//only look at files with the chosen extension

				// Analyze Particles adds to the manager, so a fresh one keeps only this image's
				// ROIs for getRoisAsArray.
				RoiManager rm=RoiManager.getInstance();
				if (rm!=null){
					rm.close();
					rm=new RoiManager();
				}
				else{
					rm=new RoiManager();
				}


				// One row opens per image and another only between ROIs, so 3 ROIs fill three rows
				// and an image with no particles leaves one empty row.
				rt.incrementCounter();
				ImagePlus Original = IJ.openImage(tFileName);
				String title=Original.getTitle();
				ImagePlus [] imps=ChannelSplitter.split(Original);
				//threshold the third channel
				IJ.setRawThreshold(imps[2],bck,max);

				IJ.run(imps[2], "Convert to Mask", "");
				IJ.run(imps[2], "Fill Holes", "");

				//get ROIs within size range
				IJ.run(imps[2], "Analyze Particles...", "size="+objSize+"-Infinity add");
				
				Roi[] rois = rm.getRoisAsArray();

				for (int i = 0; i < rm.getCount(); i++){
					rt.addValue("Image name", title);
					rt.addValue("Roi", i+1+"");
					
					imps[0].setRoi(rois[i]);
					
					ImageStatistics is0 = imps[0].getStatistics(Measurements.AREA + Measurements.MEAN + Measurements.MIN_MAX + Measurements.MEDIAN);
					imps[1].setRoi(rois[i]);
					ImageStatistics is1 = imps[1].getStatistics(Measurements.MEAN + Measurements.MIN_MAX + Measurements.MEDIAN);
					
					rt.addValue("Area", is0.area);
					rt.addValue("Red_mean", is0.mean);
					rt.addValue("Red_min", is0.min);
					rt.addValue("Red_max", is0.max);
					rt.addValue("Red_median", is0.median);
					rt.addValue("Green_mean", is1.mean);
					rt.addValue("Green_min", is1.min);
					rt.addValue("Green_max", is1.max);
					rt.addValue("Green_median", is1.median);
					// Plain double division: a zero mean gives Infinity, or NaN when both means
					// are zero.
					rt.addValue("Green_red_ratio", is1.mean/is0.mean);
					rt.addValue("Red_Green_ratio", is0.mean/is1.mean);
					Rectangle r = rois[i].getBounds();
					rt.addValue("Top left x", r.x);
					rt.addValue("Top left y", r.y);
					// x+width is one past the last pixel column of the bounds.
					rt.addValue("Bottom right x", r.x+r.width);
					rt.addValue("Bottom right y", r.y+r.height);

					if (i<rm.getCount()-1){
						rt.incrementCounter();
					}
				}
			}//only files with the chosen extension
		}//for each file
		return rt;
	}
}
