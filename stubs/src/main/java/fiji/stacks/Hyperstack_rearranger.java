/*
 * Stand-in for Fiji's hyperstack re-arranger, which no registry here serves. It holds only the call
 * that DorreVia makes, and really moves the planes.
 */
package fiji.stacks;

import ij.ImagePlus;
import ij.ImageStack;

public class Hyperstack_rearranger {

	/**
	 * Returns a copy of imp whose channels, slices and frames stand at the new places given
	 * (0 channels, 1 slices, 2 frames): 0, 2, 1 swaps slices and frames. Closes imp when close is
	 * set and shows the copy when show is set.
	 */
	public static ImagePlus reorderHyperstack(ImagePlus imp, int channels, int slices, int frames, boolean close, boolean show) {
		int[] dim = imp.getDimensions();
		int[] place = {channels, slices, frames};
		int[] size = new int[3];
		for (int k = 0; k < 3; k++)
			size[place[k]] = dim[k + 2];
		ImageStack in = imp.getStack();
		ImageStack out = new ImageStack(imp.getWidth(), imp.getHeight(), in.getSize());
		int[] p = new int[3];
		for (int t = 0; t < dim[4]; t++)
			for (int z = 0; z < dim[3]; z++)
				for (int c = 0; c < dim[2]; c++) {
					p[place[0]] = c;
					p[place[1]] = z;
					p[place[2]] = t;
					int from = imp.getStackIndex(c + 1, z + 1, t + 1);
					int to = (p[2] * size[1] + p[1]) * size[0] + p[0] + 1;
					out.setPixels(in.getPixels(from), to);
					out.setSliceLabel(in.getSliceLabel(from), to);
				}
		ImagePlus res = new ImagePlus(imp.getTitle(), out);
		res.setDimensions(size[0], size[1], size[2]);
		res.setOpenAsHyperStack(res.getNDimensions() > 3);
		res.setCalibration(imp.getCalibration());
		if (close) {
			imp.changes = false;
			imp.close();
		}
		if (show)
			res.show();
		return res;
	}
}
