/*
 * Stand-in for the Trainable Weka Segmentation plug-in, which no registry here serves. It holds
 * only the calls that DorreVia makes and hands the classification on to Weka.
 *
 * Model format: a file written with weka.core.SerializationHelper.writeAll(path, new Object[]
 * {classifier, header}), where header is the (empty) training Instances. Each numeric attribute
 * of the header names a per-pixel feature, "original" (the pixel value) or "Gaussian_blur_<sigma>"
 * (the value after a Gaussian blur of that sigma); the last attribute is the nominal class.
 */
package trainableSegmentation;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ImageProcessor;

import weka.classifiers.Classifier;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;

public class WekaSegmentation {

	private Classifier classifier;
	private Instances header;

	public WekaSegmentation(ImagePlus trainingImage) {
	}

	/** Reads a classifier and its training header from a model file; false when it can't. */
	public boolean loadClassifier(String path) {
		try {
			Object[] model = SerializationHelper.readAll(path);
			classifier = (Classifier) model[0];
			header = (Instances) model[1];
			header.setClassIndex(header.numAttributes() - 1);
			return true;
		} catch (Exception e) {
			IJ.log("Could not load classifier from " + path + ": " + e);
			return false;
		}
	}

	/**
	 * Classifies every pixel of every plane of imp and returns the probability maps: a 32-bit
	 * hyperstack with one channel per class, in the header's class order, and one slice per plane.
	 * Only probability maps are made; the thread count is not used.
	 */
	public ImagePlus applyClassifier(ImagePlus imp, int numThreads, boolean probabilityMaps) {
		int w = imp.getWidth(), h = imp.getHeight(), planes = imp.getStackSize();
		int classes = header.numClasses();
		ImageStack out = new ImageStack(w, h);
		try {
			for (int s = 1; s <= planes; s++) {
				ImageProcessor[] features = new ImageProcessor[header.numAttributes() - 1];
				for (int a = 0; a < features.length; a++) {
					features[a] = imp.getStack().getProcessor(s).convertToFloat();
					String name = header.attribute(a).name();
					if (name.startsWith("Gaussian_blur_"))
						features[a].blurGaussian(Double.parseDouble(name.substring(14)));
				}
				float[][] maps = new float[classes][w * h];
				Instance pixel = new DenseInstance(header.numAttributes());
				pixel.setDataset(header);
				for (int i = 0; i < w * h; i++) {
					for (int a = 0; a < features.length; a++)
						pixel.setValue(a, features[a].getf(i));
					double[] dist = classifier.distributionForInstance(pixel);
					for (int c = 0; c < classes; c++)
						maps[c][i] = (float) dist[c];
				}
				for (int c = 0; c < classes; c++)
					out.addSlice(header.classAttribute().value(c), maps[c]);
			}
		} catch (Exception e) {
			IJ.log("Could not apply classifier: " + e);
			return null;
		}
		ImagePlus res = new ImagePlus("Probability maps", out);
		res.setDimensions(classes, planes, 1);
		res.setOpenAsHyperStack(true);
		return res;
	}
}
