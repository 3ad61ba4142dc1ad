package DorreVia.Tools;

public class xyPos {
	public int xp;
	public int yp;
	
	public xyPos(int x, int y){
		xp = x;
		yp = y;
		}
	
	public int getX(){
		return xp;
	}
	public int getY(){
		return yp;
	}
	
	
	/**
	 * Equal only when both coordinates match; null or any other type is unequal.
	 */
	@Override
	public boolean equals(Object p) {
	   if (p instanceof xyPos){
		   xyPos pp = (xyPos) p;
		   if(xp == pp.xp && yp == pp.yp){
			   return true;
		   } else {
			   return false;
		   }
		   } else {
		   return false;
		   }
		}
	
	/**
	 * Equal positions give equal hash codes, so positions work in hash-based sets and maps.
	 */
	@Override
	public int hashCode() {
		return 31 * xp + yp;
	}
}
