/*
 * Runs whole print jobs under Robolectric against a PrinterStandIn that keeps every page it
 * receives as a file. The tests then check the statuses the job reported, its page and copy
 * counts, and the pages that arrived. Each test gets a new printer and device from setUp, builds a
 * job with job(), and hands it to print(), which submits it with a Recorder and blocks until the
 * Recorder sees the job finished. The device cache and the app's external cache directory outlive
 * a single test, so tearDown empties the device cache and the rendering test removes the folder it
 * plants in the external cache.
 */
package jp.co.fenrovex.android.print.ij.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.fenrovex.android.Await;
import jp.co.fenrovex.android.Fixtures;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSession;
import jp.co.fenrovex.android.stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PrinterStandIn printer;
    private Context ctx;
    private CanonPrintDeviceBase device;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        printer = new PrinterStandIn(tmp.newFolder("printed"));
        // The printer is started before the device is created. jobsThatCannotPrint shows that a
        // device created while another session holds the printer reports itself not ready.
        printer.start();
        device = CanonPrintDeviceTest.create(ctx);
    }

    @After
    public void tearDown() throws Exception {
        printer.stop();
        // Await repeats clearDeviceCache until it returns true, with 20 as its limit. This keeps
        // the next setUp's create from handing back this test's device, the same reason
        // jobsThatCannotPrint clears the cache before it creates its own device.
        Await.until(CanonPrintDeviceBase::clearDeviceCache, 20);
    }

    /** Records each job status change; ends when the job is finished. */
    static class Recorder extends CanonPrintCallback {
        /**
         * The callbacks fill these lists while the test thread reads them through Await. That is
         * the reason for the copy-on-write lists and the volatile job.
         */
        final List<CanonPrintJob.PrintJobStatus> statuses = new CopyOnWriteArrayList<>();
        final List<CanonPrinterStatus> printerStatuses = new CopyOnWriteArrayList<>();
        volatile CanonPrintJob job;

        @Override
        public void onChangedJobStatus(CanonPrintJob j) {
            job = j;
            // Repeats of the same status are collapsed, so Preparing, Preparing, Printing is
            // recorded as Preparing, Printing. This lets printsATwoPagePdf compare the whole
            // sequence exactly.
            if (statuses.isEmpty() || statuses.get(statuses.size() - 1) != j.getStatus()) {
                statuses.add(j.getStatus());
            }
        }

        @Override
        public void onChangedPrinterStatus(CanonPrintJob j, CanonPrinterStatus s) {
            printerStatuses.add(s);
        }

        boolean finished() {
            // Progress must also be exactly 1.0. cancelWhilePrinting waits on this too, so its
            // wait ends only once a canceled job reports finished with progress 1.0.
            return job != null && job.isFinished() && job.getJobProgress() == 1.0f;
        }
    }

    private CanonPrintJob job(File file) {
        CanonPrintJob job = new CanonPrintJob();
        // This fails the test at once if the device gives no default configuration, before
        // anything is sent.
        assertTrue(job.setDefaultPrintConfiguration(ctx, device));
        job.setPrintFile(file, CanonPrintParams.PAPERORIENTATION_PORTRAIT, CanonPrintParams.SCALING_FIT);
        return job;
    }

    private Recorder print(CanonPrintJob job) throws Exception {
        Recorder r = new Recorder();
        // A true result means the device accepted the job; the callbacks then arrive while Await
        // polls, with 120 as its limit.
        assertTrue(device.print(job, r));
        Await.until(r::finished, 120);
        return r;
    }

    @Test
    public void printsATwoPagePdf() throws Exception {
        CanonPrintJob job = job(Fixtures.pdf(tmp.newFile("doc.pdf"), 2));
        Recorder r = print(job);
        assertEquals(List.of(CanonPrintJob.PrintJobStatus.Preparing, CanonPrintJob.PrintJobStatus.Printing,
                CanonPrintJob.PrintJobStatus.Succeeded), r.statuses);
        assertEquals(1.0f, job.getJobProgress(), 0f);
        // Two source pages with one copy give 2 pages, 2 printed pages and 1 printed copy.
        assertEquals(2, job.getTotalPage());
        assertEquals(2, job.getTotalPrintedPage());
        assertEquals(1, job.getTotalPrintedCopy());
        assertFalse(r.printerStatuses.isEmpty());
        List<File> pages = printer.getPages();
        assertEquals(2, pages.size());
        BufferedImage page = ImageIO.read(pages.get(0));
        // the canvas: A4's bordered printable area less one pixel
        assertEquals(2379, page.getWidth());
        assertEquals(3407, page.getHeight());
        // The per-page files rendered into the external cache are gone once the job is done.
        assertEquals(0, ctx.getExternalCacheDir().listFiles().length);
        // A job that has already run is refused when it is printed again.
        assertFalse(device.print(job, r));
    }

    @Test
    public void printsAJpegInTwoCopies() throws Exception {
        File jpeg = Fixtures.image(tmp.newFile("photo.jpg"), 300, 200, "jpg");
        CanonPrintJob job = job(jpeg);
        job.setPrintConfiguration(CanonPrintJob.Configuration.Copies, 2);
        print(job);
        assertEquals(CanonPrintJob.PrintJobStatus.Succeeded, job.getStatus());
        // One image printed in 2 copies counts as 2 pages and 2 printed copies.
        assertEquals(2, job.getTotalPage());
        assertEquals(2, job.getTotalPrintedPage());
        assertEquals(2, job.getTotalPrintedCopy());
        assertEquals(2, printer.getPages().size());
        // The first page received is byte for byte the source JPEG, so a JPEG reaches the printer
        // as it is rather than being rendered again.
        assertTrue(Arrays.equals(Files.readAllBytes(jpeg.toPath()), Files.readAllBytes(printer.getPages().get(0).toPath())));
    }

    @Test
    public void duplexWithAnOddPageCountAddsABlankPage() throws Exception {
        CanonPrintJob job = job(Fixtures.pdf(tmp.newFile("doc.pdf"), 1));
        job.setPrintConfiguration(CanonPrintJob.Configuration.Duplex, 3);
        print(job);
        assertEquals(CanonPrintJob.PrintJobStatus.Succeeded, job.getStatus());
        // Duplex with 1 page pads the job to 2 pages, and both reach the printer.
        assertEquals(2, job.getTotalPage());
        assertEquals(2, job.getTotalPrintedPage());
        assertEquals(2, printer.getPages().size());
    }

    @Test
    public void cancelWhilePrinting() throws Exception {
        CanonPrintJob job = job(Fixtures.pdf(tmp.newFile("doc.pdf"), 2));
        Recorder r = new Recorder();
        assertTrue(device.print(job, r));
        // The cancel is sent only once printing has begun, so it has to stop a job that is already
        // running.
        Await.until(() -> r.statuses.contains(CanonPrintJob.PrintJobStatus.Printing), 60);
        // a second job is refused and leaves the running one as it was
        assertFalse(device.print(job(Fixtures.pdf(tmp.newFile("other.pdf"), 1)), new Recorder()));
        assertTrue(job.cancel());
        Await.until(r::finished, 60);
        assertEquals(CanonPrintJob.PrintJobStatus.Canceled, job.getStatus());
        // At least one of the two pages never reached the printer.
        assertTrue(printer.getPages().size() < 2);
    }

    @Test
    public void printsAPdfWhoseNameIsUpperCase() throws Exception {
        CanonPrintJob job = job(Fixtures.pdf(tmp.newFile("DOC.PDF"), 1));
        print(job);
        assertEquals(CanonPrintJob.PrintJobStatus.Succeeded, job.getStatus());
        // The upper-case ".PDF" is still rendered as a PDF, giving the same 2379-pixel canvas as
        // doc.pdf.
        assertEquals(2379, ImageIO.read(printer.getPages().get(0)).getWidth());
    }

    @Test
    public void aPageThatCannotBeSavedFailsTheRendering() throws Exception {
        // the cache cannot take the second page: a folder holds its name
        assertTrue(new File(ctx.getExternalCacheDir(), "doc.pdf-2.jpg").mkdirs());
        Recorder r = print(job(Fixtures.pdf(tmp.newFile("doc.pdf"), 2)));
        // The folder is removed only after the job has ended, so it blocks page 2 for the whole
        // render.
        new File(ctx.getExternalCacheDir(), "doc.pdf-2.jpg").delete();
        assertEquals(CanonPrintJob.PrintJobStatus.Failed_Rendering, r.job.getStatus());
        // No page reached the printer, not even page 1, so the pages are all rendered before any
        // is sent.
        assertTrue(printer.getPages().isEmpty());
    }

    @Test
    public void jobsThatCannotPrint() throws Exception {
        // A null job and a job with no file are both refused with false rather than an exception.
        assertFalse(device.print(null, null));
        assertFalse(device.print(new CanonPrintJob(), null));

        File bad = tmp.newFile("bad.pdf");
        Files.write(bad.toPath(), "no pdf".getBytes());
        // A file whose content is not a PDF is still accepted, and then ends as Failed_Rendering.
        Recorder r = print(job(bad));
        assertEquals(CanonPrintJob.PrintJobStatus.Failed_Rendering, r.job.getStatus());
        assertTrue(printer.getPages().isEmpty());

        PrinterSession other = new PrinterSession();
        other.connect("127.0.0.1", false);
        CanonPrintDeviceBase.clearDeviceCache();
        CanonPrintDeviceBase notReady = CanonPrintDeviceTest.create(ctx);
        other.disconnect();
        // The session was dropped before this check, yet the device stays not ready, so readiness
        // is settled when the device is created.
        assertFalse(notReady.isReadyDevice());
        assertFalse(notReady.print(job(bad), null));
    }
}
