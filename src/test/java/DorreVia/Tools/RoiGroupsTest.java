/*
 * Tests create3DRoiGroups, which joins manager ROIs linked by index pairs into groups, and tests
 * the equality of xyPos. Five 5x5 ROIs are placed 10 pixels apart in a new RoiManager. The pairs
 * link 0 and 3 through 2, link 4 to itself, and leave 1 alone.
 */
package DorreVia.Tools;

import static org.junit.Assert.*;

import DorreVia.PlugInTest;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.plugin.frame.RoiManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** create3DRoiGroups and xyPos */
public class RoiGroupsTest extends PlugInTest {

	private static Roi[] manager() {
		ImagePlus imp = IJ.createImage("r", "8-bit black", 50, 50, 1);
		RoiManager rm = new RoiManager();
		for (int i = 0; i < 5; i++)
			rm.add(imp, new Roi(i * 10, 0, 5, 5), -1);
		return rm.getRoisAsArray();
	}

	/** 0-2 and 3-2 link, 4 links to itself, 1 stands alone */
	private static ArrayList<int[]> pairs() {
		return new ArrayList<int[]>(Arrays.asList(new int[] {0, 2}, new int[] {3, 2}, new int[] {4, 4}));
	}

	@Test
	public void linkedRoisAreGroupedAndRenamed() {
		ArrayList<ArrayList<Integer>> groups = new create3DRoiGroups().to3dobj(manager(), pairs());
		// Groups come out ordered by their lowest index, with members ascending; an unlinked ROI
		// forms a group of one.
		assertEquals("[[0, 2, 3], [1], [4]]", groups.toString());
		RoiManager rm = RoiManager.getInstance();
		// Each name holds a comma, such as Object 1, Part 0. Objects count groups from 1 and parts
		// count members from 0, in manager order.
		assertEquals("[Object 1, Part 0, Object 1, Part 1, Object 1, Part 2, Object 2, Part 0, Object 3, Part 0]",
				Arrays.toString(namesOf(rm)));
	}

	private static String[] namesOf(RoiManager rm) {
		String[] names = new String[rm.getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = rm.getName(i);
		return names;
	}

	@Test
	public void groupsOfRoisAreReturned() {
		Roi[] rois = manager();
		Roi[][] groups = new create3DRoiGroups().to3dRois(rois, pairs());
		assertEquals(3, groups.length);
		assertEquals(3, groups[0].length);
		// rois[3] is the third member of the first group, matching its order 0, 2, 3.
		assertEquals(rois[3].getBounds(), groups[0][2].getBounds());
		assertEquals(rois[1].getBounds(), groups[1][0].getBounds());
	}

	@Test
	public void positionsAreEqualOnlyWithTheSameXAndY() {
		xyPos p = new xyPos(3, 4);
		assertEquals(p, new xyPos(3, 4));
		assertNotEquals(p, new xyPos(3, 5));
		assertNotEquals(p, new xyPos(2, 4));
		assertNotEquals(p, "3,4");
		assertFalse(p.equals(null));
		// Equal positions collapse to one in a HashSet, so hashCode agrees with equals.
		assertEquals(1, new java.util.HashSet<xyPos>(Arrays.asList(p, new xyPos(3, 4))).size());
	}
}
