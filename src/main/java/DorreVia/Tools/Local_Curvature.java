package DorreVia.Tools;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.LutLoader;
import ij.plugin.PlugIn;
import ij.plugin.frame.RoiManager;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.LUT;

import java.awt.Scrollbar;
import java.awt.image.IndexColorModel;
import java.io.InputStream;
import java.util.Vector;

/**
 * Plugin that calculates the local curvature of a ROI and maps this onto
 * a separate image layer
* Requires Ithe ImageJ: http://rsweb.nih.gov/ij/
 * 
 * 
 *
 */
public class Local_Curvature implements PlugIn{

	/**
	 * Stand-alone entry point: starts ImageJ, opens a sample image and a saved ROI set, then runs
	 * with an offset of 15 points.
	 */
	public static void main(String[] args) {
		new ImageJ();
	ImagePlus imp = 
		IJ.openImage("http://imagej.net/images/blobs.gif");
		imp.show();
        
		RoiManager rm = new RoiManager();
		//RoiSet
		rm.open("E:/Temp/curves/RoiSet.zip");
		Local_Curvature LC = new Local_Curvature();
		LC.run("15");
	}
	/**
	 * Calculates local curvature of a curve defined by a set of x and y coordinates,
	 *  using a defined amount of points on each side
	 * @param xs
	 * @param ys
	 * @param dimension
	 * @param fp - precalculated polygon used to determine the sign of the curvature (negative vs positive)
	 * @return an array of curvatures
	 */
	public double[] calculateLocal3PointCurvature(float[] xs, float[] ys, int dimension, FloatPolygon fp)
	{
		double[] curvatures = new double[xs.length];
		// A curve with no more points than the offset gets all-zero curvatures, not NaN, so its
		// summary reports 0 for avg, min and max.
		if(xs.length <= dimension)
		{
			for(int i = 0; i < xs.length; i++)
			{
				curvatures[i] = 0;
			}
			return curvatures;
		}
		for (int i = 0; i < xs.length; i++)
		{
			double[][] vals = get3PointValues(xs, ys, i, dimension);
			curvatures[i] = getPointKappa(vals, xs, ys, fp);
		}
		return curvatures;
	}

	/**
	 * Uses the 3 point method to estimate the value of a curvature in a point
	 * @param vals
	 * @param xs
	 * @param ys
	 * @param fp - polygon used to determine the sign of the curvature
	 * @return the signed curvature, NaN if the three points share an x or y value
	 */
	public double getPointKappa(double[][] vals, float[] xs, float[] ys, FloatPolygon fp)
	{
		double[] centrad = new double[5];
		// NaN when all three x or all three y values are equal; summarizeCurvatures and the pixel
		// map skip NaN.
		if (vals[0][0] == vals[0][1] && vals[0][0] == vals[0][2] || vals[1][0] == vals[1][1] && vals[1][0] == vals[1][2])
		{
			return Double.NaN;
		}

		// Chords from the left neighbour to the point (a, b) and to the right neighbour (c, d).
		double a = vals[0][1] - vals[0][0];
		double b = vals[1][1] - vals[1][0];
		double c = vals[0][2] - vals[0][0];
		double d = vals[1][2] - vals[1][0];

		double e = a * (vals[0][0] + vals[0][1]) + b * (vals[1][0] + vals[1][1]);
		double f = c * (vals[0][0] + vals[0][2]) + d * (vals[1][0] + vals[1][2]);
		// g is twice the signed cross product of the two chords; it is zero when the three points
		// are collinear.
		double g = 2 * (a * (vals[1][2] - vals[1][1]) - b * (vals[0][2] - vals[0][1]));

		// Collinear points lie on a straight line, which has zero curvature.
		if (g == 0)
		{
			return 0;
		}
		else
		{
			// Circumcentre of the three points. Example (0,1), (1,0), (2,1): a=1, b=-1, c=2, d=0,
			// e=0, f=4, g=4, so the centre is (1,1), the radius 1 and |kappa| 1.
			centrad[0] = (d * e - b * f) / g;
			centrad[1] = (a * f - c * e) / g;
			centrad[2] = Math.sqrt(Math.pow(vals[0][0] - centrad[0], 2) + Math.pow(vals[1][0] - centrad[1], 2));
		}

		//midpoint between the two outer points
		centrad[3] = (vals[0][0]+vals[0][2])/2;
		centrad[4] = (vals[1][0]+vals[1][2])/2;

		//check whether or not the point need to have a negative curvature
		double sign = 0;
		// The midpoint of the two outer points lies inside a convex stretch of outline, giving
		// positive curvature, and outside a concave stretch, giving negative curvature.
		if(fp.contains(centrad[3], centrad[4]))
		{
			sign = 1;
		}
		else
		{
			sign = -1;
		}
		// Magnitude is 1/radius in 1/pixel. A radius of 2 pixels gives 0.5, the edge of the
		// display range set later.
		return 1/centrad[2]*sign;
	}

	/**
	 * Returns x and y values of a coordinate and of the coordinates at a certain offset
	 * on both sides of it, wrapping around the ends of the arrays
	 * @param xs
	 * @param ys
	 * @param i
	 * @param dimension
	 * @return vals
	 */
	public double[][] get3PointValues (float[] xs, float[] ys, int i, int dimension)
	{
		// Adding xs.length before the modulo keeps the left index non-negative while dimension <=
		// xs.length. Example: 100 points, i=2, dimension 5 gives neighbours 97 and 7.
		double[][] vals = new double[2][3];

		//left neighbour, the point itself and right neighbour
		vals[0][0] = xs[(i - dimension + xs.length)%xs.length];
		vals[0][1] = xs[i];
		vals[0][2] = xs[(i + dimension)%xs.length];
		vals[1][0] = ys[(i - dimension + xs.length)%xs.length];
		vals[1][1] = ys[i];
		vals[1][2] = ys[(i + dimension)%xs.length];

		return vals;
	}

	/**
	 * Calculates average, minimum, maximum and standard deviation of an array of curvatures
	 * @param curvatures
	 */
	public double[] summarizeCurvatures(double[] curvatures)
	{
		//return in this order: avg, min, max, stdev
		double[] summary = new double[4];
		// NaN never becomes min or max because comparisons with NaN are false. An empty array
		// gives NaN, Double.MAX_VALUE and -Double.MAX_VALUE.
		double sum = 0;
		double avg = 0;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		double stdev = 0;
		int n = 0;
		//get sum, min and max
		for (int i = 0; i < curvatures.length; i++)
		{
			if(!Double.isNaN(curvatures[i]))
			{
				sum+= curvatures[i];
				n++;
			}
			if (curvatures[i] < min)
			{
				min = curvatures[i];
			}
			if (curvatures[i] > max)
			{
				max = curvatures[i];
			}

		}
		// NaN entries are left out of both the sum and the divisor.
		avg = sum/n;
		//sum of squared deviations
		sum = 0;
		for (int i = 0; i < curvatures.length; i++)
		{
			if(!Double.isNaN(curvatures[i]))
			{
				sum+= (curvatures[i]-avg)*(curvatures[i]-avg);
			}
		}
		// Population standard deviation: divides by n, not n-1.
		stdev = Math.sqrt(sum/n);

		summary[0] = avg; 
		summary[1] = min; 
		summary[2] = max; 
		summary[3] = stdev;

		return summary;
	}

	/**
	 * Returns {curvature image, per-ROI [avg, min, max, stdev]}. Every ROI in the manager is cast
	 * to PolygonRoi, so other ROI types throw ClassCastException.
	 */
	public Object[] calculateRoiManagerCurves(ImagePlus imp, RoiManager rm, int dimension)
	{
		ImagePlus imp3 = IJ.createImage("Curvatures", "32-bit black", imp.getWidth(), imp.getHeight(), imp.getNSlices());
		FloatProcessor fp3 = (FloatProcessor) imp3.getProcessor();
		ResultsTable rt = new ResultsTable();
		Roi[] rs = rm.getRoisAsArray();
		Object[] retvals = new Object[2];
		
		double[][] ROICurveVals = new double[rs.length][4];

		for (int i = 0; i < rs.length; i++)
		{
			rt.incrementCounter();

			PolygonRoi r = (PolygonRoi) rs[i];
			// Resampling at 1-pixel spacing makes dimension a distance in pixels along the
			// outline.
			FloatPolygon fp = r.getInterpolatedPolygon(1,true);


			//Start analysis of closed figures
			double[] curves = calculateLocal3PointCurvature(fp.xpoints, fp.ypoints, dimension, fp);			
			ROICurveVals[i] = summarizeCurvatures(curves);

			for (int j = 0; j < fp.npoints; j++)
			{
				int x, y;
				x = (int) fp.xpoints[j];
				y = (int) fp.ypoints[j];
				// When several outline points fall in one pixel, the larger magnitude wins. NaN is
				// never written, because any comparison with NaN is false.
				if (fp3.getPixelValue(x, y) != 0)
				{
					if (Math.abs(curves[j]) > Math.abs(fp3.getPixelValue(x, y)))
					{
						fp3.putPixelValue(x, y, curves[j]);
					}
				}
				else
				{
					if (!Double.isNaN(curves[j]))
					{
						fp3.putPixelValue(x, y, curves[j]);
					}
				}
			}
		}

		IJ.resetMinAndMax(imp3);
		// Red/Green is set first; exceptions while loading the bundled Curvatures.lut are ignored.
		IJ.run(imp3, "Red/Green", "");
		imp3.show();

		LUT lut=null;
		try {
            InputStream in = this.getClass().getResourceAsStream("/Curvatures.lut");
            IndexColorModel icm = LutLoader.open(in);
            lut = new LUT(icm, -0.5, 0.5);
        } catch (Exception e){ }
		imp3.setLut(lut);
		// Fixed range of ±0.5, i.e. radius 2 pixels; stronger curvature saturates.
		imp3.setDisplayRange(-0.5, 0.5);
        imp3.updateAndDraw();

		retvals[0] = imp3;
		retvals[1] = ROICurveVals;
		return retvals;
	}

	/**
	 * arg0 is the offset in points along the outline. Null or empty opens a dialog, and a
	 * non-integer falls back to 5.
	 */
	public void run(String arg0)
	{
		/*
		 * The amount of pixels to calculate the curvature over can be passed as argument,
		 * otherwise a dialog asks for it
		 */
		int curveregion = 5;
		// Private table, shown as "Roi Curvature data", so the global Results table is left
		// untouched.
		ResultsTable rt = new ResultsTable();
        ImagePlus imp = IJ.getImage();
            Roi cRoi = imp.getRoi();
            RoiManager rm =  RoiManager.getInstance2();                
            
		//Set region size for curvature detection, either from string or dialog
		if (arg0 == null || arg0.equals("")) //dialog
		{

			GenericDialog gd = new GenericDialog("Distance to calculate curvature over");		
			// Slider runs from 1 to the larger image side, default 5.
			gd.addSlider("distance in pixels to calculate curvature ", 1, Math.max(imp.getWidth(), imp.getHeight()), 5);
			gd.showDialog();
			if (gd.wasCanceled())
			{
				IJ.log("User cancelled calculation");
				return;
			}
			Vector<Scrollbar> v = gd.getSliders();
			Scrollbar s = v.firstElement();
			curveregion = s.getValue();
		}
		else //string
		{
			try
			{
				curveregion = Integer.parseInt(arg0);
			}
			catch (NumberFormatException e)
			{
				IJ.log("Numerical parameter needed, continuing with default parameter 5");
			}
		}



		// Needs either a current ROI or a non-empty ROI Manager; the manager's ROIs take
		// precedence.
		if (!(cRoi != null || (rm != null && rm.getCount() != 0)))
		{
			IJ.showMessage("ROI needed");
			return;
		}
		else
		{
			ImagePlus imp3 = IJ.createImage("Curvatures", "32-bit black", imp.getWidth(), imp.getHeight(), imp.getNSlices());
			FloatProcessor fp3 = (FloatProcessor) imp3.getProcessor();
			Roi[] rs;
			//check if there is a possible ROI list which may be examined,
			//or only the current ROI that has to be examined
			if (rm != null && rm.getCount() > 0)
			{
				rs = rm.getRoisAsArray();
			}
			else
			{
				rs = new Roi[1];
				rs[0] = cRoi;
			}
			
			double[][] ROICurveVals = new double[rs.length][4];

			for (int i = 0; i < rs.length; i++)
			{
				rt.incrementCounter();

				FloatPolygon fp = rs[i].getInterpolatedPolygon(1,true);


				//Start analysis of closed figures
				double[] curves = calculateLocal3PointCurvature(fp.xpoints, fp.ypoints, curveregion, fp);			
				ROICurveVals[i] = summarizeCurvatures(curves);
				rt.addValue("Roi #", i+1);
				rt.addValue("Avg curvature", ROICurveVals[i][0]);
				rt.addValue("Min curvature", ROICurveVals[i][1]);
				rt.addValue("Max curvature", ROICurveVals[i][2]);
				rt.addValue("StDev curvature", ROICurveVals[i][3]);

				for (int j = 0; j < fp.npoints; j++)
				{
					int x, y;
					x = (int) fp.xpoints[j];
					y = (int) fp.ypoints[j];
					if (fp3.getPixelValue(x, y) != 0)
					{
						if (Math.abs(curves[j]) > Math.abs(fp3.getPixelValue(x, y)))
						{
							fp3.putPixelValue(x, y, curves[j]);
						}
					}
					else
					{
						if (!Double.isNaN(curves[j]))
						{
							fp3.putPixelValue(x, y, curves[j]);
						}
					}
				}
			}

			rt.show("Roi Curvature data");

			IJ.resetMinAndMax(imp3);
			IJ.run(imp3, "Red/Green", "");
			imp3.show();

			LUT lut=null;
			try {
				InputStream in = this.getClass().getResourceAsStream("/Curvatures.lut");
				IndexColorModel icm = LutLoader.open(in);
				lut = new LUT(icm, -0.5, 0.5);
			} catch (Exception e){ }
			imp3.setLut(lut);
			imp3.setDisplayRange(-0.5, 0.5);
			imp3.updateAndDraw();

			return;
		}
	}
}
