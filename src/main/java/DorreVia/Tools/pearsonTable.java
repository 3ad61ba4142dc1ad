package DorreVia.Tools;

public class pearsonTable {

	//the table
	double[][] table;
	//total Pearson
	double totalPearson;
	//total Pearson, but forget about the diagonal
	double totalPearsonMinOne;
	//average Pearson for all combinations
	double avPearson;
	//same as above but without diagonal
	double avPearsonMinOne;
	//minimum combination
	double minPearson;
	//maximum pearson, not counting the diagonal one of course
	double maxPearson;
	//total deviation from a table of only 1's
	double totalPearsonDeviation;
	
	/**
	 * Expects a square table with 1 on the diagonal; subtracting table.length removes that
	 * diagonal. Example: 4 by 4 with 0.5 elsewhere gives sum 10, avPearson 0.625, avPearsonMinOne
	 * 0.5, deviation 6.
	 */
	pearsonTable(double[][] t) {
		
		this.table = t;
	
		double sum = 0;
		minPearson = Double.MAX_VALUE;
		// Starts below any value, so zero or negative coefficients can be the maximum.
		maxPearson = -Double.MAX_VALUE;
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < table[i].length; j++) {
				sum = sum + table[i][j];
				
				if (table[i][j] < minPearson) {
					minPearson = table[i][j];
				}
				if (table[i][j] > maxPearson && table[i][j]<1) {
					maxPearson = table[i][j];
				}
			}
		}
		this.avPearson = sum/(table.length*table[0].length);
		this.avPearsonMinOne = (sum-table.length)/(table.length*(table[0].length-1));
		this.totalPearson = sum;
		this.totalPearsonMinOne = (sum-table.length);
		this.totalPearsonDeviation = table.length*table[0].length-sum;
	}
	
}
