/*
 * Lists two result search modes: simple and oneToAll.
 */
package torrafen;

public enum ResultSearchType {
	simple,
	oneToAll;
}
