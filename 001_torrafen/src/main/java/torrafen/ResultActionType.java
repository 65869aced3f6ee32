package torrafen;

/**
 * Kinds of result action; ResultAction orders by declaration position, so reordering these changes
 * sort order.
 */
public enum ResultActionType 
{
	check, 
	read,
	primary, 
	secondary,
	hold, 
	store, 
	print,
	remove
}
