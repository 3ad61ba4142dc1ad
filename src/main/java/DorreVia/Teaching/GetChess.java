/*
 * Reads the TIFF bundled at the classpath root as Chess.tif and shows it. main can launch the
 * plugin outside ImageJ.
 */
package DorreVia.Teaching;

import ij.ImageJ;
import ij.ImagePlus;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class GetChess implements PlugIn {

	public void run(String arg)
	{
		InputStream is = getClass().getResourceAsStream("/Chess.tif");		
		Opener opener = new Opener();
		ImagePlus test = opener.openTiff(is,"Chess.tif");		
		test.show();
		
	}
	
	public static void main(String[] args)
	{
		// Creating an ImageJ instance first gives the shown image an application window to live
		// in.
		ImageJ ij1  = new ImageJ();
		ij1.getInfo();
		
		GetChess GC = new GetChess();
		GC.run("");
		
	}
	
	
}
