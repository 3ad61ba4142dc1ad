/*
 * Reads the TIFF bundled at the classpath root as The_answer.tif and shows it. main starts ImageJ
 * first so it runs standalone.
 */
package DorreVia.Teaching;

import ij.ImageJ;
import ij.ImagePlus;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class Get_The_Answer implements PlugIn {

	public void run(String arg)
	{
		InputStream is = getClass().getResourceAsStream("/The_answer.tif");		
		Opener opener = new Opener();
		ImagePlus test = opener.openTiff(is,"The_answer.tif");		
		test.show();
		
	}
	
	public static void main(String[] args)
	{
		// Starting ImageJ before the plugin runs gives the image somewhere to be displayed.
		ImageJ ij1  = new ImageJ();
		ij1.getInfo();
		
		Get_The_Answer GTA = new Get_The_Answer();
		GTA.run("");
		
	}
}
