/*
 * Asks the user for a folder, then copies 250 bundled TIFF resources into it one by one. It
 * reports the outcome in a message box.
 */
package DorreVia.Teaching;

import ij.IJ;
import ij.ImagePlus;
import ij.io.DirectoryChooser;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class Get_Dots implements PlugIn
{

	public void run(String s)
	{
		DirectoryChooser dc = new DirectoryChooser("Select the folder to store the dots");
		String folder = dc.getDirectory();
		// A null directory means the chooser was cancelled, so nothing is read or written.
		if (folder != null)
		{

			// Indices 0 to 249 map to resources "Dots 0.tif" through "Dots 249.tif". Each is saved
			// under the same name in the chosen folder.
			for (int i = 0; i < 250; i++)
			{
				InputStream is = getClass().getResourceAsStream("/Dots " + i + ".tif");
				Opener opener = new Opener();
				ImagePlus test = opener.openTiff(is, "Dots " + i);
				IJ.saveAs(test, "Tiff", folder + "/Dots " + i + ".tif");
			}
			IJ.showMessage("Dots saves succesfully");
		} else
			IJ.showMessage("Saving cancelled");

	}

	public static void main(String[] arg)
	{
		new Get_Dots().run("");
	}
}
