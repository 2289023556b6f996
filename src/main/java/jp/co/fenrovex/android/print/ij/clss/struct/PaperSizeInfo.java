/*
 * Describes one paper size as seven public ints: a size code plus width and length for bordered,
 * borderless and duplex printing. The seven-argument constructor and init() both go through set(),
 * which assigns the fields in parameter order. init() writes CLSS_IVEC_ITEM_NONE (0xffff, 65535)
 * into every field, dimensions included, as the "no value" marker. The no-argument constructor
 * leaves every field at 0, not at that marker, so code that tests for 0xffff must call init()
 * first.
 */
package jp.co.fenrovex.android.print.ij.clss.struct;

import com.dodola.rocoo.Hack;

import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;

public class PaperSizeInfo {
	/**
	 * set() does no range check here; after init() the field holds 0xffff, which lies outside the
	 * size codes 0x0001 to 0x0012 defined in CLSS_Define.
	 */
	public int papersizeID;											/** 用紙サイズ		 */
	public int borderprintWidth;									/** 余白付印刷用紙幅	 */
	public int borderprintLength;									/** 余白付印刷用紙長	 */
	public int borderlessprintWidth;								/** 余白なし印刷用紙幅	 */
	public int borderlessprintLength;								/** 余白なし印刷用紙長	 */
	/**
	 * Duplex dimensions are stored on their own and are not derived from the bordered or
	 * borderless ones.
	 */
	public int duplexprintWidth;									/** 両面印刷用字紙幅		 */
	public int duplexprintLength;									/** 両面印刷用紙長		 */
	
	/**
	 * コンストラクタ
	 */
	public PaperSizeInfo() {
		// Never executed; only keeps a reference to Hack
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

	/**
	 * コンストラクタ
	 * @param papersizeID
	 * @param borderprintWidth
	 * @param borderprintLength
	 * @param borderlessprintWidth
	 * @param borderlessprintLength
	 * @param duplexprintWidth
	 * @param duplexprintLength
	 */
	public PaperSizeInfo( int papersizeID, int borderprintWidth, int borderprintLength,
							int borderlessprintWidth, int borderlessprintLength, 
							int duplexprintWidth, int duplexprintLength) {
		set( papersizeID, borderprintWidth, borderprintLength, 
				borderlessprintWidth, borderlessprintLength, 
				duplexprintWidth, duplexprintLength);
	}

	/**
	 * All Clear
	 */	
	public void init() {
		set( CLSS_Define.CLSS_IVEC_ITEM_NONE,
				CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE,
				CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE,
				CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE);
	}

	/**
	 * 全項目の設定
 	 * @param papersizeID
	 * @param borderprintWidth
	 * @param borderprintLength
	 * @param borderlessprintWidth
	 * @param borderlessprintLength
	 * @param duplexprintWidth
	 * @param duplexprintLength
	 */
	public void set( int papersizeID, int borderprintWidth, int borderprintLength,
				 		int borderlessprintWidth, int borderlessprintLength, 
				 		int duplexprintWidth, int duplexprintLength) {

		// Arguments map to fields strictly by position, and all seven are ints, so the compiler
		// cannot catch a swapped width and length; set(id, 297, 210, ...) stores width 297 and
		// length 210.
		this.papersizeID =	papersizeID;
		this.borderprintWidth = borderprintWidth;
		this.borderprintLength = borderprintLength;
		this.borderlessprintWidth = borderlessprintWidth;
		this.borderlessprintLength = borderlessprintLength;
		this.duplexprintWidth = duplexprintWidth;
		this.duplexprintLength = duplexprintLength;
	}
	
}
