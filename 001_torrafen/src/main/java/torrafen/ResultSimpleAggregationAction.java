/*
 * Declares an empty class with no fields or methods.
 */
package torrafen;

public class ResultSimpleAggregationAction {

}
