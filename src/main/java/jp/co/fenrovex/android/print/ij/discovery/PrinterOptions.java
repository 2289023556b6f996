/*
 * Holds fixed lists of print option values as public static string arrays: paper sizes, media
 * types, an off/on pair, color modes and duplex modes. Each array is plain data, and its order
 * sets the index of each value, so reordering entries changes what every index refers to.
 */
package jp.co.fenrovex.android.print.ij.discovery;

import com.dodola.rocoo.Hack;

public class PrinterOptions {
	/**
	 * Eighteen paper size names, each ending in width x height and a unit. For example,
	 * iso_a4_210x297mm is 210 by 297 mm and na_letter_8.5x11in is 8.5 by 11 inches.
	 */
	public static String[] PAPER_SIZES = new String[] {
			"na_letter_8.5x11in",
			"iso_a5_148x210mm",
			"iso_a4_210x297mm",
			"iso_a3_297x420mm",
			"custom_canon_329x483mm",
			"jis_b5_182x257mm",
			"jis_b4_257x364mm",
			"na_index-4x6_4x6in",
			"na_5x7_5x7in",
			"custom_canon_203x254mm",
			"custom_canon_254x304mm",
			"custom_canon_355x431mm",
			"custom_canon_89x127mm",
			"custom_canon_127x178mm",
			"jpn_hagaki_100x148mm",
			"custom_canon_54x86mm",
			"custom_canon_55x91mm",
			"custom_canon_101x180mm" };

	/**
	 * Fourteen media type names: two plain ones, stationery at index 0 and photographic at index
	 * 10, and twelve numbered custom ones out of numeric order, so a numbered entry's suffix is
	 * not its index.
	 */
	public static String[] MEDIA_TYPES = new String[] {
			"stationery",
			"custom-media-type-canon-3",
			"custom-media-type-canon-4",
			"custom-media-type-canon-16",
			"custom-media-type-canon-5",
			"custom-media-type-canon-2",
			"custom-media-type-canon-1",
			"custom-media-type-canon-6",
			"custom-media-type-canon-14",
			"custom-media-type-canon-15",
			"photographic",
			"custom-media-type-canon-11",
			"custom-media-type-canon-12",
			"custom-media-type-canon-9" };

	/**
	 * Index 0 is "OFF" and index 1 is "ON", so false maps to 0 and true maps to 1.
	 */
	public static String[] TOGGLE_VALUES = new String[] { "OFF", "ON" };

	/**
	 * Four modes: full color at index 0, then three monochrome variants.
	 */
	public static String[] COLOR_MODES = new String[] { "color", "monochrome",
			"monochrome-warm", "monochrome-cold" };


	/**
	 * Index 0 is single-sided. The other three are duplex variants, two of which name the binding
	 * edge.
	 */
	public static String[] DUPLEX_MODES = new String[] { "Simplex", "Duplex",
			"Duplex (Long Edge)", "Duplex (Short Edge)" };

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
