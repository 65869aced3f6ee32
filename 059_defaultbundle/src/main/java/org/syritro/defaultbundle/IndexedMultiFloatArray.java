package org.syritro.defaultbundle;

/**
 * A fixed number of floats, the width, per index position, such as the x, y and z of a layout.
 * Unset entries read as the default entry, which starts as all zeros.
 */
public class IndexedMultiFloatArray extends IndexedArray<float[]> {
	protected final byte width;

	public IndexedMultiFloatArray(byte width) {
		this(0, width);
	}

	public IndexedMultiFloatArray(int size, byte width) {
		super(size);
		this.width = width;
		defaultValue = new float[width];
	}

	public float get(int index, byte component) {
		float[] value = values.get(index);
		if (value == null) {
			return defaultValue[component];
		}
		return value[component];
	}

	/**
	 * Setting one component of an unset entry starts it from a copy of the default entry.
	 */
	public void set(int index, byte component, float value) {
		entry(index)[component] = value;
	}

	public void increment(int index, byte component, float value) {
		entry(index)[component] += value;
	}

	/**
	 * Returns a copy, so changing the result leaves the array as it is.
	 */
	@Override
	public float[] get(int index) {
		return super.get(index).clone();
	}

	/**
	 * Stores a copy of the given entry.
	 */
	@Override
	public void set(int index, float[] value) {
		super.set(index, value.clone());
	}

	private float[] entry(int index) {
		float[] value = values.get(index);
		if (value == null) {
			value = defaultValue.clone();
			values.set(index, value);
		}
		return value;
	}
}
