/*
 * Runs the library end to end as an app would: search the network, build a printer object from the
 * first address found, query its status and supported parameters, then print and wait until the
 * job ends. Each step waits with Await.until so that callbacks posted to the main looper run, and
 * each failure shows as an assertion message.
 */
package jp.co.fenrovex.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.fenrovex.android.Await;
import jp.co.fenrovex.android.print.ij.sdk.CanonDiscoveryCallback;
import jp.co.fenrovex.android.print.ij.sdk.CanonPrintCallback;
import jp.co.fenrovex.android.print.ij.sdk.CanonPrintDeviceBase;
import jp.co.fenrovex.android.print.ij.sdk.CanonPrintJob;
import jp.co.fenrovex.android.print.ij.sdk.CanonPrintParams;
import jp.co.fenrovex.android.print.ij.sdk.CanonPrinterStatus;
import jp.co.fenrovex.android.print.ij.sdk.CanonStatusCallback;

/**
 * The library as an app uses it: find printers, make one, read its status and parameters, print
 * the file named by -Dprint.file (a PDF or a JPEG). Not a test of the suite: run it on its own
 * against a running printer, {@code mvn -B test -Dtest=PrintExample -Dprint.file=FILE}.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {

    @Test
    public void discoverAndPrint() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = System.getProperty("print.file");
        assertNotNull("give the file to print with -Dprint.file=FILE", path);
        File file = new File(path);
        assertTrue("no such file: " + file, file.isFile());

        // 1. discovery
        List<CanonPrintDeviceBase> found = new CopyOnWriteArrayList<>();
        // The callbacks may run off the test thread, hence the copy-on-write list and the atomic
        // holders that the waits below poll.
        AtomicBoolean finished = new AtomicBoolean();
        assertTrue(CanonPrintDeviceBase.startDiscovery(ctx, new CanonDiscoveryCallback() {
            @Override
            public void onFoundPrinter(CanonPrintDeviceBase printer) {
                System.out.println("found: " + printer.getPrinterName() + " at " + printer.getPrinterIPAddress().getHostAddress());
                found.add(printer);
            }

            @Override
            public void onFinished(boolean result) {
                finished.set(true);
            }
        }));
        // The search counts as over once onFinished is called, whatever its result; the wait
        // allows up to 60 s.
        Await.until(finished::get, 60);
        assertFalse("no printer found", found.isEmpty());

        // 2. the printer from its address
        CanonPrintDeviceBase printer = CanonPrintDeviceBase.createPrinter(ctx, found.get(0).getPrinterIPAddress());
        // A null here means nothing answered at that address.
        assertNotNull("printer did not answer", printer);
        // Short-circuit: prepare() runs only when the printer is not already ready.
        assertTrue("printer not ready", printer.isReadyDevice() || printer.prepare());

        // 3. its status and what it supports
        AtomicReference<CanonPrinterStatus> status = new AtomicReference<>();
        printer.getStatus(new CanonStatusCallback() {
            @Override
            public void onGotStatus(CanonPrinterStatus s) {
                status.set(s);
            }
        });
        // The status arrives only through the callback, so the wait polls the reference for up to
        // 30 s.
        Await.until(() -> status.get() != null, 30);
        System.out.println("status: " + status.get().getStatus() + " (support code " + status.get().getSupportCode() + ")");
        System.out.println("parameters: " + printer.getParameterList());

        // 4. print
        CanonPrintJob job = new CanonPrintJob();
        // Fills the job with the printer's defaults before the file and its orientation and
        // scaling are set.
        assertTrue(job.setDefaultPrintConfiguration(ctx, printer));
        job.setPrintFile(file, CanonPrintParams.PAPERORIENTATION_PORTRAIT, CanonPrintParams.SCALING_FIT);
        AtomicBoolean done = new AtomicBoolean();
        assertTrue("print refused", printer.print(job, new CanonPrintCallback() {
            @Override
            public void onChangedJobStatus(CanonPrintJob j) {
                System.out.printf("job: %s %.0f%%%n", j.getStatus(), j.getJobProgress() * 100);
                // Done only when the job has finished with progress 1.0; a job that ends below 1.0
                // leaves done false, and the wait below then fails its 600 s bound.
                done.set(j.isFinished() && j.getJobProgress() == 1.0f);
            }

            @Override
            public void onChangedPrinterStatus(CanonPrintJob j, CanonPrinterStatus s) {
                System.out.println("printer: " + s.getStatus());
            }
        }));
        Await.until(done::get, 600);
        System.out.println("printed " + job.getTotalPrintedPage() + " of " + job.getTotalPage() + " pages, "
                + job.getTotalPrintedCopy() + " copies");
        // Only a Succeeded status passes; the page and copy counts printed above are for
        // information.
        assertEquals(CanonPrintJob.PrintJobStatus.Succeeded, job.getStatus());
    }
}
