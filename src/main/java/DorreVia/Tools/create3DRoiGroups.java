/*
 * Groups 2D ROIs into connected objects by a breadth-first search over a list of index pairs,
 * renames each ROI in the RoiManager as "Object g, Part p", and then sorts the manager. Both
 * methods run the same search; to3dobj returns the index groups, while to3dRois returns the ROIs
 * themselves. ROI indices must match the manager's order, and only the length of the ROI array is
 * used.
 */
package DorreVia.Tools;

import ij.gui.Roi;
import ij.plugin.frame.RoiManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class create3DRoiGroups {

	public ArrayList<ArrayList<Integer>> to3dobj(Roi[] ConRoi, ArrayList<int[]> NB){

		RoiManager rm = RoiManager.getInstance2();

		ArrayList<Integer> Visited = new ArrayList<Integer>();
		ArrayList<ArrayList<Integer>> Grouped = new ArrayList<ArrayList<Integer>>();

		int groups = 0;

		for (int i = 0; i < ConRoi.length; i++){

			ArrayList<Integer> CurGr = new ArrayList<Integer>();

			// Indices already reached through an earlier group are skipped, so each index lands in
			// only one group.
			if (Visited.contains(i)){

			} else {
				groups++;
				Queue<Integer> Connecting = new LinkedList<Integer>();
				Connecting.add(i);
			
			
			while (!Connecting.isEmpty()){
				int tempNode = Connecting.poll();
				Visited.add(tempNode);
				CurGr.add(tempNode);
			
				// Edges are undirected, so a pair matches on either end; neighbours are marked
				// visited when queued, so none is queued twice.
				for (int j = 0; j <  NB.size(); j++){
					int[] CheckN = NB.get(j);
					
					if (CheckN[0] == tempNode){
						if (!Visited.contains(CheckN[1])){
							Connecting.add(CheckN[1]);
							Visited.add(CheckN[1]);
						}	
					} else if (CheckN[1] == tempNode){
						if (!Visited.contains(CheckN[0])){
							Connecting.add(CheckN[0]);
							Visited.add(CheckN[0]);
						}
					}
				}
			
			}
			
			Grouped.add(CurGr);
			for (int ii = 0; ii < CurGr.size(); ii++){
				rm.select(CurGr.get(ii));
				// Groups count from 1 and parts from 0, so an isolated ROI found as the third
				// group becomes "Object 3, Part 0".
				rm.runCommand("Rename", "Object " + groups + ", Part " + ii);
			}
			
		}

	}
		rm.runCommand("Sort");
	return Grouped;
	}
	
	public Roi[][] to3dRois(Roi[] ConRoi, ArrayList<int[]> NB){

		RoiManager rm = RoiManager.getInstance2();

		ArrayList<Integer> Visited = new ArrayList<Integer>();
		ArrayList<ArrayList<Integer>> Grouped = new ArrayList<ArrayList<Integer>>();

		int groups = 0;

		for (int i = 0; i < ConRoi.length; i++){

			ArrayList<Integer> CurGr = new ArrayList<Integer>();

			if (Visited.contains(i)){

			} else {
				groups++;
				Queue<Integer> Connecting = new LinkedList<Integer>();
				Connecting.add(i);
			
			
			while (!Connecting.isEmpty()){
				int tempNode = Connecting.poll();
				Visited.add(tempNode);
				CurGr.add(tempNode);
			
				for (int j = 0; j <  NB.size(); j++){
					int[] CheckN = NB.get(j);
					
					if (CheckN[0] == tempNode){
						if (!Visited.contains(CheckN[1])){
							Connecting.add(CheckN[1]);
							Visited.add(CheckN[1]);
						}	
					} else if (CheckN[1] == tempNode){
						if (!Visited.contains(CheckN[0])){
							Connecting.add(CheckN[0]);
							Visited.add(CheckN[0]);
						}
					}
				}
			
			}
			
			Grouped.add(CurGr);
			for (int ii = 0; ii < CurGr.size(); ii++){
				rm.select(CurGr.get(ii));
				rm.runCommand("Rename", "Object " + groups + ", Part " + ii);
			}
			
		}

	}
		
		Roi[][] GroupedRois = new Roi[Grouped.size()][];
		
		for (int i = 0; i < Grouped.size(); i++){
			ArrayList<Integer> CurGr = Grouped.get(i);
			
			Roi[] temp = new Roi[Grouped.get(i).size()];
			for (int j = 0; j < temp.length; j++){
				temp[j] = rm.getRoi(CurGr.get(j));
			}
			
			GroupedRois[i] = temp;
			
		}
			
		// Sorting comes after the ROIs are fetched, because it reorders the manager and the stored
		// indices would then point to other entries.
		rm.runCommand("Sort");
	return GroupedRois;
	}
	

}
