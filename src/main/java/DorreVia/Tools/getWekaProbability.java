/*
 * Applies a saved Weka classifier file to an image with the given thread count and returns
 * probability maps; main only opens and shows an image.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;

import trainableSegmentation.WekaSegmentation;

public class getWekaProbability {

	public static ImagePlus getProbability(ImagePlus imp, String filename, int threads) {

		WekaSegmentation ws = new WekaSegmentation(imp);

		ws.loadClassifier(filename);
		return ws.applyClassifier(imp, threads, true);

	}

	public static void main(String[] args) {
		ImagePlus imp = IJ.openImage("F:/temp/#13-5003.nd2");

		imp.show();

	}

}
