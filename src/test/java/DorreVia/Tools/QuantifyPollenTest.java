/*
 * Runs quantifyPollen on a synthetic two-channel image, with the model path replaced by that of a
 * J48 tree trained during the test. Channel 2 holds discs whose value matches one class each, and
 * channel 1 holds fluorescence inside the two normal grains. One Results row per normal grain and
 * one count table by class are expected.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.SerializationHelper;

/** quantifyPollen with a model that the test trains: six classes told apart by the pixel value alone */
public class QuantifyPollenTest extends PlugInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Measure keeps its rows in the Results window, which needs the ImageJ instance */
	@BeforeClass
	public static void startImageJ() {
		// NO_SHOW starts ImageJ without showing its main window.
		new ImageJ(ImageJ.NO_SHOW);
	}

	// channel-2 values of: aborted, germinated, clear exine, exine, (unused), background
	private static final int[] VALUES = {50, 150, 100, 200, 250, 0};

	/**
	 * 36 instances, six per class, whose only attribute is the class's value from VALUES, so the
	 * tree can split on pixel value alone. The file holds the tree and an empty copy of the
	 * dataset that keeps only its attribute header.
	 */
	private String model() throws Exception {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		attributes.add(new Attribute("original"));
		attributes.add(new Attribute("class", Arrays.asList("aborted", "germinated", "clear", "exine", "empty", "background")));
		Instances data = new Instances("pollen", attributes, 6);
		// Index 1 is the nominal class attribute; index 0 is the value.
		data.setClassIndex(1);
		for (int c = 0; c < 36; c++)
			data.add(new DenseInstance(1, new double[] {VALUES[c % 6], c % 6}));
		J48 classifier = new J48();
		classifier.buildClassifier(data);
		String path = new File(tmp.getRoot(), "pollen.model").getPath();
		SerializationHelper.writeAll(path, new Object[] {classifier, new Instances(data, 0)});
		return path;
	}

	private static void disc(ByteProcessor ip, int x, int y, int r, int value) {
		ip.setValue(value);
		// The OvalRoi bounding square of side 2r is centred on (x,y).
		ip.fill(new OvalRoi(x - r, y - r, 2 * r, 2 * r));
	}

	@Test
	public void pollenIsCountedAndEachNormalGrainMeasured() throws Exception {
		ByteProcessor fluo = new ByteProcessor(100, 100);
		ByteProcessor bright = new ByteProcessor(100, 100);
		int[][] normal = {{25, 25, 40}, {70, 30, 120}}; // x, y, fluorescence
		for (int[] g : normal) {
			// Each normal grain gets a ring of 200 (exine) between radius 7 and 10 around a 100
			// centre (clear exine), with fluorescence only in that centre.
			disc(bright, g[0], g[1], 10, 200);
			disc(bright, g[0], g[1], 7, 100);
			disc(fluo, g[0], g[1], 7, g[2]);
		}
		// One disc of 50 (aborted) and one of 150 (germinated), matching the single count expected
		// for each.
		disc(bright, 30, 70, 6, 50);
		disc(bright, 70, 72, 6, 150);
		ImageStack st = new ImageStack(100, 100);
		st.addSlice(fluo);
		st.addSlice(bright);
		ImagePlus imp = new ImagePlus("pollen", st);
		imp.setDimensions(2, 1, 1);
		imp.show();
		final String model = model();
		// The override makes the plug-in load the freshly trained model.
		run(new quantifyPollen() {
			public String getModelLocation() {
				return model;
			}
		}, "", null);
		ResultsTable grains = ResultsTable.getResultsTable();
		assertEquals(2, grains.size());
		double ratio = grains.getValue("Mean", 1) / grains.getValue("Mean", 0);
		// Both grains have the same radius-7 disc, with fluorescence 40 and 120, so 120 / 40 = 3
		// and the 40 grain is expected in row 0.
		assertEquals(3, ratio, 0.01); // same outlines, three times the fluorescence
		ResultsTable counts = ResultsTable.getResultsTable("Result data");
		assertEquals(1, counts.getValue("aborted pollen", 0), 0);
		assertEquals(2, counts.getValue("normal pollen", 0), 0);
		assertEquals(1, counts.getValue("germinated pollen", 0), 0);
	}
}
