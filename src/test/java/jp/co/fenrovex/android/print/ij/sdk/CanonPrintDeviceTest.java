/*
 * Tests the high-level device API over the protocol layer, against a PrinterStandIn on the
 * loopback address. It covers static discovery with a callback, creating a device object for an
 * address, and the per-device calls: status, parameter lists, print sizes, job checks, power off
 * and reset. Discovery and creation share static state: only one discovery may run at a time, and
 * created devices are cached per address. tearDown therefore waits until clearDeviceCache
 * succeeds, so no search or cached device reaches the next test. Results arrive on other threads
 * through callbacks, so they are kept in thread-safe holders and polled with Await.until.
 */
package jp.co.fenrovex.android.print.ij.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.fenrovex.android.Await;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSession;
import jp.co.fenrovex.android.stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class CanonPrintDeviceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PrinterStandIn printer;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Pages go to the rule's root folder, so the printer can be recreated on the same folder
        // mid-test.
        printer = new PrinterStandIn(tmp.getRoot());
        printer.start();
    }

    @After
    public void tearDown() throws Exception {
        printer.stop();
        // clearDeviceCache returns false while a discovery is running, so it is polled until it
        // succeeds.
        Await.until(CanonPrintDeviceBase::clearDeviceCache, 20);
    }

    static CanonPrintDeviceBase create(Context ctx) throws Exception {
        // Goes through the per-address cache: a second call for the same address returns the same
        // object.
        return CanonPrintDeviceBase.createPrinter(ctx, InetAddress.getByName("127.0.0.1"));
    }

    /** Records the printers a discovery reports and its result. */
    static class Discovery extends CanonDiscoveryCallback {
        /**
         * The callbacks run on another thread than the test. finished stays null until onFinished,
         * which is what the waits poll for.
         */
        final List<CanonPrintDeviceBase> found = new CopyOnWriteArrayList<>();
        final AtomicReference<Boolean> finished = new AtomicReference<>();

        @Override
        public void onFoundPrinter(CanonPrintDeviceBase p) {
            found.add(p);
        }

        @Override
        public void onFinished(boolean result) {
            finished.set(result);
        }
    }

    @Test
    public void discoveryFindsTheStandIn() throws Exception {
        Discovery cb = new Discovery();
        // A null context or a null callback refuses to start. While a search runs, a second start
        // and a cache clear are both refused.
        assertFalse(CanonPrintDeviceBase.startDiscovery(null, cb));
        assertFalse(CanonPrintDeviceBase.startDiscovery(ctx, null));
        assertTrue(CanonPrintDeviceBase.startDiscovery(ctx, cb));
        assertFalse(CanonPrintDeviceBase.startDiscovery(ctx, cb));
        assertFalse(CanonPrintDeviceBase.clearDeviceCache());
        Await.until(() -> cb.finished.get() != null, 40);
        // The search reports success with exactly one printer, and that printer is already ready
        // when reported.
        assertEquals(Boolean.TRUE, cb.finished.get());
        assertEquals(1, cb.found.size());
        assertEquals(PrinterStandIn.MODEL, cb.found.get(0).getPrinterName());
        assertTrue(cb.found.get(0).isReadyDevice());
    }

    @Test
    public void discoveryWaitsForAPrinterFoundButNotYetCreated() throws Exception {
        Discovery cb = new Discovery();
        assertTrue(CanonPrintDeviceBase.startDiscovery(ctx, cb));
        Looper main = Looper.getMainLooper();
        // Idle the main looper, then wait up to 100 × 100 ms for a message to appear on it, which
        // is the search's report of the printer. The printer is stopped at that moment so that
        // creating the device fails.
        shadowOf(main).idle();
        // the search finds the printer; its report waits on the main looper while the printer goes away
        for (int i = 0; i < 100 && shadowOf(main).isIdle(); i++) {
            Thread.sleep(100);
        }
        printer.stop();
        long start = System.nanoTime();
        // its creation fails and is retried 10 s later, after the search has finished
        Await.until(() -> System.nanoTime() - start > 3_000_000_000L, 10);
        // The printer comes back on the same folder after 3 s. The wait of up to 60 covers the
        // later retry, which ends with the printer reported once and ready.
        printer = new PrinterStandIn(tmp.getRoot());
        printer.start();
        Await.until(() -> cb.finished.get() != null, 60);
        assertEquals(1, cb.found.size());
        assertTrue(cb.found.get(0).isReadyDevice());
    }

    @Test
    public void stopDiscoveryEndsTheSearchEarly() throws Exception {
        Discovery cb = new Discovery();
        long start = System.currentTimeMillis();
        assertTrue(CanonPrintDeviceBase.startDiscovery(ctx, cb));
        Await.until(() -> true, 1);
        // stopDiscovery returns true while a search runs. The search still finishes through
        // onFinished, with nothing found, within 9 s of its start.
        assertTrue(CanonPrintDeviceBase.stopDiscovery());
        Await.until(() -> cb.finished.get() != null, 40);
        assertTrue(cb.found.isEmpty());
        assertTrue(System.currentTimeMillis() - start < 9000);
    }

    @Test
    public void createPrinterFromItsAddress() throws Exception {
        CanonPrintDeviceBase p = create(ctx);
        assertNotNull(p);
        assertTrue(p.isReadyDevice());
        assertEquals(PrinterStandIn.MODEL, p.getPrinterName());
        assertEquals("127.0.0.1", p.getPrinterIPAddress().getHostAddress());
        // The device hash is 32 characters long. Repeated creation returns the same object, which
        // is also equal to itself. An address with no printer, or a null address, gives null.
        assertEquals(32, p.getDeviceHash().length());
        assertSame(p, create(ctx));
        assertTrue(p.equals(create(ctx)));
        assertNull(CanonPrintDeviceBase.createPrinter(ctx, InetAddress.getByName("127.0.0.2")));
        assertNull(CanonPrintDeviceBase.createPrinter(ctx, null));
    }

    @Test
    public void prepareReadiesAPrinterThatWasBusy() throws Exception {
        PrinterSession other = new PrinterSession();
        // Another session holds the printer (connect returns 0), so the device created meanwhile
        // is not ready: it has no parameter list and a (0, 0) print size. Once that session
        // disconnects, prepare readies the same cached object.
        assertEquals(0, other.connect("127.0.0.1", false));
        CanonPrintDeviceBase p = create(ctx);
        assertFalse(p.isReadyDevice());
        assertNull(p.getParameterList());
        assertEquals(new Point(0, 0), p.getPrintSize(3, 1));
        other.disconnect();
        assertTrue(p.prepare());
        assertTrue(p.isReadyDevice());
        assertSame(p, create(ctx));
    }

    @Test
    public void statusFollowsThePrinter() throws Exception {
        CanonPrintDeviceBase p = create(ctx);
        assertFalse(p.getStatus(null));
        assertEquals(CanonPrintDevice.DeviceStatus.Idle, status(p).getStatus());
        printer.setState(PrinterStandIn.State.PAPER_EMPTY);
        assertEquals(CanonPrintDevice.DeviceStatus.PaperEmpty, status(p).getStatus());
        printer.setState(PrinterStandIn.State.PAPER_JAM);
        CanonPrinterStatus jam = status(p);
        assertEquals(CanonPrintDevice.DeviceStatus.PaperJammed, jam.getStatus());
        assertEquals("1300", jam.getSupportCode());
        printer.setState(PrinterStandIn.State.COVER_OPEN);
        assertEquals(CanonPrintDevice.DeviceStatus.CoverOpened, status(p).getStatus());
    }

    private static CanonPrinterStatus status(CanonPrintDeviceBase p) throws Exception {
        // Returns the status delivered through the callback, failing the test if getStatus refuses
        // and waiting up to 20 of Await's units.
        AtomicReference<CanonPrinterStatus> got = new AtomicReference<>();
        assertTrue(p.getStatus(new CanonStatusCallback() {
            @Override
            public void onGotStatus(CanonPrinterStatus s) {
                got.set(s);
            }
        }));
        Await.until(() -> got.get() != null, 20);
        return got.get();
    }

    @Test
    public void parameterListAndPrintSize() throws Exception {
        CanonPrintDeviceBase p = create(ctx);
        // The lists equal the all-media options from PrinterSettingsTest, so borderless and colour
        // each offer 1 and 2 regardless of the current media.
        Hashtable<CanonPrintJob.Configuration, ArrayList<Integer>> params = p.getParameterList();
        assertEquals(Arrays.asList(1, 3, 8, 13), params.get(CanonPrintJob.Configuration.PaperSize));
        assertEquals(Arrays.asList(1, 2), params.get(CanonPrintJob.Configuration.MediaType));
        assertEquals(Arrays.asList(1, 2), params.get(CanonPrintJob.Configuration.Borderless));
        assertEquals(Arrays.asList(1, 2), params.get(CanonPrintJob.Configuration.ColorMode));
        assertEquals(Arrays.asList(1, 3), params.get(CanonPrintJob.Configuration.Duplex));
        // A4 with media 1 gives the same 2380 × 3408 as paper 3 in PrinterSettings. A size the
        // printer lacks gives (0, 0).
        assertEquals(new Point(2380, 3408), p.getPrintSize(CanonPrintParams.PAPERSIZE_A4, 1));
        assertEquals(new Point(1200, 1800), p.getPrintSize(CanonPrintParams.PAPERSIZE_4X6, 2));
        assertEquals(new Point(0, 0), p.getPrintSize(CanonPrintParams.PAPERSIZE_A3, 1));
    }

    @Test
    public void jobSettingsFollowWhatThePrinterSupports() throws Exception {
        CanonPrintDeviceBase p = create(ctx);
        CanonPrintJob job = new CanonPrintJob();
        // Defaults need a device. With one, the job gets A4, plain media, border 1 and one copy,
        // and the device accepts that combination.
        assertFalse(job.setDefaultPrintConfiguration(ctx, null));
        assertTrue(job.setDefaultPrintConfiguration(ctx, p));
        assertEquals(CanonPrintParams.PAPERSIZE_A4, job.getPrintConfiguration(CanonPrintJob.Configuration.PaperSize));
        assertEquals(CanonPrintParams.MEDIATYPE_Plain, job.getPrintConfiguration(CanonPrintJob.Configuration.MediaType));
        assertEquals(1, job.getPrintConfiguration(CanonPrintJob.Configuration.Borderless));
        assertEquals(1, job.getPrintConfiguration(CanonPrintJob.Configuration.Copies));
        assertTrue(p.isPrintableConfiguration(job));

        job.setPrintConfiguration(CanonPrintJob.Configuration.Duplex, 3);
        job.setPrintConfiguration(CanonPrintJob.Configuration.ColorMode, 2);
        assertTrue(p.isPrintableConfiguration(job));
        // On the default media, duplex 3 and colour 2 pass but borderless 2 is refused. With media
        // 2, colour 2 and duplex 3 are each refused, and a null job is refused too.
        job.setPrintConfiguration(CanonPrintJob.Configuration.Borderless, 2);
        assertFalse(p.isPrintableConfiguration(job));

        job.setPrintConfiguration(CanonPrintJob.Configuration.MediaType, 2);
        job.setPrintConfiguration(CanonPrintJob.Configuration.Duplex, 1);
        job.setPrintConfiguration(CanonPrintJob.Configuration.ColorMode, 1);
        assertTrue(p.isPrintableConfiguration(job));
        job.setPrintConfiguration(CanonPrintJob.Configuration.ColorMode, 2);
        assertFalse(p.isPrintableConfiguration(job));
        job.setPrintConfiguration(CanonPrintJob.Configuration.ColorMode, 1);
        job.setPrintConfiguration(CanonPrintJob.Configuration.Duplex, 3);
        assertFalse(p.isPrintableConfiguration(job));
        assertFalse(p.isPrintableConfiguration(null));

        // Reads are typed: asking for another class, or for an absent key, gives null.
        job.setExtendedProperty("note", "draft");
        assertEquals("draft", job.getExtendedProperty("note", String.class));
        assertNull(job.getExtendedProperty("note", Integer.class));
        assertNull(job.getExtendedProperty("none", String.class));
    }

    @Test
    public void powerOffSucceedsOnlyWhileThePrinterAnswers() throws Exception {
        CanonPrintDeviceBase p = create(ctx);
        assertEquals(CanonPrintDeviceBase.ControlResult.Succeeded, powerOff(p));
        assertTrue(printer.isPoweredOff());
        printer.stop();
        assertEquals(CanonPrintDeviceBase.ControlResult.Failed, powerOff(p));
        // a printer with no address
        assertEquals(CanonPrintDeviceBase.ControlResult.Failed, powerOff(new CanonPrintDevice(ctx, null)));
    }

    private static CanonPrintDeviceBase.ControlResult powerOff(CanonPrintDeviceBase p) throws Exception {
        // The result only comes back through the callback, so this waits up to 60 of Await's units
        // for it.
        AtomicReference<CanonPrintDeviceBase.ControlResult> got = new AtomicReference<>();
        p.execControlCommand(CanonPrintDeviceBase.ControlCommand.PowerOff, new CanonControlCallback() {
            @Override
            public void onProcessedControlCommand(CanonPrintDeviceBase.ControlCommand c, CanonPrintDeviceBase.ControlResult r) {
                got.set(r);
            }
        });
        Await.until(() -> got.get() != null, 60);
        return got.get();
    }

    @Test
    public void resetPingsThePrinter() throws Exception {
        CanonPrintDeviceBase p = create(ctx);
        p.reset();
        Await.until(() -> printer.getPingCount() > 0, 10);
    }
}
