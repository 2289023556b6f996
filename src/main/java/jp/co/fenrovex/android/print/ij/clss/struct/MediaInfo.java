/*
 * Holds what a printer supports for one paper type: the paper type id, whether bordered and
 * borderless printing are possible, and the lists of color mode and duplex ids. The value
 * constructor and init() both go through set(), so every path stores the arrays the same way.
 */
package jp.co.fenrovex.android.print.ij.clss.struct;

import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;

/**
 * Plain holder with public fields. set() copies both id arrays.
 */
public class MediaInfo {
	public int papertypeID;											/** 用紙種類		 */
	public boolean borderprintAvailable;							/** 余白付印刷可否	 */
	public boolean borderlessprintAvailable;						/** 余白なし印刷可否	 */
	/**
	 * Null after init() or when set() was given null, so a reader must check before iterating.
	 */
	public int[] colormodeID;										/** カラーモードリスト	 */
	public int[] duplexID;											/** 両面印刷リスト	 */

	/**
	 * コンストラクタ
	 */
	public MediaInfo() {
	}

	/**
	 * コンストラクタ
	 * @param papertypeID
	 * @param borderprintAvailable
	 * @param borderlessprintAvailable
	 * @param colormodeID
	 * @param duplexID
	 */
	public MediaInfo( int papertypeID, boolean borderprintAvailable, boolean borderlessprintAvailable,
						int[] colormodeID, int[] duplexID) {
		set( papertypeID, borderprintAvailable, borderlessprintAvailable, colormodeID, duplexID);
	}

	/**
	 * All Clear
	 */
	public void init() {
		set( CLSS_Define.CLSS_IVEC_ITEM_NONE, false, false, null, null);
	}

	/**
	 * 全項目の設定
	 * @param papertypeID
	 * @param borderprintAvailable
	 * @param borderlessprintAvailable
	 * @param colormodeID
	 * @param duplexID
	 */
	public void set( int papertypeID, boolean borderprintAvailable, boolean borderlessprintAvailable,
						int[] colormodeID, int[] duplexID) {
		this.papertypeID = papertypeID;
		this.borderprintAvailable = borderprintAvailable;
		this.borderlessprintAvailable = borderlessprintAvailable;
		// Cloning keeps this object's lists apart from the caller's array, so a later change to
		// the passed array does not show here; a null stays null.
		this.colormodeID = (colormodeID == null) ? null : colormodeID.clone();
		this.duplexID = (duplexID == null) ? null : duplexID.clone();
	}

}
