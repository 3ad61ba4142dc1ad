package DorreVia.Tools;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.PlugIn;

import java.awt.Point;

/**
 * Estimates rotational symmetry by correlating the pixel values of one wedge across rotations of
 * the image.
 */
public class getPieInformation implements PlugIn{

	public void run(String arg) {
		ImagePlus toAnalyze = IJ.getImage();

		pieAnalysis(toAnalyze, 12);
	}
	
	/**
	 * draws the outline of each pie piece, rotated around the image centre, onto the image and shows it
	 * @param imp ImagePlus
	 * @param nPieces total number of pieces
	 */
	public void pieAnalysis(ImagePlus imp, int nPieces) {
		
		int h = imp.getHeight();
		int w = imp.getWidth();
		
		int minDim = Math.min(h, w);
		
		// Integer division: 7 pieces gives 51 degrees, covering only 357. The piece counts used
		// here all divide 360.
		int angle = 360/nPieces;
		
		//the x and y coordinates of the vertices for the pizza piece
		int[] xp = {w/2, w/2+(minDim/2), w/2 + (int)(Math.cos(angle*Math.PI/180 )*(minDim/2))};
		int[] yp = {h/2, h/2, h/2 + (int)(Math.sin(angle*Math.PI/180 )*(minDim/2))};
		
		for(int i = 0; i < nPieces; i++) {
			// A fresh wedge each pass, so each rotation starts from the base position. For a 200
			// by 200 image with 4 pieces the vertices are (100,100), (200,100), (100,200), since
			// image y grows downward.
			Roi nRoi = new PolygonRoi(xp, yp, 3, Roi.POLYGON);
			
			imp.setRoi(nRoi);
			// With a selection, this rotates the selection only; Draw then burns its outline into
			// the image.
			IJ.run(imp,"Rotate...", "rotate angle=" + (angle*i));
			IJ.run(imp, "Draw", "slice");
		}
		
		imp.show();
		
	}
	
	/**
	 * returns a double 2d array with, for each rotation of the image, the pixel values found within the pie piece
	 * @param imp ImagePlus
	 * @param nPieces total number of pieces
	 * @param minDim diameter of the pie
	 * @return 2d array of imagePixels
	 */
	public double[][] pieAnalysis(ImagePlus imp, int nPieces, int minDim) {
		
		int h = imp.getHeight();
		int w = imp.getWidth();

		
		int angle = 360/nPieces;
		
		//the x and y coordinates of the vertices for the pizza piece
		int[] xp = {w/2, w/2+(minDim/2), w/2 + (int)(Math.cos(angle*Math.PI/180 )*(minDim/2))};
		int[] yp = {h/2, h/2, h/2 + (int)(Math.sin(angle*Math.PI/180 )*(minDim/2))};
		
		Roi nRoi = new PolygonRoi(xp, yp, 3, Roi.POLYGON);
		Point[] ps = nRoi.getContainedPoints();
		
		double[][] data = new double[nPieces][];
		
		for(int i = 0; i < nPieces; i++) {
			// Each rotation works on a copy, leaving the input image unrotated.
			ImagePlus toTurn = imp.duplicate();
			toTurn.setTitle("imag " + i);
			
			IJ.run(toTurn,"Rotate... ", "angle=" + (angle*i) + " grid=1 interpolation=Bilinear");
			
			toTurn.setRoi(nRoi);
			
			double[] cvals = new double[ps.length];
			
			for (int j = 0; j < ps.length; j++) {
				

				cvals[j] = toTurn.getProcessor().getValue(ps[j].x, ps[j].y);
				
			}
			// The outline is drawn only after sampling, so it does not alter the sampled values.
			IJ.run(toTurn, "Draw", "slice");
			
			data[i] = cvals;
		}
		return data;
	}
	
	/**
	 * Returns a pearsonTable which contains a table with the Pearson-factors between two pieces
	 * @param data
	 * @return pearsonTable
	 */
	public pearsonTable getPearsons(double[][] data) {

		// Entry [i][j] is the Pearson of rotations i and j; the matrix is symmetric, with 1 on the
		// diagonal for non-constant data.
		double[][] allcps = new double[data.length][data.length]; 
		
		for (int i = 0; i < data.length; i++) {
			
			double[] cps = new double[data.length];
			
			for (int j = 0; j < data.length; j++) {
				
				cps[j] = getPearson(data[i], data[j]);
				
			}
			
			allcps[i] = cps;
		}
		
		return new pearsonTable(allcps);
	}
	
	/**
	 * Returns the single Pearson value from two arrays
	 * @return double pearson
	 */
	public double getPearson(double[] first, double[] second) {
		
		// Both arrays must be at least as long as first. Example: {1,2,3} against {2,4,6} gives
		// 12/12 = 1. A constant array makes both numerator and denominator zero, giving NaN.
		double sx = 0, sy = 0, sxy = 0, xs = 0, ys = 0;
		
		for (int i = 0; i < first.length; i++) {
			
			sx = sx + first[i];
			sy = sy + second[i];
			sxy = sxy + (first[i]*second[i]);
			xs = xs + first[i]*first[i];
			ys = ys + second[i]*second[i];
			
		}
		
		return ((first.length*sxy) - (sx*sy))/Math.sqrt(((first.length*xs) - (sx*sx)) * ((first.length*ys) - (sy*sy)));
	}
	
	/**
	 * makes results table from a two-dimensional double array
	 */
	public ResultsTable makeTable(double[][] data) {
		
		ResultsTable rt = new ResultsTable();
		
		for (int i = 0; i < data.length; i++) {
			
			rt.incrementCounter();
			
			for (int j = 0; j < data[i].length; j++) {
				
				// Column j of row i holds data[i][j].
				rt.addValue("compare " + j, data[i][j]);
				
				
			}
		}
		
		return rt;
		
	}
	
	//a pearsonTable for each tested number of pieces
	public pearsonTable[] getAllPearsonData(ImagePlus imp, int minDim) {
		
		
		// All these counts divide 360, so the rotations add up to a full turn.
		int[] pieces = {4,5,6,8,9,10,12};
		pearsonTable[] pearsonTables = new pearsonTable[pieces.length];
		
		for (int i = 0; i < pieces.length; i++) {
			
			double[][] data = pieAnalysis(imp, pieces[i], minDim);
			pearsonTables[i] = getPearsons(data);
			
		}
		
		return pearsonTables;
	}
	
	/**
	 * based on the pearsonTable-array, return which symmetry is most probable
	 * @param ps tables for each number of pieces
	 * @return number of pieces of the table with the highest average Pearson outside the diagonal
	 */
	public int getOptimalRotationSymmetry(pearsonTable[] ps) {
		// Strict > keeps the earlier, smaller piece count on ties. NaN never compares greater; if
		// no average exceeds -1, best stays null and the return throws.
		double oP = -1;
		pearsonTable best = null;
		for (int i = 0; i < ps.length; i++) {
			
			IJ.log("pieces " + ps[i].table.length + ", " +ps[i].avPearsonMinOne+", avP "+ps[i].avPearson+", minP "+ps[i].minPearson+", maxP "+ps[i].maxPearson+ ", pdev"+ps[i].totalPearsonDeviation);
			
			if (ps[i].avPearsonMinOne > oP) {
				best = ps[i];
				oP = ps[i].avPearsonMinOne;
			}
		}
		
		return best.table.length;
	}
	
	public static void main(String[] args) {
		new ImageJ();
		ImagePlus imp = IJ.openImage("F:/OneDrive - Example Org/projects/colony morphology/T4Livi-5.tif");
		getPieInformation p = new getPieInformation();
		pearsonTable[] ps = p.getAllPearsonData(imp, 160);
		IJ.log("optimal symmetry" + p.getOptimalRotationSymmetry(ps));
		
		 
	}
	
}
