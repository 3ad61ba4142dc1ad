/*
 * Colours a depth projection of an 8-bit, single-channel z-stack. Each pixel keeps its brightest
 * value along z, scaled by RGB weights chosen for the slice where that maximum lies, so colour
 * shows position in z. The dialog picks how slices map to colour: evenly by slice index, or by
 * where the cumulative intensity of the first frame passes half its total. The weights are filled
 * into colDist once. Each time frame is then projected into a three-channel hyperstack, which is
 * converted to RGB at the end.
 */
package DorreVia.Tools;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.measure.Measurements;
import ij.plugin.PlugIn;
import ij.process.ImageStatistics;

public class Depth_Based_ZProject implements PlugIn{

	public void run(String arg) {
		ImagePlus imp = IJ.getImage();
		
		GenericDialog gd=new GenericDialog("Settings");
		gd.addChoice("Mode", new String[]{"Depth","Intensity"}, "Depth");
		gd.showDialog();
		if(gd.wasCanceled())return;
		int MC=gd.getNextChoiceIndex();
		
		if(imp.getBitDepth()==24){IJ.showMessage("This tool is not made for RGB images");return;}
		if(imp.getBitDepth()!=8){IJ.showMessage("This tool is made for 8-bit images");return;}
		
		int[] dim=imp.getDimensions();
		
		if(dim[3]<2){IJ.showMessage("This tool made for z-stacks");return;}
		if(dim[2]>1){IJ.showMessage("This tool is not made for multi channel images");return;}
		imp.hide();
		
		// The three channels hold the red, green and blue parts, with one slice and one frame per
		// source frame.
		ImagePlus result=IJ.createHyperStack("Color projection", dim[0],dim[1],3,1,dim[4],imp.getBitDepth());
		
		// All five arrays are indexed [x][y], the layout getPixel and setIntArray use, and they
		// are cleared and reused for each frame.
		int[][] slices=new int[dim[0]][dim[1]];
		int[][] vals=new int[dim[0]][dim[1]];
		int[][] valsR=new int[dim[0]][dim[1]];
		int[][] valsG=new int[dim[0]][dim[1]];
		int[][] valsB=new int[dim[0]][dim[1]];
		
		// One row per colour and one column per slice: the 0–255 weight of red, green and blue
		// given to a maximum found in that slice.
		double[][] colDist=new double[3][dim[3]];
		
		if(MC==0){
			// With 5 slices the midpoint is 2, so slices 0 and 1 get R/G 255/0 and 127.5/127.5,
			// then slices 2, 3 and 4 get G/B 255/0, 127.5/127.5 and 0/255.
			for(int i=0;i<dim[3]/2;i++){ //z switch is at the half point of z, like in 2D described by Hue 0->240 degrees
				colDist[0][i]=255-(i/(((double)dim[3]-1)/2))*255;
				colDist[1][i]=(i/(((double)dim[3]-1)/2))*255;
				colDist[2][i]=0;
			}

			for(int i=dim[3]/2;i<dim[3];i++){
				colDist[0][i]=0;
				colDist[1][i]=255-Math.max((i-(((double)dim[3]-1)/2))/(dim[3]-1-(((double)dim[3]-1)/2))*255, 0);
				colDist[2][i]=Math.max((i-(((double)dim[3]-1)/2))/(dim[3]-1-(((double)dim[3]-1)/2))*255, 0);
			}
		}else{
			double[] densities=new double[dim[3]];
			double totDens=0;
			
			// cumulative integrated intensity up to and including each slice
			for(int i=0;i<dim[3];i++){
				// Only frame 1 is measured, and the colour mapping built from it is used for every
				// frame.
				imp.setPositionWithoutUpdate(1, i+1, 1);
				IJ.run(imp, "Select All", "");
				ImageStatistics is=imp.getStatistics(Measurements.AREA+Measurements.INTEGRATED_DENSITY);
				densities[i]=totDens+is.mean*is.area;
				totDens+=is.mean*is.area;
			}
			int switchint=0;
			// The first slice whose running total passes half is chosen; for example, slice sums
			// 10,10,10,10 give totals 10,20,30,40 and switchint 2, which yields R/G 127.5/127.5
			// and 0/255, then G/B 127.5/127.5 and 0/255.
			for(int i=0;i<dim[3];i++){
				if(densities[i]>(totDens/2.0)){switchint=i;break;}
			}
			
			for(int i=0;i<switchint;i++){ //switch is at the slice where half of the total intensity is reached
				colDist[0][i]=(totDens-densities[i]*2)/totDens*255;
				colDist[1][i]=(densities[i]/totDens)*2*255;
				colDist[2][i]=0;
			}
			for(int i=switchint;i<dim[3];i++){
				colDist[0][i]=0;
				colDist[1][i]=(2-(densities[i]*2)/totDens)*255;
				colDist[2][i]=((densities[i]*2-totDens)/totDens)*255;
			}
		}
		
		for(int l=0;l<dim[4];l++){
			for(int i=0;i<dim[0];i++){
				for(int j=0;j<dim[1];j++){
					slices[i][j]=0;
					vals[i][j]=0;
					valsR[i][j]=0;
					valsG[i][j]=0;
					valsB[i][j]=0;
				}
			}
			
			for(int m=0;m<dim[3];m++){
				imp.setPositionWithoutUpdate(1, m+1, l+1);
				for(int i=0;i<dim[0];i++){
					for(int j=0;j<dim[1];j++){
						int[] values=imp.getPixel(i, j);
						int cVal=values[0];
						// The strict comparison keeps the earliest slice on ties and leaves
						// all-zero pixels black in all three channels.
						if(cVal>vals[i][j]){
							vals[i][j]=cVal;
							slices[i][j]=m;
							// The weight is multiplied by the intensity and truncated: a weight of
							// 127.5 on a value of 200 gives 100.
							valsR[i][j]=(int)((colDist[0][m]/255d)*cVal);
							valsG[i][j]=(int)((colDist[1][m]/255d)*cVal);
							valsB[i][j]=(int)((colDist[2][m]/255d)*cVal);
							if(m==3 && l==1 && i==100){
								IJ.log("m"+m);
								IJ.log("cval"+cVal);
								IJ.log("colDistG"+colDist[1][m]);
								IJ.log("colDistB"+colDist[2][m]);
								IJ.log((colDist[1][m]/255d)*1+"");
								IJ.log((colDist[2][m]/255d)*1+"");
								IJ.log((int)(colDist[0][m]/255d*cVal)+"");
								IJ.log((int)(colDist[1][m]/255d*cVal)+"");
								IJ.log((int)(colDist[2][m]/255d*cVal)+"");
								IJ.log("j "+j);
							}
						}
					}
				}
			}
			result.setPositionWithoutUpdate(1, 1, l+1);
			result.getProcessor().setIntArray(valsR);
			
			result.setPositionWithoutUpdate(2, 1, l+1);
			result.getProcessor().setIntArray(valsG);
			
			result.setPositionWithoutUpdate(3, 1, l+1);
			result.getProcessor().setIntArray(valsB);
		}

		result.setPosition(1, 1, 1);
		// Each channel's display range is reset to its own data range before RGB conversion, which
		// renders through the display ranges.
		IJ.resetMinAndMax(result);
		
		result.setPosition(2, 1, 1);
		IJ.resetMinAndMax(result);
	
		result.setPosition(3, 1, 1);
		IJ.resetMinAndMax(result);
		
		IJ.run(result, "RGB Color", "");
		result.show();
	}
}
