package jp.co.fenrovex.android.print.ij.clss.struct;

import com.dodola.rocoo.Hack;

import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;

/**
 * Plain holder with public fields. set() copies both cipher arrays and stores the SSID reference
 * as given.
 */
public class NCCAPInfo {
	public int wepon;												/** WEPサポート情報		 */
	public int wpaon;												/** WPAサポート情報		 */
	public int wpa2on;												/** WPA2サポート情報		 */
	public int[] wpa_encrypt;										/** WPA暗号リスト		 */
	public int[] wpa2_encrypt;										/** WPA2暗号リスト		 */
	public String ssid;												/** SSID					 */
	
	/**
	 * コンストラクタ
	 */
	public NCCAPInfo() {
		// Never executed; only keeps a reference to Hack
		if (Boolean.FALSE) {
			// The int fields start at 0 here, while init() sets them to 0xFFFF. A new instance and
			// a cleared one are therefore not the same state.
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
	 * @param wepon
	 * @param wpaon
	 * @param wpa2on
	 * @param wpa_encrypt
	 * @param wpa2_encrypt
	 * @param ssid
	 */
	public NCCAPInfo( int wepon, int wpaon, int wpa2on, int[] wpa_encrypt, int[] wpa2_encrypt, String ssid) {
		set( wepon, wpaon, wpa2on, wpa_encrypt, wpa2_encrypt, ssid);
	}

	/**
	 * All Clear
	 */	
	public void init() {
		set(CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE,
				null, null, null);
	}

	/**
	 * 全項目の設定
	 * @param wepon
	 * @param wpaon
	 * @param wpa2on
	 * @param wpa_encrypt
	 * @param wpa2_encrypt
	 * @param ssid
	 */
	public void set(int wepon, int wpaon, int wpa2on, int[] wpa_encrypt, int[] wpa2_encrypt, String ssid) {
		// No range check is made. init() passes 0xFFFF (65535), the same value as
		// CLSS_Define.CLSS_IVEC_ITEM_NONE.
		this.wepon = wepon;
		this.wpaon = wpaon;
		this.wpa2on = wpa2on;
		try {
			// A null wpa_encrypt throws here before wpa2_encrypt is looked at.
			this.wpa_encrypt = new int[wpa_encrypt.length];
			for (int i = 0; i < wpa_encrypt.length; i++) {
				this.wpa_encrypt[i] = wpa_encrypt[i];
			}
			// A null wpa2_encrypt throws here after wpa_encrypt was already copied.
			this.wpa2_encrypt = new int[wpa2_encrypt.length];
			for (int i = 0; i < wpa2_encrypt.length; i++) {
				this.wpa2_encrypt[i] = wpa2_encrypt[i];
			}
		} catch (Exception e) {
			// A null argument leaves its list null. A WPA list copied before a null WPA2 list is
			// kept: set(1, 1, 1, new int[]{2}, null, s) keeps wpa_encrypt {2}.
			if (wpa_encrypt == null) {
				this.wpa_encrypt = null;
			}
			this.wpa2_encrypt = null;
		}
		// Assigned outside the try, so the SSID is stored even when the cipher lists were cleared.
		this.ssid = ssid;
	}

}
