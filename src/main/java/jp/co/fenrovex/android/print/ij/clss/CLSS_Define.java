/*
 * Integer codes shared by the print library, all public static final ints in named groups: paper
 * sizes, media types, file formats, borderless, color and duplex modes, protocol operation and
 * response codes, and printer and job status values. Values restart in each group, so a number
 * means something only inside its group (0x0001 is LETTER, PLAIN, RAW and OK). In the operation
 * group each response code is its request plus one, such as GET_STATUS 0x0d and its response 0x0e.
 * CLSS_IVEC_ITEM_NONE (0xffff) is the marker that NCCAPInfo.init() and PaperSizeInfo.init() store
 * for "no value". The constructor has no observable effect.
 */
package jp.co.fenrovex.android.print.ij.clss;

import com.dodola.rocoo.Hack;

/**
 *  共通で使用する定数、デフォルト値
 * 
 */
public class CLSS_Define {
	/************************************************************
	 *														
	 *		CLSS定義																
	 *																				
	 ************************************************************/
	/** 無効な値 */			
	public static final int			CLSS_IVEC_ITEM_NONE						= 0xffff;

	/** 用紙サイズ */
	/** レター */				public static final int			CLSS_IVEC_SIZE_LETTER					= 0x0001;
	/** A5 */					public static final int			CLSS_IVEC_SIZE_A5						= 0x0002;
	/** A4 */					public static final int			CLSS_IVEC_SIZE_A4						= 0x0003;
	/** A3 */					public static final int			CLSS_IVEC_SIZE_A3						= 0x0004;
	/** A3ノビ */				public static final int			CLSS_IVEC_SIZE_A3_PLUS					= 0x0005;
	/** B5 */					public static final int			CLSS_IVEC_SIZE_B5						= 0x0006;
	/** B4 */					public static final int			CLSS_IVEC_SIZE_B4						= 0x0007;
	/** 4x6 */					public static final int			CLSS_IVEC_SIZE_4X6						= 0x0008;
	/** 5x7 */					public static final int			CLSS_IVEC_SIZE_5X7						= 0x0009;
	/** 3/4分割六切 */		public static final int			CLSS_IVEC_SIZE_6GIRI					= 0x000a;
	/** 2/4分割四切 */		public static final int			CLSS_IVEC_SIZE_4GIRI					= 0x000b;
	/** 半切 */				public static final int			CLSS_IVEC_SIZE_HANSETSU					= 0x000c;
	/** L判 */					public static final int			CLSS_IVEC_SIZE_L						= 0x000d;
	/** 2L判 */				public static final int			CLSS_IVEC_SIZE_2L						= 0x000e;
	/** ハガキ */				public static final int			CLSS_IVEC_SIZE_POST						= 0x000f;
	/** クレジットカード */	public static final int			CLSS_IVEC_SIZE_CREDITCARD				= 0x0010;
	/** Bus カード */			public static final int			CLSS_IVEC_SIZE_BUSINESSCARD				= 0x0011;
	/** Hi-Vision */			public static final int			CLSS_IVEC_SIZE_HIVISION					= 0x0012;
	
	/** 普通紙			（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_PLAIN							= 0x0001;
	/** フォトマットⅡ		（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_PHOTO_PAPER_PLUS_GLOSSY_II		= 0x0002;
	/** フォトプロⅡ		（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_PHOTO_PAPER_PRO_II				= 0x0003;
	/** フォトプロNEW		（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_PHOTO_PAPER_PRO_PLATINUM_N		= 0x0004;
	/** フォトプロWeb		（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_PHOTO_PAPER_PRO_PLATINUM			= 0x0005;
	/** プロフォト			（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_PROPHOTO						= 0x0006;
	/** スーパーフォト		（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_SUPER_PHOTO_PAPER				= 0x0007;
	/** 写真用紙・光沢	（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_PHOTO_PAPER_SG					= 0x0008;
	/** 写真用紙・光沢ゴールド	（ivecMediaType） */			public static final int	CLSS_IVEC_MEDIA_GLOSSY_PAPER					= 0x0009;
	/** マット紙	（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_MATTE_PAPER						= 0x000a;
	/** フォト光沢A-			（ivecMediaType） */				public static final int	CLSS_IVEC_MEDIA_PHOTOPAPER						= 0x000b;
	/** インクジェット普通紙ハガキ	（ivecMediaType） */		public static final int	CLSS_IVEC_MEDIA_INKJET_HAGAKI					= 0x000c;
	/** ハガキ	（ivecMediaType） */									public static final int	CLSS_IVEC_MEDIA_HAGAKI							= 0x000d;
	/** 高精細専用紙		（ivecMediaType） */					public static final int	CLSS_IVEC_MEDIA_HIGHRES							= 0x000e;

	/** ファイルフォーマット */			
	/** RAW */					public static final int			CLSS_FORMAT_RAW							= 0x0001;
	/** JPEG */					public static final int			CLSS_FORMAT_JPEG						= 0x0002;
	/** JPEGページ指定 */		public static final int			CLSS_FORMAT_JPEGPAGE					= 0x0003;

	/** 余白なし */				
	/** OFF */					public static final int			CLSS_IVEC_BORDERLESS_OFF				= 0x0001;
	/** ON */					public static final int			CLSS_IVEC_BORDERLESS_ON					= 0x0002;
		
	/** カラーモード */			
	/** カラー */				public static final int			CLSS_IVEC_COLORMODE_COLOR				= 0x0001;
	/** モノクロ */				public static final int			CLSS_IVEC_COLORMODE_MONO				= 0x0002;
	/** 文字詳細（白ベース） */	public static final int			CLSS_IVEC_COLORMODE_WARMBLK				= 0x0003;
	/** 文字詳細（黒ベース） */	public static final int			CLSS_IVEC_COLORMODE_COLDBLK				= 0x0004;
	
	/** 両面印刷 */				
	/** OFF */					public static final int			CLSS_IVEC_DUPLEX_OFF					= 0x0001;
	/** ON（自動判別）*/		public static final int			CLSS_IVEC_DUPLEX_ON						= 0x0002;
	/** ON（長辺とじ）*/		public static final int			CLSS_IVEC_DUPLEX_LONGSIDE				= 0x0003;
	/** ON（短辺とじ）*/		public static final int			CLSS_IVEC_DUPLEX_SHORTSIDE				= 0x0004;
	
	/** DevicePLIのバージョンチェック結果 */		
	/** 不明 */					public static final int			CLSS_IVEC_PLIAGR_UNKNOWN				= 0x0001;
	/** バージョン不一致 */		public static final int			CLSS_IVEC_PLIAGR_DISAGREE				= 0x0002;
	/** バージョン一致 */		public static final int			CLSS_IVEC_PLIAGR_AGREE					= 0x0003;
	
	/** CLSSサポート */			
	/** 非サポート */			public static final int			CLSS_NOT_SUPPORT						= 0x00000001;
	/** サポート */				public static final int			CLSS_SUPPORT							= 0x00000002;
	
	/** WPA暗号アルゴリズム */		
	/** TKIP */					public static final int			NCCPARSER_WPA_ENCRYPT_TKIP				= 0x0001;
	/** CCMP */					public static final int			NCCPARSER_WPA_ENCRYPT_CCMP				= 0x0002;
	/** WRAP	 */				public static final int			NCCPARSER_WPA_ENCRYPT_WRAP				= 0x0003;
	
	/** サービスタイプ */		
	/** Printサービス */		public static final int			CLSS_SERVICETYPE_PRINT					= 0x0000;
	/** Deviceサービス */		public static final int			CLSS_SERVICETYPE_DEVICE					= 0x0001;
	
	/** HttpInf用オペレーション */		
	/** オペレーション ID_CLSS_OPERATION_GET_CAPABILITY	 */			
	/** 機能取得 */				public static final int			CLSS_OPERATION_GET_CAPABILITY			= 0x00000001;
	/** 機能取得レスポンス */	public static final int			CLSS_OPERATION_GET_CAPABILITY_RESPONSE	= 0x00000002;
	/** オペレーション ID_CLSS_OPERATION_GET_CONFIGURATION	 */			
	/** 設定値取得 */			public static final int			CLSS_OPERATION_GET_CONFIGURATION		= 0x00000003;
	/** 設定値取得レスポンス */	public static final int			CLSS_OPERATION_GET_CONFIGURATION_RESPONSE	= 0x00000004;
	/** オペレーション ID_CLSS_OPERATION_SET_CONFIGURATION	 */			
	/** 設定値変更 */			public static final int			CLSS_OPERATION_SET_CONFIGURATION		= 0x00000005;
	/** 設定値変更レスポンス */	public static final int			CLSS_OPERATION_SET_CONFIGURATION_RESPONSE	= 0x00000006;
	/** オペレーション ID_CLSS_OPERATION_START_JOB	 */			
	/** ジョブ開始 */			public static final int			CLSS_OPERATION_START_JOB				= 0x00000007;
	/** ジョブ開始レスポンス */	public static final int			CLSS_OPERATION_START_JOB_RESPONSE		= 0x00000008;
	/** オペレーション ID_CLSS_OPERATION_END_JOB	 */			
	/** ジョブ終了 */			public static final int			CLSS_OPERATION_END_JOB					= 0x00000009;
	/** ジョブ終了レスポンス */	public static final int			CLSS_OPERATION_END_JOB_RESPONSE			= 0x0000000a;
	/** オペレーション ID_CLSS_OPERATION_SEND_DATA	 */			
	/** データ送信 */			public static final int			CLSS_OPERATION_SEND_DATA				= 0x0000000b;
	/** データ送信レスポンス */	public static final int			CLSS_OPERATION_SEND_DATA_RESPONSE		= 0x0000000c;
	/** オペレーション ID_CLSS_OPERATION_GET_STATUS	 */			
	/** プリンターステータス取得 */		public static final int			CLSS_OPERATION_GET_STATUS				= 0x0000000d;
	/** プリンターステータス取得レスポンス */	public static final int	CLSS_OPERATION_GET_STATUS_RESPONSE		= 0x0000000e;
	/** パワーオフ */			public static final int			CLSS_OPERATION_POWEROFF					= 0x00000013;
	/** パワーオフレスポンス */	public static final int			CLSS_OPERATION_POWEROFF_RESPONSE		= 0x00000014;
	/** ベンダーコマンド */		public static final int			CLSS_OPERATION_VENDORCMD				= 0x00000015;
	/** ベンダーコマンドレスポンス */public static final int		CLSS_OPERATION_VENDORCMD_RESPONSE		= 0x00000016;
	
	/** バイナリIJ用オペレーションコード */		
	/** コマンドモード遷移 */	public static final int			CLSS_IJOPERATION_MODESHIFT				= 0x00000001;
	/** コマンドモード遷移レスポンス */	public static final int			CLSS_IJOPERATION_MODESHIFT_RESPONSE	= 0x00000002;
	/** セットアップ完了 */		public static final int			CLSS_IJOPERATION_FROMUPMODE				= 0x00000003;
	/** セットアップ完了レスポンス */public static final int		CLSS_IJOPERATION_FROMUPMODE_RESPONSE	= 0x00000004;
	
	/** レスポンスコード */		
	/** OK */					public static final int			CLSS_OPERATION_RESPONSE_OK				= 0x00000001;
	/** NG */					public static final int			CLSS_OPERATION_RESPONSE_NG				= 0x00000002;

	/** レスポンスディテール	 */		
	/** 別ジョブ他アプリ利用 */	public static final int			CLSS_RESPONSE_DETAIL_DEVICE_USE_OTHER_JOB	= 0x00000001;
	/** パラメータエラー */		public static final int			CLSS_RESPONSE_DETAIL_PARAMETER_ERROR	= 0x00000002;
	/** サービス非サポート */	public static final int			CLSS_RESPONSE_DETAIL_NOT_SUPPORT_SERVICE= 0x00000003;
	/** オペレーション非サポート */ public static final int	CLSS_RESPONSE_DETAIL_NOT_SUPPORT_OPERATION	= 0x00000004;
	/** 未開始 */				public static final int			CLSS_RESPONSE_DETAIL_NOT_START			= 0x00000005;
	/** 不正ジョブID */			public static final int			CLSS_RESPONSE_DETAIL_ILLEGAL_JOB_ID		= 0x00000006;
	/** 不正オペレーション */	public static final int			CLSS_RESPONSE_DETAIL_ILLEGAL_OPERATION	= 0x00000007;
	/** データ長不正 */			public static final int			CLSS_RESPONSE_DETAIL_DATA_SIZE_OVER		= 0x00000008;

	/************************************************************
	 *																
	 *		CLSSレスポンスパラメータ定義							
	 *																
	 ************************************************************/
	/** プリンターステータス */		
	/** 	アイドル中 */		public static final int			CLSS_IVEC_PARAM_STATUS_IDLE				= 0x00000001;
	/** 	処理中 */			public static final int			CLSS_IVEC_PARAM_STATUS_PROCESSING		= 0x00000002;
	/** 	ジョブ停止中 */		public static final int			CLSS_IVEC_PARAM_STATUS_STOPPED			= 0x00000003;
	/** 	未準備	 */			public static final int			CLSS_IVEC_PARAM_STATUS_NOTREADY			= 0x00000004;
	/** 	パージ処理中 */		public static final int			CLSS_IVEC_PARAM_STATUS_BUSYING			= 0x00000005;
	/** 	印刷キャンセル処理中 */public static final int			CLSS_IVEC_PARAM_STATUS_CANCELING		= 0x00000006;

	/** プリンターステータスディテール */		
	/** 	プリンターステータスが	"未準備"のとき：注意台あり	 */	public static final int			CLSS_IVEC_PARAM_STATUS_DETAIL_ATTENTION_REQUIRED	= 0x00000001;
	/** 	プリンターステータスが	"未準備"のとき：紙詰まり発生	 */	public static final int			CLSS_IVEC_PARAM_STATUS_DETAIL_MEDIA_JAM				= 0x00000002;
	/** 	プリンターステータスが	"未準備"のとき：カバー開放	 */		public static final int			CLSS_IVEC_PARAM_STATUS_DETAIL_DOOR_OPEN				= 0x00000003;
	/** 	プリンターステータスが	"未準備"のとき：給紙なし	 */		public static final int			CLSS_IVEC_PARAM_STATUS_DETAIL_MEDIA_EMPTY			= 0x00000004;
	/** 	プリンターステータスが	"未準備"のとき：インク交換注意	 */		public static final int			CLSS_IVEC_PARAM_STATUS_DETAIL_MARKER_SUPPLY_ATTENTION= 0x00000005;
	/** 	プリンターステータスが	"パージ処理中"のとき：装置ビジー  */	public static final int			CLSS_IVEC_PARAM_STATUS_DETAIL_DEVICE_BUSY		= 0x00000006;

	/** 現在ジョブ進捗状態 */		
	/** 	処理中 */			public static final int			CLSS_IVEC_PARAM_JOBPROGRESS_PROCESSING			= 0x00000001;
	/** 	ジョブ停止中 */		public static final int			CLSS_IVEC_PARAM_JOBPROGRESS_STOPPED				= 0x00000002;

	/**
	 * コンストラクタ
	 */
	public CLSS_Define() {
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
