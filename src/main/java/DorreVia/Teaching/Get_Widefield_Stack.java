/*
 * Reads the bundled Widefield_stack.tif, a stack, and shows it in ImageJ. main starts ImageJ and
 * then runs the plugin.
 */
package DorreVia.Teaching;

import ij.ImageJ;
import ij.ImagePlus;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class Get_Widefield_Stack implements PlugIn {

	public void run(String arg)
	{
		InputStream is = getClass().getResourceAsStream("/Widefield_stack.tif");		
		Opener opener = new Opener();
		// The second argument sets the image title, so the window is labelled "Fluocell stack"
		// rather than the file name.
		ImagePlus test = opener.openTiff(is,"Fluocell stack");		
		test.show();
		
	}
	
	public static void main(String[] args)
	{
		ImageJ ij1  = new ImageJ();
		ij1.getInfo();
		
		Get_Widefield_Stack GWS = new Get_Widefield_Stack();
		GWS.run("");
		
	}
	
	
}
