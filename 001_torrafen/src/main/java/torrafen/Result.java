package torrafen;

/**
 * Holds a result's identifier together with its array of values.
 */
public class Result 
{
	ResultID resultID;
	double[] values;
}
