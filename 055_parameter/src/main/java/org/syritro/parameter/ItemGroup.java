package org.syritro.parameter;

/**
 * Organizes the parameters in a modifiable list.
 * 
 *
 */
public class ItemGroup extends Parameter implements Group {
	/**
	 * ItemListControl.newItem passes this same object to every Item it adds.
	 */
	private final Object defaultValue;
	
	/**
	 * Construct item group.
	 * 
	 * @param name Descriptive name of the group.
	 * @param list List containing the parameter items.
	 * @param defaultValue Default value that is to be used when new instances
	 * 		of the group are added.
	 */
	public ItemGroup(String name, ItemList list, Object defaultValue) {
		super(name, list);
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Replaces the group's item list with the given object as is.
	 */
	@Override
	public void setValue(Object value) {
		this.value = value;
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}
}
