/*
 * Aligns an image 360 pixels wide against a doubled, side-by-side copy by searching for the best
 * horizontal offset. getHorizontalDuplicate places two copies next to each other, and
 * getImageDifference scores a 360-wide window at one offset by its summed absolute pixel
 * differences. verticalAllignImages tries offsets 0 to 359 and stacks the original with the best
 * window.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.Duplicator;
import ij.plugin.MontageMaker;
import ij.plugin.PlugIn;

public class minimumRadialAlign implements PlugIn {

	@Override
	public void run(String arg) {
		ImagePlus small = IJ.getImage();
		ImagePlus wide = getHorizontalDuplicate(small.duplicate());
		verticalAllignImages(wide, small).show();
	}

	public static ImagePlus verticalAllignImages(ImagePlus wide, ImagePlus small){

		ImageStack als = new ImageStack(small.getWidth(), small.getHeight());

		float mindif = Float.MAX_VALUE;
		float mindifpos = 0;

		// The doubled width lets each offset read a cyclic shift: offset 90 covers columns 90 to
		// 449, which are columns 90 to 359 followed by 0 to 89 of the copy. Ties keep the smallest
		// offset.
		for (int i = 0; i < 360; i++){

			float dif = getImageDifference(wide, small, i, small.getHeight());

			if (mindif > dif){
				mindif = dif;
				mindifpos = i;
			}

		}

		// Resets the selection, which the search left at offset 359, to the best offset before
		// duplicating.
		IJ.run(wide, "Specify...","width=360 height=" + small.getHeight() + " x=" + mindifpos + " y=0");
		Duplicator dp = new Duplicator(); 
		ImagePlus wideal = dp.run(wide);

		als.addSlice(small.getProcessor());
		als.addSlice(wideal.getProcessor());
		return new ImagePlus("Aligned",als);
	}

	public static float getImageDifference(ImagePlus wide, ImagePlus small, int start, int height){

		IJ.run(wide, "Specify...","width=360 height=" + height + " x=" + start + " y=0");
		Duplicator dp = new Duplicator();
		ImagePlus dup = dp.run(wide); 

		float[][] w = dup.getProcessor().getFloatArray();
		float[][] s = small.getProcessor().getFloatArray();

		float imdif = 0;

		// getFloatArray is indexed [x][y]; both images need at least 360 columns and at least
		// height rows.
		for (int i = 0; i < 360; i++){
			for (int j = 0; j < height; j++){
				imdif += Math.abs(w[i][j] - s[i][j]);
			}

		}

		return imdif;

	}

	public static ImagePlus getHorizontalDuplicate(ImagePlus imp){

		imp.show();
		IJ.run(imp, "Add Slice", "");
		imp.setSlice(1);
		IJ.run(imp, "Select All", "");
		IJ.run(imp, "Copy", "");
		imp.setSlice(2);
		IJ.run(imp, "Paste", "");
		IJ.run(imp, "Make Montage...", "columns=2 rows=1 scale=1");

		MontageMaker mm = new MontageMaker();
		ImagePlus res = mm.makeMontage2(imp, 2, 1, 1, 1, 2, 1, 0, false);

		res.show();

		return res;

	}

	public static void main(String[] args){

		ImagePlus small = IJ.openImage("F:/user/projects/colony morphology/radialtransform alignment/singletf1.tif");
		ImagePlus prewide = IJ.openImage("F:/user/projects/colony morphology/radialtransform alignment/singletf1.tif");
		IJ.run(small, "Stack to RGB","");
		IJ.run(prewide, "Stack to RGB","");
		prewide.show();
		small.show();

		ImagePlus wide = getHorizontalDuplicate(prewide);

		ImagePlus aligned = verticalAllignImages(wide, small);
		aligned.show();

	}


}
