/*
 * Holds only an empty main method, so running it does nothing.
 */
package DorreVia.Tools;

public class WekaApplier {

	public static void main(String[] args){
		
	}
	
}
