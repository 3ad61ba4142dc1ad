/*
 * Builds a pop-art montage: the active image and copies of it are each recoloured with a
 * different, randomly drawn LUT and then tiled with MontageMaker. run gathers the LUTs, asks for a
 * tile count, lowers that count when LUTs run short, and hands everything to makeWarhol, which
 * removes each LUT it uses from the list.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.Duplicator;
import ij.plugin.LutLoader;
import ij.plugin.MontageMaker;
import ij.plugin.PlugIn;

import java.io.File;
import java.util.ArrayList;

public class Warhol implements PlugIn{

	public void run(String arg) {

		ImagePlus imp = IJ.getImage();

		if (imp == null){
			IJ.showMessage("Image needed");
			return;
		}

		ArrayList<String> lutlist = getLuts(arg);

		int[] choices = {3,4,6,9,16,25,36};
        int nImages = choices[getChoice()];

        // Each tile uses up one LUT, so the count drops to the largest grid that fits: with 12
        // LUTs and 36 chosen, it steps through 25 and 16 and stops at 9.
        if (nImages > lutlist.size()){
        	if (lutlist.size() < 36)
        		nImages = 25;
        	if (lutlist.size() < 25)
        		nImages = 16;
        	if (lutlist.size() < 16)
        		nImages = 9;
        	if (lutlist.size() < 9)
        		nImages = 6;
        	if (lutlist.size()<6)
        		nImages = 4;
        	IJ.showMessage("Not so many luts available, continuing with " + nImages + " images");
        }

		ImagePlus wh = makeWarhol(imp, lutlist,nImages);
		wh.show();

	}

	public ImagePlus makeWarhol(ImagePlus imp, ArrayList<String> luts, int n){

		IJ.run(imp,"8-bit","");
		LutLoader ll = new LutLoader();
		ImagePlus[] imps = new ImagePlus[n];

		// The source image is the first tile and is converted in place.
		imps[0] = imp;

		int lutchoice = (int) (Math.random()*luts.size());
		// LutLoader recolours the active image; hiding it and converting to RGB afterwards fixes
		// the colours before the next LUT is loaded.
		ll.run(luts.get(lutchoice));

		imp.hide();
		IJ.run(imp,"RGB Color","");
		luts.remove(lutchoice);

		Duplicator dp = new Duplicator();

		// the first tile is the original image, the rest are recoloured duplicates
		for (int i = 1; i < n; i++){

			// Shown so that it becomes the image the next LutLoader call acts on.
			ImagePlus temp = dp.run(imp, 1, 1, 1, 1, 1, 1);
			temp.show();
			IJ.run(temp,"8-bit","");

			lutchoice = (int) (Math.random()*luts.size());
			ll.run(luts.get(lutchoice));
			temp.hide();
			IJ.run(temp,"RGB Color","");
			luts.remove(lutchoice);

			imps[i] = temp;

		}

		ImageStack is = ImageStack.create(imps);
		ImagePlus array = new ImagePlus("array",is);

		MontageMaker mm = new MontageMaker();
		ImagePlus wh;
		// makeMontage2 takes columns, then rows; wide 3- and 6-tile sets get more rows than
		// columns, and 36 falls through to the last branch.
		if (n == 3){

			if (array.getWidth() > array.getHeight()){

				wh = mm.makeMontage2(array, 1, 3, 1, 1, n, 1, 0, false);

			}else

				wh = mm.makeMontage2(array, 3, 1, 1, 1, n, 1, 0, false);

		} else if (n == 4){

			wh = mm.makeMontage2(array, 2, 2, 1, 1, n, 1, 0, false);

		} else if (n==6){

			if (array.getWidth() > array.getHeight()){

				wh = mm.makeMontage2(array, 2, 3, 1, 1, n, 1, 0, false);

			}else

				wh = mm.makeMontage2(array, 3, 2, 1, 1, n, 1, 0, false);

		}else if (n==9){

			wh = mm.makeMontage2(array, 3, 3, 1, 1, n, 1, 0, false);

		}else if (n==16){

			wh = mm.makeMontage2(array, 4, 4, 1, 1, n, 1, 0, false);

		}else if (n==25){

			wh = mm.makeMontage2(array, 5, 5, 1, 1, n, 1, 0, false);

		}else
			wh = mm.makeMontage2(array, 6, 6, 1, 1, n, 1, 0, false);

			return wh;

	}

	public int getChoice(){
		GenericDialog gd = new GenericDialog("Warhol settings");
		gd.addChoice("Number of images", new String[]{"3","4","6","9","16","25","36"}, "4");
		gd.showDialog();

		return gd.getNextChoiceIndex();

	}

	/**
	 * Collects files ending in "lut" from the ImageJ luts folder and then adds five built-in
	 * names, so the list never has fewer than five entries.
	 */
	public ArrayList<String> getLuts(String arg){
		String lutdir = IJ.getDirectory("luts");
		ArrayList<String> lutlist = new ArrayList<String>();

		if (lutdir != null) {

			File lutd = new File(lutdir);
			String[] luts = lutd.list();

			if (luts != null) {
				for (int i = 0; i < luts.length; i++){
					if (luts[i].endsWith("lut")){
						lutlist.add(lutdir + luts[i]);
					}
				}
			}
		}

		lutlist.add("fire");
		lutlist.add("ice");
		lutlist.add("spectrum");
		lutlist.add("3-3-2 RGB");
		lutlist.add("redgreen");

		return lutlist;
	}

	public static void main(String[] args){

		new ImageJ();

		ImagePlus imp = IJ.openImage("http://imagej.nih.gov/ij/images/boats.gif");
		// Shown so that run finds it through IJ.getImage.
		imp.show();

		Warhol wh = new Warhol();

		wh.run("F:\\fiji-win64\\Fiji.app Programming DorreVia\\luts");

	}


}
