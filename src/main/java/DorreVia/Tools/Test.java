/*
 * Opens a test image and prints its pixel height, width and depth. It then divides depth and
 * height by ten, doubles width and prints all three again.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.measure.Calibration;

public class Test {

	public static void main(String[] args)
	{
		new ImageJ();
		ImagePlus imp = IJ.openImage("E:/Temp/srrf/4test.tif");
		imp.show();
		Calibration cal = imp.getCalibration();
		System.out.println(cal.pixelHeight +"");
		System.out.println(cal.pixelWidth+"");
		System.out.println(cal.pixelDepth+"");
		cal.pixelDepth/=10.0;
		cal.pixelHeight/=10.0;
		cal.pixelWidth*=2;
		System.out.println(cal.pixelHeight+"");
		System.out.println(cal.pixelWidth+"");
		System.out.println(cal.pixelDepth+"");
	}
}
