/*
 * Segments a two-channel image into pollen classes and counts them. Channel 2 goes through a Weka
 * probability model picked by the user, giving a stack whose channels are split into per-class
 * probability maps. Selected maps are blurred, thresholded into masks and passed to particle
 * analyzers. Objects from one mask combination become outlines for measuring channel 1 intensity,
 * and particle counts from three masks are written as one row of a summary table.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.Duplicator;
import ij.plugin.ImageCalculator;
import ij.plugin.PlugIn;
import ij.plugin.RoiEnlarger;
import ij.plugin.filter.ParticleAnalyzer;
import ij.plugin.frame.RoiManager;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class quantifyPollen implements PlugIn {

	@Override
	public void run(String arg) {
		ImagePlus imp = IJ.getImage();
		int cores = Runtime.getRuntime().availableProcessors();
		String model = getModelLocation();
		// Nothing is processed if the chooser is cancelled, since getModelLocation then returns
		// null.
		if (model == null) return;
		
		// The Duplicator arguments are first and last channel, slice and frame, so this copies
		// channel 2 of the first slice and frame only; channel 1 is kept as the intensity image.
		ImagePlus imp2 = new Duplicator().run(imp, 2, 2, 1, 1, 1, 1);
    	ImagePlus fluo = new Duplicator().run(imp, 1, 1, 1, 1, 1, 1);
    	ImagePlus imp3 = getWekaProbability.getProbability(imp2, model, cores);
    	
    	ImagePlus abp = new Duplicator().run(imp3, 1, 1, 1, 1, 1, 1);
    	ImagePlus pt = new Duplicator().run(imp3, 2, 2, 1, 1, 1, 1);
    	ImagePlus pc = new Duplicator().run(imp3, 3, 3, 1, 1, 1, 1);
    	ImagePlus pw = new Duplicator().run(imp3, 4, 4, 1, 1, 1, 1);
    	
    	ImagePlus pe = new Duplicator().run(imp3, 5 ,5 ,1, 1, 1, 1);
    	ImagePlus ps = new Duplicator().run(imp3, 6, 6, 1, 1, 1, 1);
 //threshold aborted pollen
    	IJ.run(abp, "Gaussian Blur...", "sigma=1");
    	// Pixels with probability 0.6 or more become foreground; the upper bound of 1E30 just
    	// leaves the range open.
    	IJ.setThreshold(abp, 0.6, 1E30);
    	IJ.run(abp, "Convert to Mask", "");
   // treshold clear exine
    	IJ.run(pc, "Gaussian Blur...", "sigma=1");
    	IJ.setThreshold(pc, 0.3, 1E30);
    	IJ.run(pc, "Convert to Mask", "");
    // treshold exine
    	IJ.run(pw, "Gaussian Blur...", "sigma=1");
    	IJ.setThreshold(pw, 0.3, 1E30);
    	IJ.run(pw, "Convert to Mask", "");
   //create ROI for measuring
    	ImagePlus pcs = ImageCalculator.run(pc, pw, "Subtract create");
    //readin results
    	ResultsTable rt = ResultsTable.getResultsTable();
		if (rt == null){
			rt = new ResultsTable();
		}
		//measure pollen for intensity
		fluo.setTitle("fluo");
		IJ.run("Set Measurements...", "area mean integrated redirect=None decimal=2");
		ResultsTable rt2 = new ResultsTable();
		RoiManager rpc = new RoiManager();
		// Particles that touch the image edge or are smaller than 30 are skipped; rt2 gets one row
		// per kept particle, and its row count later serves as the normal-pollen count.
		ParticleAnalyzer pa = new ParticleAnalyzer(ParticleAnalyzer.SHOW_NONE + ParticleAnalyzer.ADD_TO_MANAGER + ParticleAnalyzer.EXCLUDE_EDGE_PARTICLES, Measurements.AREA + Measurements.INTEGRATED_DENSITY, rt2, 30, Double.MAX_VALUE);
		// The manager must be set before analyze so that each particle's outline lands in rpc.
		ParticleAnalyzer.setRoiManager(rpc);
		pa.analyze(pcs);
		Roi[] rois = rpc.getRoisAsArray();
		// Each outline is applied to the fluorescence copy, enlarged by 3 and measured with the
		// settings made above.
		for(int i = 0; i < rois.length; i++){
			Roi cRoi = rois[i];
			fluo.setRoi(cRoi);
			RoiEnlarger.enlarge(fluo, 3);	
			IJ.run(fluo, "Measure", "");
		}
		rt.show("Results");
		
		
		IJ.run(pt, "Gaussian Blur...", "sigma=1");
    	IJ.setThreshold(pt, 0.8, 1E30);
    	IJ.run(pt, "Convert to Mask", "");
    	// Binary closing fills small gaps, so a particle split by noise can count as one.
    	IJ.run(pt, "Close-", "");
    	
    	
    	ResultsTable rt3 = new ResultsTable();
		IJ.run("Set Measurements...", "area mean integrated redirect=None decimal=2");
		ParticleAnalyzer pa2 = new ParticleAnalyzer(ParticleAnalyzer.SHOW_MASKS + ParticleAnalyzer.ADD_TO_MANAGER, Measurements.AREA, rt3, 30, Double.MAX_VALUE);
		RoiManager rpe = new RoiManager();
		pa2.analyze(pt);

		// With SHOW_MASKS the analyzer builds a mask holding only the particles it kept, and that
		// mask is counted again below.
		ImagePlus ptmask = pa2.getOutputImage();
		
		ResultsTable rt8 = new ResultsTable();
		
		ResultsTable rt4 = new ResultsTable();
		ParticleAnalyzer pa4 = new ParticleAnalyzer(ParticleAnalyzer.SHOW_NONE, Measurements.AREA, rt4, 30, Double.MAX_VALUE);
		pa4.analyze(abp);

		ResultsTable rt6 = new ResultsTable();
		ParticleAnalyzer pa6 = new ParticleAnalyzer(ParticleAnalyzer.SHOW_NONE, Measurements.AREA, rt6, 30, Double.MAX_VALUE);
		pa6.analyze(ptmask);
		
		// One row is added, and each count is the row count of the matching analyzer's table.
		rt8.incrementCounter();
		rt8.addValue("aborted pollen", rt4.getCounter());
		rt8.addValue("normal pollen", rt2.getCounter());
		rt8.addValue("germinated pollen", rt6.getCounter());
		
		rt8.show("Result data");
	}

	 public static void main(String[] args) {
		 	ImagePlus imp = IJ.openImage("F:/temp/#13-5003.nd2");
		 	imp.show();
			quantifyPollen qp = new quantifyPollen();
			qp.run("");
	    }
	 
	 public String getModelLocation(){
			JFileChooser chooser = new JFileChooser();
			if (IJ.getDirectory("image") != null) chooser.setCurrentDirectory(new java.io.File(IJ.getDirectory("image")));
			FileNameExtensionFilter filter = new FileNameExtensionFilter("model files", "model");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(chooser);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				return chooser.getSelectedFile().getPath();
			} else {
				IJ.showMessage("No file selected");
				return null;
			}
		}
}
