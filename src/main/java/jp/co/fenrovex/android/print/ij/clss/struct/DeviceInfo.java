/*
 * Holds identification data reported for a device: two string IDs, an array of agreement IDs and a
 * remote UI flag. The four-argument constructor and init() both go through set(), which copies the
 * array and assigns the other fields directly. init() clears everything to null and false, the
 * same state the no-argument constructor leaves through Java defaults.
 */
package jp.co.fenrovex.android.print.ij.clss.struct;

import com.dodola.rocoo.Hack;

public class DeviceInfo {
	public String pdrID;										/** PDR搭載ID			 */
	public String hriID;										/** HRI搭載ID	 */
	public int[] pli_agreementID;								/** 確認結果のバージョンID		 */
	public boolean flg_remote_ui;								/** RemoteUI有効フラグ			 */

	/**
	 * コンストラクタ
	 */
	public DeviceInfo() {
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
     * @param pli_agreementID PLI_agreementID
     * @param flg_remote_ui RemoteUIサポートフラグ
     * @param pdrID PDR_ID
     * @param hriID HRI_ID
     */
    public DeviceInfo(int[] pli_agreementID, boolean flg_remote_ui, String pdrID, String hriID) {
        set(pli_agreementID, flg_remote_ui, pdrID, hriID);
    }

	/**
	 * 全項目とFLGの初期化
	 */
	public void init() {
        set(null, false, null, null);
	}

    /**
     * 全項目の設定
     * @param pli_agreementID PLI_agreementID
     * @param flg_remote_ui RemoteUIサポートフラグ
     * @param pdrID PDR_ID
     * @param hriID HRI_ID
     */
    public void set(int[] pli_agreementID, boolean flg_remote_ui, String pdrID, String hriID) {
        // A null array throws NullPointerException at .length, which the catch turns into a null
        // field; init() relies on this to clear the array.
        try {
            // A fresh array, so later writes to the caller's array do not reach this object; {3,
            // 1} is stored as its own {3, 1}.
            this.pli_agreementID = new int[pli_agreementID.length];
            for (int i = 0; i < pli_agreementID.length; i++) {
                this.pli_agreementID[i] = pli_agreementID[i];
            }
        } catch (Exception e) {
            this.pli_agreementID = null;
        }

        this.flg_remote_ui = flg_remote_ui;
        // Both strings are stored exactly as given, with no copy, trimming or null check.
        this.pdrID = pdrID;
        this.hriID = hriID;
    }

}
