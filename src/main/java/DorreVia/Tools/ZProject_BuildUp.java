/*
 * Produces a cumulative projection stack of the active image: output slice i is the projection of
 * z-slices 1 through i, using the method the user picks. Stacks with only time frames, or stacks
 * where the user picks Time, are first rearranged so that their frames are projected as slices.
 */
package DorreVia.Tools;

import fiji.stacks.Hyperstack_rearranger;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.PlugIn;
import ij.plugin.ZProjector;

public class ZProject_BuildUp implements PlugIn{

	@Override
	public void run(String arg) {
		
		ImagePlus imp = IJ.getImage();
		int[] dim = imp.getDimensions();
		GenericDialog gd = new GenericDialog("settings");
		
		String[] methods = {"avg","min","max","sum","sd","median"};
		gd.addChoice("Project method", methods, "Depth");
		if (dim[3] > 1 && dim[4] > 1)
			gd.addChoice("Dimension to project", new String[]{"Time","Depth"},"Depth");
		
		else if (dim[4] > 1){ 
			Hyperstack_rearranger.reorderHyperstack(imp, 0, 2, 1, true, true);
			imp = IJ.getImage();
		}

		gd.showDialog();
		if (gd.wasCanceled()) return;
		int meth = gd.getNextChoiceIndex();
		
		if (dim[3] > 1 && dim[4] > 1){
			int time = gd.getNextChoiceIndex();
			if (time == 0){
				Hyperstack_rearranger.reorderHyperstack(imp, 0, 2, 1, true, true);
				imp = IJ.getImage();
			}
		}

		// Re-read because rearranging changes the slice count.
		dim = imp.getDimensions();
		
		ImageStack is = new ImageStack(imp.getWidth(), imp.getHeight());
		
		// With max on three slices, output slice 2 holds the maximum of slices 1 and 2.
		for (int i = 1; i <= dim[3]; i++){
			
			ImagePlus tmp = ZProjector.run(imp, methods[meth], 1, i);
			is.addSlice(tmp.getProcessor());
			
		}
		
		ImagePlus impout = new ImagePlus("Projection", is);
		impout.show();
		
	}

}
