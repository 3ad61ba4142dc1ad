/*
 * Reads the bundled FluocellDecStack.tif, a stack, through ImageJ's TIFF opener and displays it.
 * main starts ImageJ and then runs the plugin.
 */
package DorreVia.Teaching;

import ij.ImageJ;
import ij.ImagePlus;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class Get_Deconvolved_Widefield_Stack implements PlugIn
{

	public void run(String arg)
	{
		InputStream is = getClass().getResourceAsStream("/FluocellDecStack.tif");
		Opener opener = new Opener();
		// The name passed here becomes the image title, so the window shows this label rather than
		// the resource file name.
		ImagePlus test = opener.openTiff(is, "Deconvolved Fluocell stack");
		test.show();

	}

	public static void main(String[] args)
	{
		ImageJ ij1 = new ImageJ();
		ij1.getInfo();

		Get_Deconvolved_Widefield_Stack GDWS = new Get_Deconvolved_Widefield_Stack();
		GDWS.run("");

	}
}
