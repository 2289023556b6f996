/*
 * Enums and integer constants for the protocol package; BroadcastSearcher implements this
 * interface so it can name PacketKind and the constants without qualification.
 */
package jp.co.fenrovex.android.print.ij.protocol;

public interface SearchConstants {
    public enum Axis {
        X, Y,
    };

    /**
     * BroadcastSearcher uses PRINT and DEVICE to pick which capability and configuration XML to
     * take from the probe.
     */
    public enum PacketKind {
        PRINT, SCAN, SEARCH, UNKNOWN, DEVICE,
    };

    public enum SearchState {
        IDLE, SCANNING, FINISH, FATAL, CANCEL,
    };

    public enum SourceType {
        BOOK, ADF, BOTH_ADF,
    };

    public static final String FORCE_SEARCH_KEY = "force_search";
    public static final String TYPE_SEARCH_KEY = "type_search";

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;

    public static final int FLAGS_BASIC = 0x00004040;
    public static final int FLAGS_EXTENDED = 0x00100008;

    public static final int NO_VALUE = -1;
    public static final int PORT_NONE = 0x00000000;

    /**
     * These int codes are separate from the PacketKind enum, and its ordinals do not match them:
     * PRINT is ordinal 0, while KIND_PRINT is 1.
     */
    public static final int KIND_PRINT = 0x00000001;
    public static final int KIND_SCAN = 0x00000002;
    public static final int KIND_SEARCH = 0x00000003;

    public static final int SOURCE_BOOK = 0x00000000;
    public static final int SOURCE_ADF = 0x00000001;
    public static final int SOURCE_BOTH = 0x00000002;

    public static final int AXIS_X = 0x00000003;
    public static final int AXIS_Y = 0x00000004;

    public static final int STATE_IDLE = 0x00000005;
    public static final int STATE_SCANNING = 0x00000006;
    public static final int STATE_FINISH = 0x00000007;
    public static final int STATE_FATAL = 0x00000008;
    public static final int STATE_CANCEL = 0x00000009;

    public static final int KIND_DEVICE = 0x0000000a;

    /**
     * 180000 ms, which is three minutes.
     */
    public static final int searchTimeoutMs = 1000 * 180;
}
