/*
 * Carries a printer status reply: status code, its detail, the job id with its progress, and the
 * support code text. The value constructor and init() both end in set(), which overwrites every
 * field at once.
 */
package jp.co.fenrovex.android.print.ij.clss.struct;

import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;

/**
 * Plain holder with public fields of a CLSS status response. init() sets every int to 0xFFFF and
 * the strings to null.
 */
public class StatusResponseInfo {
	public int status;												/** プリンターステータス		 */
	public int statusDetail;										/** ステータスディテール		 */
	/**
	 * Null after init(), so readers must check it before use.
	 */
	public String jobID;											/** ジョブID				 */
	public int jobprogress;											/** ジョブ進捗状態			 */
	/**
	 * Like jobID, null after init().
	 */
	public String support_codeID;									/** サポートコード			 */

	/**
	 * コンストラクタ
	 */
	public StatusResponseInfo() {
	}

	/**
	 * コンストラクタ
	 * @param status
	 * @param statusDetail
	 * @param jobID
	 * @param jobprogress
	 * @param support_codeID
	 */
	public StatusResponseInfo( int status, int statusDetail, String jobID, int jobprogress, String support_codeID) {
		set( status, statusDetail, jobID, jobprogress, support_codeID);
	}

	/**
	 * All Clear
	 */
	public void init() {
		set( CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE, null,
				CLSS_Define.CLSS_IVEC_ITEM_NONE, null);
	}

	/**
	 * 全項目の設定
	 * @param status
	 * @param statusDetail
	 * @param jobID
	 * @param jobprogress
	 * @param support_codeID
	 */
	public void set( int status, int statusDetail, String jobID, int jobprogress, String support_codeID) {
		// Values are stored unchecked, and the strings are kept by reference.
		this.status = status;
		this.statusDetail = statusDetail;
		this.jobID = jobID;
		this.jobprogress = jobprogress;
		this.support_codeID = support_codeID;
	}

}
