/*
 * Carries the fields of one parsed CLSS response: service, operation and result codes, their IJ
 * counterparts and the job id. The value constructor and init() both end in set(), which replaces
 * all seven fields in one call.
 */
package jp.co.fenrovex.android.print.ij.clss.struct;

import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;

/**
 * Plain holder with public fields of a CLSS response. init() sets every int to 0xFFFF and the job
 * id to null.
 */
public class ResponseInfo {
	public int serviceType;											/** サービスタイプ		 */
	public int operationID;											/** オペレーションID	 */
	public int response;											/** レスポンス			 */
	public int responseDetail;										/** レスポンスディテール	 */
	public int ijoperationID;										/** IJオペレーションID	 */
	public int ijresponse;											/** IJレスポンス		 */
	/**
	 * Null after init(); the int fields have no null state, so this is the one field a reader must
	 * check for null.
	 */
	public String jobID;											/** ジョブID			 */

	/**
	 * コンストラクタ
	 */
	public ResponseInfo() {
	}

	/**
	 * コンストラクタ
	 * @param serviceType
	 * @param operationID
	 * @param response
	 * @param responseDetail
	 * @param ijoperationID
	 * @param ijresponse
	 * @param jobID
	 */
	public ResponseInfo( int serviceType, int operationID, int response, int responseDetail,
							int ijoperationID, int ijresponse, String jobID) {
		set( serviceType, operationID, response, responseDetail, ijoperationID, ijresponse, jobID);
	}

	/**
	 * All Clear
	 */
	public void init() {
		set( CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE,
				CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE, null);
	}

	/**
	 * 全項目の設定
	 * @param serviceType
	 * @param operationID
	 * @param response
	 * @param responseDetail
	 * @param ijoperationID
	 * @param ijresponse
	 * @param jobID
	 */
	public void set( int serviceType, int operationID, int response, int responseDetail,
						int ijoperationID, int ijresponse, String jobID) {
		// No range checks: any int is stored as given, including the reset value that init() uses
		// to mean no item.
		this.serviceType = serviceType;
		this.operationID = operationID;
		this.response = response;
		this.responseDetail = responseDetail;
		this.ijoperationID = ijoperationID;
		this.ijresponse = ijresponse;
		this.jobID = jobID;
	}

}
