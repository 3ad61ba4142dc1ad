package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;

import trainableSegmentation.WekaSegmentation;

public class getWekaProbability {

	public static ImagePlus getProbability(ImagePlus imp, String filename, int threads) {

		WekaSegmentation ws = new WekaSegmentation(imp);

		ws.loadClassifier(filename);
		// The final true asks for per-class probability maps rather than a label image.
		ImagePlus probability = ws.applyClassifier(imp, threads, true);

		return probability;

	}

	public static void main(String[] args) {
		ImagePlus imp = IJ.openImage("F:/temp/#13-5003.nd2");
		
		Runtime r = Runtime.getRuntime();
		int th = r.availableProcessors();
		
		String filename = "F:/OneDrive - Example Org/projects/image analysis/image analyse Plant/tong/ExampleClasses.model";
		
		imp.show();

	}

}
