/*
 * Checks the static helpers of the util package and the media size mapping one by one under
 * Robolectric, using its shadows for connectivity, power and logging. RunGuard and the
 * AppConstants fields are static state shared by every test in the run, so each test leaves them
 * as it found them or only reads them. The timing test sleeps for real, so its margins of about 50
 * ms are what keep it stable.
 */
package jp.co.fenrovex.android.print.ij.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.print.PrintAttributes;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import jp.co.fenrovex.android.print.ij.media.MediaSizeMap;
import jp.co.fenrovex.android.print.ij.protocol.SearchConstants;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void formatAndMimeLookups() {
        // Extension lookups ignore case, as ".JPG" shows, and give -1 for an unknown extension or
        // null. The MIME lookups give null for types they don't know.
        assertEquals(AppConstants.formatJpeg, AppConstants.getFormatCode(".JPG"));
        assertEquals(-1, AppConstants.getFormatCode(".gif"));
        assertEquals(-1, AppConstants.getFormatCode(null));
        assertEquals("application/pdf", AppConstants.getMimeType(".pdf"));
        assertNull(AppConstants.getMimeType(".gif"));
        assertEquals(".jpg", AppConstants.getExtensionForMime("image/jpeg"));
        assertNull(AppConstants.getExtensionForMime("image/gif"));
        assertTrue(AppConstants.isJpegMime("image/jpeg"));
        assertFalse(AppConstants.isJpegMime("application/pdf"));
        assertFalse(AppConstants.isJpegMime(null));
        assertTrue(AppConstants.isDocumentMime("application/pdf"));
        // The ".docx" MIME type comes from the table itself and is counted as a document.
        assertTrue(AppConstants.isDocumentMime(AppConstants.getMimeType(".docx")));
        assertFalse(AppConstants.isDocumentMime("image/jpeg"));
    }

    @Test
    public void loadAppInfoReadsThePackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loadAppInfo needs a live Activity, which is why one is built and set up first.
        assertTrue(AppConstants.loadAppInfo(activity));
        assertEquals(ctx.getPackageName(), AppConstants.packageName.toString());
        // The user agent is the app name followed by "/" and further text.
        assertTrue(AppConstants.userAgent.startsWith(AppConstants.appName + "/"));
    }

    @Test
    public void localizedMapCoversEveryOptionName() {
        Map<String, String> map = ResourceMapper.buildLocalizedMap(ctx);
        // Under the test resources each option name maps to itself.
        assertEquals("iso_a4_210x297mm", map.get("iso_a4_210x297mm"));
        assertEquals("photographic", map.get("photographic"));
        assertEquals("ON", map.get("ON"));
        // The map holds 34 entries, 18 + 14 + 2, and getSizeNames alone has 18. The entries only
        // add up like this if no option name occurs in two groups.
        assertEquals(18 + 14 + 2, map.size());
        assertEquals(18, ResourceMapper.getSizeNames().length);
    }

    @Test
    public void wifiConnection() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtil.isWifiConnected(ctx));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isWifiConnected(ctx));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isWifiConnected(ctx));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isWifiConnected(ctx));
    }

    @Test
    public void runGuardAndPowerLock() {
        // RunGuard is a single process-wide flag: a second acquire fails until a release, and a
        // second release fails. The test ends with the flag released so that other tests find it
        // free.
        assertTrue(RunGuard.tryAcquire());
        assertFalse(RunGuard.tryAcquire());
        assertTrue(RunGuard.tryRelease());
        assertFalse(RunGuard.tryRelease());

        PowerLock lock = new PowerLock();
        lock.acquireWakeLockForType(ctx, SearchConstants.PacketKind.PRINT);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        lock.releaseWakeLock();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Releasing a PowerLock that never acquired anything must not throw.
        new PowerLock().releaseWakeLock();
    }

    @Test
    public void byteHelpers() {
        // Only the first n bytes are compared: the arrays differ at index 2, so n = 2 gives 0 and
        // n = 3 gives -1. An array shorter than n also gives -1.
        assertEquals(0, ByteUtil.compareBytes(new byte[] { 1, 2, 3 }, new byte[] { 1, 2, 4 }, 2));
        assertEquals(-1, ByteUtil.compareBytes(new byte[] { 1, 2, 3 }, new byte[] { 1, 2, 4 }, 3));
        assertEquals(-1, ByteUtil.compareBytes(new byte[] { 1 }, new byte[] { 1, 2 }, 2));
        assertEquals(240, ByteUtil.toUnsigned((byte) 0xF0));
        // The first byte is the lowest, so { 0x34, 0x12 } reads as 0x1234. Reading 2 bytes from
        // offset 1 runs past the end and gives -1.
        assertEquals(0x1234, ByteUtil.readLittleEndianInt(new byte[] { 0x34, 0x12 }, 0, 2));
        assertEquals(-1, ByteUtil.readLittleEndianInt(new byte[] { 0x34, 0x12 }, 1, 2));
        // A 1 at index 4 of 5 bytes is 1 << 32.
        assertEquals(0x0100000000L, ByteUtil.readLittleEndianLong(new byte[] { 0, 0, 0, 0, 1 }, 0, 5));
        assertEquals(86, ByteUtil.bcdToDecimal((byte) 0x86));
        assertEquals("0A", ByteUtil.toHexByte((byte) 10));
        // Each byte prints as two upper-case hex digits and a space, and a line break follows
        // every fourth byte.
        assertEquals("01 02 03 04 \n05 ", ByteUtil.toHexDump(new byte[] { 1, 2, 3, 4, 5 }, 5));
        byte[] buf = new byte[4];
        ByteUtil.fillRange(buf, 1, 2, (byte) 7);
        // Only indexes 1 and 2 become 7; indexes 0 and 3 keep their zero.
        assertEquals(0, ByteUtil.compareBytes(buf, new byte[] { 0, 7, 7, 0 }, 4));
    }

    @Test
    public void debugLogWritesErrorsOnly() {
        ShadowLog.clear();
        DebugLog.error("broken");
        DebugLog.warn("quiet");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("aEPP");
        assertEquals(1, logs.size());
        // Only error reaches the log, under the tag "aEPP", and the message gets " ===> " plus the
        // calling method and its file and line.
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("broken ===> debugLogWritesErrorsOnly(UtilTest.java:"));
    }

    @Test
    public void intervalTimer() throws Exception {
        IntervalTimer t = new IntervalTimer(100);
        assertFalse(t.isIntervalElapsed());
        Thread.sleep(150);
        assertTrue(t.isIntervalElapsed());
        // A true result restarts the interval, so an immediate second check gives false.
        assertFalse(t.isIntervalElapsed());
        t.setInterval(10000);
        assertEquals(10000, t.getInterval());
        Thread.sleep(150);
        // The new interval takes effect at once, so 150 ms is far short of 10000.
        assertFalse(t.isIntervalElapsed());
    }

    @Test
    public void mediaSizeCodesBothWays() {
        assertEquals(Integer.valueOf(3), MediaSizeMap.getCodeFromMediaSize(PrintAttributes.MediaSize.ISO_A4));
        assertEquals(Integer.valueOf(13), MediaSizeMap.getCodeFromMediaSize(PrintAttributes.MediaSize.JPN_OE_PHOTO_L));
        // A0 has no code, and code 9 has no size even though 1 and 10 do.
        assertNull(MediaSizeMap.getCodeFromMediaSize(PrintAttributes.MediaSize.ISO_A0));
        assertEquals(PrintAttributes.MediaSize.NA_LETTER, MediaSizeMap.getMediaSizeFromCode(1));
        assertEquals(PrintAttributes.MediaSize.NA_QUARTO, MediaSizeMap.getMediaSizeFromCode(10));
        assertNull(MediaSizeMap.getMediaSizeFromCode(9));
    }
}
