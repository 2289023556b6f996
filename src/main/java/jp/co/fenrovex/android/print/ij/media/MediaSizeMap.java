/*
 * Maps Android print media sizes to the SDK's paper-size codes in both directions. A single
 * eagerly created instance holds a HashMap built in the private constructor, and the two static
 * methods scan its entries linearly. Sizes or codes not in the table give null.
 */
package jp.co.fenrovex.android.print.ij.media;

import android.print.PrintAttributes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.co.fenrovex.android.print.ij.sdk.CanonPrintParams;

/**
 * <pre>
 *  メディアサイズ設定値のマッピング情報提供
 * </pre>
 */
public class MediaSizeMap {
	/**
	 * Created when the class loads, so the null checks below never see a missing instance in the
	 * shown code.
	 */
	private static MediaSizeMap instance = new MediaSizeMap();

	private HashMap<PrintAttributes.MediaSize, Integer> sizeMap = null;

	/**
	 * 用紙サイズコード (CanonPrintParams.PAPERSIZE_*) への対応表を作る
	 */
	private MediaSizeMap() {
		// Eleven sizes are registered; each key appears once, so a size lookup has at most one
		// answer.
		sizeMap = new HashMap<PrintAttributes.MediaSize, Integer>();
		sizeMap.put(PrintAttributes.MediaSize.NA_LETTER, CanonPrintParams.PAPERSIZE_LETTER);
		sizeMap.put(PrintAttributes.MediaSize.ISO_A5, CanonPrintParams.PAPERSIZE_A5);
		sizeMap.put(PrintAttributes.MediaSize.ISO_A4, CanonPrintParams.PAPERSIZE_A4);
		sizeMap.put(PrintAttributes.MediaSize.ISO_A3, CanonPrintParams.PAPERSIZE_A3);
		sizeMap.put(PrintAttributes.MediaSize.NA_SUPER_B, CanonPrintParams.PAPERSIZE_A3PLUS);
		sizeMap.put(PrintAttributes.MediaSize.JIS_B5, CanonPrintParams.PAPERSIZE_B5);
		sizeMap.put(PrintAttributes.MediaSize.JIS_B4, CanonPrintParams.PAPERSIZE_B4);
		sizeMap.put(PrintAttributes.MediaSize.NA_INDEX_4X6, CanonPrintParams.PAPERSIZE_4X6);
		sizeMap.put(PrintAttributes.MediaSize.NA_QUARTO, CanonPrintParams.PAPERSIZE_8X10);
		sizeMap.put(PrintAttributes.MediaSize.JPN_OE_PHOTO_L, CanonPrintParams.PAPERSIZE_L);
		sizeMap.put(PrintAttributes.MediaSize.JPN_HAGAKI, CanonPrintParams.PAPERSIZE_Hagaki);
	}

	/**
	 * <pre>
	 *  指定されたMediaSizeオブジェクトからコード値を取得する
	 * 
	 * @param size
	 *            　　　　　　MediaSizeオブジェクト
	 * @return Integer コード値
	 * 
	 * </pre>
	 */
	public static Integer getCodeFromMediaSize(PrintAttributes.MediaSize size) {

		if (instance == null) {
			return null;
		}
		if (instance.sizeMap == null) {
			return null;
		}
		// Keys are compared by getId() rather than with a HashMap lookup, so any MediaSize
		// carrying the same ID string matches, for example one rebuilt from a saved ID. A null
		// size throws NullPointerException once the loop reaches the comparison.
		Set<PrintAttributes.MediaSize> keySet = instance.sizeMap.keySet();
		Iterator<PrintAttributes.MediaSize> iter = keySet.iterator();
		while (iter.hasNext()) {
			PrintAttributes.MediaSize key = iter.next();
			if (key.getId().equals(size.getId())) {
				return instance.sizeMap.get(key);
			}
		}
		return null;
	}

	/**
	 * <pre>
	 * 指定されたコードからMediaSizeオブジェクトを取得する
	 * 
	 * @param code
	 *            用紙サイズコード
	 * @return MediaSizeオブジェクト
	 * </pre>
	 */
	public static PrintAttributes.MediaSize getMediaSizeFromCode(Integer code) {

		if (instance == null) {
			return null;
		}
		// Reverse lookup by scanning values; a null code throws NullPointerException at the equals
		// call. If two sizes shared a code, the one returned would depend on HashMap iteration
		// order.
		Set<PrintAttributes.MediaSize> keySet = instance.sizeMap.keySet();
		Iterator<PrintAttributes.MediaSize> iter = keySet.iterator();
		while (iter.hasNext()) {
			PrintAttributes.MediaSize key = iter.next();
			Integer value = instance.sizeMap.get(key);
			if (code.equals(value)) {
				return key;
			}
		}
		return null;
	}
}
