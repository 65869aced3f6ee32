/*
 * Holds fixed colour arrays and picks the next free colour from a palette. The public static
 * arrays are read directly through the class name: two of twelve entries, eighteen of nine and
 * nine of eleven. getNextColor works on any Color array the caller passes, not just these. The
 * class keeps no state of its own. Which colours are taken lives entirely in the caller's set, so
 * two callers sharing one set draw from the same pool.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.util.Set;

/**
 * Colour palettes from www.ColorBrewer.org by Cynthia A. Brewer, Geography, Pennsylvania State
 * University: two twelve-step qualitative palettes, 18 nine-step sequential and 9 eleven-step
 * diverging ones (scheme name in the comment beside each).
 */
public final class Palette {

	/** Paired */
	public static final Color[] TWELVE_STEP_QUALITATIVE_A = new Color[] {
		new Color(0xa6cee3), new Color(0x1f78b4), new Color(0xb2df8a), new Color(0x33a02c), new Color(0xfb9a99), new Color(0xe31a1c), new Color(0xfdbf6f), new Color(0xff7f00), new Color(0xcab2d6), new Color(0x6a3d9a), new Color(0xffff99), new Color(0xb15928)};

	/** Set3 */
	public static final Color[] TWELVE_STEP_QUALITATIVE_B = new Color[] {
		new Color(0x8dd3c7), new Color(0xffffb3), new Color(0xbebada), new Color(0xfb8072), new Color(0x80b1d3), new Color(0xfdb462), new Color(0xb3de69), new Color(0xfccde5), new Color(0xd9d9d9), new Color(0xbc80bd), new Color(0xccebc5), new Color(0xffed6f)};

	/** Blues */
	public static final Color[] SEQUENTIAL_A = new Color[] {
		new Color(0xf7fbff), new Color(0xdeebf7), new Color(0xc6dbef), new Color(0x9ecae1), new Color(0x6baed6), new Color(0x4292c6), new Color(0x2171b5), new Color(0x08519c), new Color(0x08306b)};

	/** BuGn */
	public static final Color[] SEQUENTIAL_B = new Color[] {
		new Color(0xf7fcfd), new Color(0xe5f5f9), new Color(0xccece6), new Color(0x99d8c9), new Color(0x66c2a4), new Color(0x41ae76), new Color(0x238b45), new Color(0x006d2c), new Color(0x00441b)};

	/** BuPu */
	public static final Color[] SEQUENTIAL_C = new Color[] {
		new Color(0xf7fcfd), new Color(0xe0ecf4), new Color(0xbfd3e6), new Color(0x9ebcda), new Color(0x8c96c6), new Color(0x8c6bb1), new Color(0x88419d), new Color(0x810f7c), new Color(0x4d004b)};

	/** GnBu */
	public static final Color[] SEQUENTIAL_D = new Color[] {
		new Color(0xf7fcf0), new Color(0xe0f3db), new Color(0xccebc5), new Color(0xa8ddb5), new Color(0x7bccc4), new Color(0x4eb3d3), new Color(0x2b8cbe), new Color(0x0868ac), new Color(0x084081)};

	/** Greens */
	public static final Color[] SEQUENTIAL_E = new Color[] {
		new Color(0xf7fcf5), new Color(0xe5f5e0), new Color(0xc7e9c0), new Color(0xa1d99b), new Color(0x74c476), new Color(0x41ab5d), new Color(0x238b45), new Color(0x006d2c), new Color(0x00441b)};

	/** Greys */
	public static final Color[] SEQUENTIAL_F = new Color[] {
		new Color(0xffffff), new Color(0xf0f0f0), new Color(0xd9d9d9), new Color(0xbdbdbd), new Color(0x969696), new Color(0x737373), new Color(0x525252), new Color(0x252525), new Color(0x000000)};

	/** Oranges */
	public static final Color[] SEQUENTIAL_G = new Color[] {
		new Color(0xfff5eb), new Color(0xfee6ce), new Color(0xfdd0a2), new Color(0xfdae6b), new Color(0xfd8d3c), new Color(0xf16913), new Color(0xd94801), new Color(0xa63603), new Color(0x7f2704)};

	/** OrRd */
	public static final Color[] SEQUENTIAL_H = new Color[] {
		new Color(0xfff7ec), new Color(0xfee8c8), new Color(0xfdd49e), new Color(0xfdbb84), new Color(0xfc8d59), new Color(0xef6548), new Color(0xd7301f), new Color(0xb30000), new Color(0x7f0000)};

	/** PuBu */
	public static final Color[] SEQUENTIAL_I = new Color[] {
		new Color(0xfff7fb), new Color(0xece7f2), new Color(0xd0d1e6), new Color(0xa6bddb), new Color(0x74a9cf), new Color(0x3690c0), new Color(0x0570b0), new Color(0x045a8d), new Color(0x023858)};

	/** PuBuGn */
	public static final Color[] SEQUENTIAL_J = new Color[] {
		new Color(0xfff7fb), new Color(0xece2f0), new Color(0xd0d1e6), new Color(0xa6bddb), new Color(0x67a9cf), new Color(0x3690c0), new Color(0x02818a), new Color(0x016c59), new Color(0x014636)};

	/** PuRd */
	public static final Color[] SEQUENTIAL_K = new Color[] {
		new Color(0xf7f4f9), new Color(0xe7e1ef), new Color(0xd4b9da), new Color(0xc994c7), new Color(0xdf65b0), new Color(0xe7298a), new Color(0xce1256), new Color(0x980043), new Color(0x67001f)};

	/** Purples */
	public static final Color[] SEQUENTIAL_L = new Color[] {
		new Color(0xfcfbfd), new Color(0xefedf5), new Color(0xdadaeb), new Color(0xbcbddc), new Color(0x9e9ac8), new Color(0x807dba), new Color(0x6a51a3), new Color(0x54278f), new Color(0x3f007d)};

	/** RdPu */
	public static final Color[] SEQUENTIAL_M = new Color[] {
		new Color(0xfff7f3), new Color(0xfde0dd), new Color(0xfcc5c0), new Color(0xfa9fb5), new Color(0xf768a1), new Color(0xdd3497), new Color(0xae017e), new Color(0x7a0177), new Color(0x49006a)};

	/** Reds */
	public static final Color[] SEQUENTIAL_N = new Color[] {
		new Color(0xfff5f0), new Color(0xfee0d2), new Color(0xfcbba1), new Color(0xfc9272), new Color(0xfb6a4a), new Color(0xef3b2c), new Color(0xcb181d), new Color(0xa50f15), new Color(0x67000d)};

	/** YlGn */
	public static final Color[] SEQUENTIAL_O = new Color[] {
		new Color(0xffffe5), new Color(0xf7fcb9), new Color(0xd9f0a3), new Color(0xaddd8e), new Color(0x78c679), new Color(0x41ab5d), new Color(0x238443), new Color(0x006837), new Color(0x004529)};

	/** YlGnBu */
	public static final Color[] SEQUENTIAL_P = new Color[] {
		new Color(0xffffd9), new Color(0xedf8b1), new Color(0xc7e9b4), new Color(0x7fcdbb), new Color(0x41b6c4), new Color(0x1d91c0), new Color(0x225ea8), new Color(0x253494), new Color(0x081d58)};

	/** YlOrBr */
	public static final Color[] SEQUENTIAL_Q = new Color[] {
		new Color(0xffffe5), new Color(0xfff7bc), new Color(0xfee391), new Color(0xfec44f), new Color(0xfe9929), new Color(0xec7014), new Color(0xcc4c02), new Color(0x993404), new Color(0x662506)};

	/** YlOrRd */
	public static final Color[] SEQUENTIAL_R = new Color[] {
		new Color(0xffffcc), new Color(0xffeda0), new Color(0xfed976), new Color(0xfeb24c), new Color(0xfd8d3c), new Color(0xfc4e2a), new Color(0xe31a1c), new Color(0xbd0026), new Color(0x800026)};

	/** BrBG */
	public static final Color[] DIVERGING_A = new Color[] {
		new Color(0x543005), new Color(0x8c510a), new Color(0xbf812d), new Color(0xdfc27d), new Color(0xf6e8c3), new Color(0xf5f5f5), new Color(0xc7eae5), new Color(0x80cdc1), new Color(0x35978f), new Color(0x01665e), new Color(0x003c30)};

	/** PiYG */
	public static final Color[] DIVERGING_B = new Color[] {
		new Color(0x8e0152), new Color(0xc51b7d), new Color(0xde77ae), new Color(0xf1b6da), new Color(0xfde0ef), new Color(0xf7f7f7), new Color(0xe6f5d0), new Color(0xb8e186), new Color(0x7fbc41), new Color(0x4d9221), new Color(0x276419)};

	/** PRGn */
	public static final Color[] DIVERGING_C = new Color[] {
		new Color(0x40004b), new Color(0x762a83), new Color(0x9970ab), new Color(0xc2a5cf), new Color(0xe7d4e8), new Color(0xf7f7f7), new Color(0xd9f0d3), new Color(0xa6dba0), new Color(0x5aae61), new Color(0x1b7837), new Color(0x00441b)};

	/** PuOr */
	public static final Color[] DIVERGING_D = new Color[] {
		new Color(0x7f3b08), new Color(0xb35806), new Color(0xe08214), new Color(0xfdb863), new Color(0xfee0b6), new Color(0xf7f7f7), new Color(0xd8daeb), new Color(0xb2abd2), new Color(0x8073ac), new Color(0x542788), new Color(0x2d004b)};

	/** RdBu */
	public static final Color[] DIVERGING_E = new Color[] {
		new Color(0x67001f), new Color(0xb2182b), new Color(0xd6604d), new Color(0xf4a582), new Color(0xfddbc7), new Color(0xf7f7f7), new Color(0xd1e5f0), new Color(0x92c5de), new Color(0x4393c3), new Color(0x2166ac), new Color(0x053061)};

	/** RdGy */
	public static final Color[] DIVERGING_F = new Color[] {
		new Color(0x67001f), new Color(0xb2182b), new Color(0xd6604d), new Color(0xf4a582), new Color(0xfddbc7), new Color(0xffffff), new Color(0xe0e0e0), new Color(0xbababa), new Color(0x878787), new Color(0x4d4d4d), new Color(0x1a1a1a)};

	/** RdYlBu */
	public static final Color[] DIVERGING_G = new Color[] {
		new Color(0xa50026), new Color(0xd73027), new Color(0xf46d43), new Color(0xfdae61), new Color(0xfee090), new Color(0xffffbf), new Color(0xe0f3f8), new Color(0xabd9e9), new Color(0x74add1), new Color(0x4575b4), new Color(0x313695)};

	/** RdYlGn */
	public static final Color[] DIVERGING_H = new Color[] {
		new Color(0xa50026), new Color(0xd73027), new Color(0xf46d43), new Color(0xfdae61), new Color(0xfee08b), new Color(0xffffbf), new Color(0xd9ef8b), new Color(0xa6d96a), new Color(0x66bd63), new Color(0x1a9850), new Color(0x006837)};

	/** Spectral */
	public static final Color[] DIVERGING_I = new Color[] {
		new Color(0x9e0142), new Color(0xd53e4f), new Color(0xf46d43), new Color(0xfdae61), new Color(0xfee08b), new Color(0xffffbf), new Color(0xe6f598), new Color(0xabdda4), new Color(0x66c2a5), new Color(0x3288bd), new Color(0x5e4fa2)};

	/**
	 * The private constructor leaves no way to create an instance outside the class, so the arrays
	 * and getNextColor are only reached through the class name. Nothing here needs an instance:
	 * getNextColor takes both the palette and the set of used colours as arguments and reads no
	 * field. Because the class is also final, no subclass can add state to it.
	 */
	private Palette() {
	}

	/**
	 * First palette colour not in use; when every colour is used, the palette is cycled by the
	 * number of used colours.
	 */
	public static Color getNextColor(Color[] palette, Set<Color> used) {
		// Walks the palette from index 0 upward, so earlier entries are preferred. For example,
		// with used holding entries 0 and 2 of a palette, entry 1 is returned; once the caller
		// adds it to used, the next call returns entry 3. Colours in used that are not in the
		// palette do not block any entry.
		for (Color color : palette) {
			// Set.contains matches by equals, and Color.equals compares the colour value rather
			// than the object. So a separately constructed Color with the same value as a palette
			// entry marks that entry as used.
			if (!used.contains(color)) {
				// The returned Color is the array element itself, not a new object, so callers get
				// the same instance that the palette field stores.
				return color;
			}
		}
		// Reached only when the loop found no free entry, and that includes an empty palette;
		// there palette.length is zero and the modulo throws ArithmeticException. Otherwise the
		// index depends only on the set size: with a nine-entry palette fully used, nine used
		// colours give index 0, ten give 1 and twenty give 20 % 9 = 2. Adding a returned colour
		// that is already in the set does not grow it. So the index only moves when colours from
		// outside the palette join the set.
		return palette[used.size() % palette.length];
	}
}
