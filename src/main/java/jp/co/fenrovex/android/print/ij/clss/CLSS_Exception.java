/*
 * Checked exception that carries only a message string, so callers must catch or declare it; it
 * adds no fields of its own.
 */
package jp.co.fenrovex.android.print.ij.clss;

import com.dodola.rocoo.Hack;

/**
 * CLSS個別例外クラス
 */
public class CLSS_Exception extends Exception {

	/**
	 * Fixed serialization stream version; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 個別例外のコンストラクタ
	 * @param	error_message		エラーメッセージ
	 */
	public CLSS_Exception(String error_message) {
		// The message, null included, becomes the value getMessage() returns, and this call must
		// come first in the constructor.
		super(error_message);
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

}
