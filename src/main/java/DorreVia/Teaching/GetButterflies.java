/*
 * Reads the TIFF bundled at the classpath root as Butterflies.tif and shows it. main starts ImageJ
 * first so the plugin also works when launched on its own.
 */
package DorreVia.Teaching;

import ij.ImageJ;
import ij.ImagePlus;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class GetButterflies implements PlugIn {

	public void run(String arg)
	{
		// The leading slash looks the name up from the classpath root, not from this class's
		// package.
		InputStream is = getClass().getResourceAsStream("/Butterflies.tif");		
		Opener opener = new Opener();
		ImagePlus test = opener.openTiff(is,"Butterflies.tif");		
		test.show();
		
	}
	
	public static void main(String[] args)
	{
		ImageJ ij1  = new ImageJ();
		ij1.getInfo();
		
		GetButterflies BF = new GetButterflies();
		BF.run("");
		
	}
	
	
}
