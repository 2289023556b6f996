package jp.co.fenrovex.android.print.ij.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.fenrovex.android.Fixtures;
import jp.co.fenrovex.android.print.ij.discovery.UdpPrinterSearch;
import jp.co.fenrovex.android.print.ij.media.IJPrintTask;
import jp.co.fenrovex.android.print.ij.probe.PrinterProbe;
import jp.co.fenrovex.android.stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrinterQueryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private PrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        // Received pages go into a fresh temporary folder, so getPages and getPingCount only
        // reflect the current test.
        printer = new PrinterStandIn(tmp.newFolder("printed"));
        printer.start();
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    @Test
    public void deviceQueries() {
        DeviceQuery query = new DeviceQuery();
        assertEquals(PrinterStandIn.DEVICE_ID, query.queryDeviceId("127.0.0.1"));
        assertEquals(PrinterStandIn.DEVICE_ID, query.queryDeviceIdOnPort("127.0.0.1", 8611));
        assertNull(query.queryDeviceIdOnPort("127.0.0.1", 8612));
        assertNull(query.queryDeviceId(null));
        assertEquals(List.of(8611), query.scanPorts("127.0.0.1"));
        assertTrue(query.scanPorts(null).isEmpty());
    }

    @Test
    public void broadcastSearch() {
        BroadcastSearcher searcher = new BroadcastSearcher(ctx);
        List<PrinterSettings> told = new ArrayList<>();
        // Each printer found is passed to the listener and also returned, in the same order, so
        // both lists compare equal.
        ArrayList<PrinterSettings> found = searcher.search(0, told::add);
        assertEquals(1, found.size());
        assertEquals(found, told);
        assertEquals("127.0.0.1", found.get(0).getIpAddress());
        assertEquals(PrinterStandIn.MODEL, found.get(0).getModelName());
        assertEquals("127.0.0.1", searcher.findIpv4ByMac(PrinterStandIn.MAC));
        assertTrue(searcher.waitForDevice(found.get(0)));
        // Read after waitForDevice returned true; 2380 is the same printable width
        // PrinterSettingsTest expects for paper size 3 without borderless.
        assertEquals(2380, found.get(0).getPrintableSize(3, false).x);
    }

    @Test
    public void findAndProbeOnePrinter() {
        // findPrinter fills in the address fields; isComplete is only checked after waitUntilReady
        // succeeded.
        PrinterSettings settings = new UdpPrinterSearch(InetAddress.getLoopbackAddress()).findPrinter();
        assertNotNull(settings);
        assertEquals("00:1E:8F:12:34:56", settings.getMacAddress());
        assertTrue(new UdpPrinterSearch(InetAddress.getLoopbackAddress()).waitUntilReady(settings));
        assertTrue(settings.isComplete());

        PrinterProbe probe = new PrinterProbe();
        assertTrue(probe.probePrinter("127.0.0.1"));
        assertEquals(PrinterStandIn.printCapability(), probe.getCapabilityXml(SearchConstants.PacketKind.PRINT));
        assertEquals(PrinterStandIn.deviceCapability(), probe.getCapabilityXml(SearchConstants.PacketKind.DEVICE));
        assertEquals(PrinterStandIn.configuration(1), probe.getConfigurationXml(SearchConstants.PacketKind.DEVICE));
        assertFalse(probe.probePrinter(null));
        assertFalse(new PrinterProbe().probePrinter("127.0.0.2"));
    }

    @Test
    public void printTaskStatusAndPing() {
        IJPrintTask task = new IJPrintTask(ctx);
        assertEquals(IJPrintTask.STATE_READY, task.queryStatus("127.0.0.1").getStatus());
        printer.setState(PrinterStandIn.State.PAPER_JAM);
        assertEquals(IJPrintTask.STATE_PAPER_JAM, new IJPrintTask(ctx).queryStatus("127.0.0.1").getStatus());
        assertEquals("1300", new IJPrintTask(ctx).queryStatus("127.0.0.1").getCurrentSupportCode());
        assertTrue(task.isPrinterAvailable("127.0.0.1"));
        assertEquals(1, printer.getPingCount());
        assertFalse(task.isPrinterAvailable("127.0.0.2"));
    }

    @Test
    public void printJobSendsTheFile() throws Exception {
        // The settings must pass discovery, the readiness wait and applyConfiguration in this
        // order before the capability response and job settings are taken from them.
        File jpeg = Fixtures.image(tmp.newFile("p.jpg"), 64, 48, "jpg");
        PrinterSettings settings = new UdpPrinterSearch(InetAddress.getLoopbackAddress()).findPrinter();
        assertTrue(new UdpPrinterSearch(InetAddress.getLoopbackAddress()).waitUntilReady(settings));
        settings.applyConfiguration(ctx, 0);
        List<Float> progress = new ArrayList<>();
        IJPrintTask task = new IJPrintTask(ctx);
        assertTrue(task.printJob("127.0.0.1", settings.getMacAddressBytes(), List.of(jpeg.getPath()),
                settings.getCapabilityResponse(true), settings.getJobSettings(), progress::add));
        assertEquals(1, task.getSucceededCount());
        assertEquals(1.0f, progress.get(progress.size() - 1), 0f);
        assertEquals(jpeg.length(), printer.getPages().get(0).length());
        // a cancel ends with that job: the next job on the task reports the printer again
        task.cancel(IJPrintTask.RESULT_CANCELED);
        // Right after the cancel, buildResult reports STATE_FINISHING; afterwards the same task
        // still prints and reads the printer as READY.
        assertEquals(IJPrintTask.STATE_FINISHING, task.buildResult().getStatus());
        assertTrue(task.printJob("127.0.0.1", settings.getMacAddressBytes(), List.of(jpeg.getPath()),
                settings.getCapabilityResponse(true), settings.getJobSettings(), progress::add));
        assertEquals(IJPrintTask.STATE_READY, task.queryStatus("127.0.0.1").getStatus());
        // printJob returns false when the MAC bytes and the capability response are null.
        assertFalse(task.printJob("127.0.0.1", null, List.of(jpeg.getPath()), null, settings.getJobSettings(), progress::add));
    }
}
