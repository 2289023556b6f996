/*
 * Drives one print job at a time on a printer. print() checks the job, takes a single-job lock and
 * posts a start-rendering message to a handler on the main looper. Worker threads then render the
 * job's file into per-page temp files, build a path list covering every copy, and run the print
 * task with a progress listener while a status poll repeats every three seconds. The task result
 * is mapped to a final job status, and a finish message deletes the temp files, clears the job's
 * device, notifies the callback and releases the lock. getStatus runs a one-off query on its own
 * task-less handler; isPrintableConfiguration and getParameterList check or list the printer's
 * supported settings.
 */
package jp.co.fenrovex.android.print.ij.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import jp.co.fenrovex.android.print.ij.agreement.PrintSettingsParcel;
import jp.co.fenrovex.android.print.ij.agreement.PrintStatus;
import jp.co.fenrovex.android.print.ij.discovery.FileRenderer;
import jp.co.fenrovex.android.print.ij.media.IJPrintTask;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSettings;
import jp.co.fenrovex.android.print.ij.clss.CLSSPrintSettings;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;

// #public# device for internal use.
public final class CanonPrintDevice extends CanonPrintDeviceBase {

    
    private final static String LOG_TAG = "CanonPrintDevice";
    
    /**
     * The periodic status message reposts itself with this delay: 3 * 1000 gives 3000 ms between
     * polls while a print thread is active.
     */
    private final static int STATUS_INTERVAL_MS = 3 * 1000;    // #private# milliseconds between each checking printer status.
    
    // ========================================================================
    // +++ Internal Types. +++
    // #public# status for internal or external use.
    public enum DeviceStatus {
        /**
         * reportStatus maps task states onto these values. Both busy and printing task states
         * become Printing, the printer-busy result becomes Unknown, and a task state outside its
         * cases sends no value at all.
         */
        Idle,
        Printing,
        Busy,
        PaperEmpty,
        PaperJammed,
        CoverOpened,
        GeneralError,
        Canceled,
        Unknown,
    };
    
    // ========================================================================
    // +++ Fields +++
    private boolean printing = false;               // #private# whether printing is under progress or not:
    /**
     * Guards the printing flag so beginPrinting's check and set happen as one step. The flag is
     * set through print and cleared only in endPrinting, which the finish message calls.
     */
    private Object lock = new Object();             // #private# an object used as lock.
    /**
     * Replaced on each accepted print call. cancelPrintJob reports the Canceling status through
     * this field, and the handler keeps only a weak reference to the same object.
     */
    private CanonPrintCallback callback;            // #private# callback for async result of print().
    /**
     * Task of the most recently accepted job. The handler holds it weakly, and cancelPrintJob
     * cancels it through this strong reference.
     */
    private IJPrintTask printTask;
    
    // +++ Constructors +++
    
    // #protected# constructor.
    protected CanonPrintDevice(Context _context, PrinterSettings _data) {
        // The base class holds the context and printer data, which this class reads back as
        // context and printerData.
        super(_context, _data);
    }
    
    // ========================================================================
    // +++ Internal Methods +++
    
    // #public# override.
    @Override
    public boolean print(CanonPrintJob _job,CanonPrintCallback _callback) {
    
        // Check whether passes conditions to start printing.
        
        if (!this.isReadyDevice()) {
            // Each refusal above the lock returns false before anything is created, so no handler
            // or task exists and no callback fires for a refused job.
            return false;
        }
        if (_job == null) {
            return false;
        }
        // A job that already finished or was canceled is refused, so the same job object does not
        // run through the render and print steps a second time.
        if (_job.isFinished()) {
            return false;
        }
        if (_job.isCanceled()) {
            return false;
        }
        if (_job.getPrintFile() == null) {
            // Without a file there is nothing to render, and the rendering thread would otherwise
            // receive no input.
            return false;

        }
        
        // The device is locked first, so a call refused while a job runs leaves that job's task,
        // callback and handler in place.
        boolean result = beginPrinting();
        // False here means another job still holds the lock. The caller gets false and no status
        // callback.
        if (result == false) {
            return false;
        }
        
        // Starts printing the job.
        this.callback = _callback;
        // Each accepted job gets a new task and a new handler. The handler keeps weak references
        // to this device, the task and the callback, and it runs on the main looper, so its steps
        // run one at a time in posting order.
        this.printTask = new IJPrintTask(this.context);
        this.handler = new PrintHandler(this.context, Looper.getMainLooper(), this, this.printTask, this.callback);
        
        // Work starts asynchronously. True is returned before anything is rendered, and the job's
        // outcome reaches the caller only through onChangedJobStatus.
        Message msg = this.handler.obtainMessage(PrintHandler.MSG_START_RENDERING, _job);
        this.handler.sendMessage(msg);
        
        return true;
    }
    
    // #private# tries to lock device. 
    private boolean beginPrinting() {
        // Check and set happen under one lock, so when two threads call print at once, only one
        // sees false and proceeds; the other gets false.
        synchronized (this.lock) {
            if (this.printing == true) {
                return false;
            }
            this.printing = true;
        }
        return true;
    }

    // #private# unlocks device.
    private void endPrinting(){
        // Called from the finish message after the callback has been told the final status. A
        // print call made from inside that last callback still sees the lock held and returns
        // false.
        synchronized (this.lock) {
            this.printing = false;
        }
    }
    
    /**
     * Handler of the most recently accepted job. getStatus builds its own handler and does not
     * touch this field.
     */
    private PrintHandler handler = null;
    // #private static# printing looper, to handle several types of messages.
    private static final class PrintHandler extends Handler {
        private final String logTag = "CanonPrintDeviceHandler";
        /**
         * All four references are weak, so the handler does not keep the context, device, task or
         * callback alive on its own. Each get() returns the object only while something else still
         * refers to it.
         */
        private final WeakReference<Context> contextRef;
        private final WeakReference<CanonPrintDevice> deviceRef;
        private final WeakReference<IJPrintTask> taskRef;
        private final WeakReference<CanonPrintCallback> callbackRef;
        
        
        // list of message ids.
        //   (*) message id can be an arbitrary number!
        public static final int MSG_START_MONITORING    = 1;
        /**
         * A print job goes through START_RENDERING, then START_PRINTING, or straight to
         * FINISH_PRINTING when rendering fails, then FINISH_PRINTING. START_MONITORING and
         * STOP_MONITORING bracket the print thread, and GET_STATUS serves the one-off queries from
         * getStatus.
         */
        public static final int MSG_STOP_MONITORING     = 2;
        public static final int MSG_GET_STATUS          = 3;
        public static final int MSG_PERIODIC_STATUS     = 4;
        public static final int MSG_START_RENDERING     = 5;
        public static final int MSG_START_PRINTING      = 6;
        public static final int MSG_FINISH_PRINTING     = 7;

        // constructor.
        public PrintHandler(
                Context _ctx, Looper looper,
                CanonPrintDevice _device, IJPrintTask _task, CanonPrintCallback _callback) {
            // Both print and getStatus pass the main looper, so every handleMessage branch runs on
            // the main thread. Rendering, printing and status queries run on threads started from
            // those branches.
            super(looper);
            this.contextRef = new WeakReference<Context>(_ctx);
            this.deviceRef = new WeakReference<CanonPrintDevice>(_device);
            this.taskRef = new WeakReference<IJPrintTask>(_task);
            this.callbackRef = new WeakReference<CanonPrintCallback>(_callback);
        }
        
        /**
         * Does nothing for a null callback. A null support code becomes an empty string and a
         * throwing getter gives ERROR_LIBRARY; a status value not listed below sends no
         * callback, and any exception, including one from a null status, is swallowed.
         */
        private void reportStatus(PrintStatus status, CanonStatusCallback _callback) {
            if (_callback == null) {
                return;
            }
            
            try {
                // get current support-code.
                String supportCode = CanonPrinterStatus.ERROR_LIBRARY;
                try {
                    // The getter is called twice, once for the null test and once for the value.
                    // ERROR_LIBRARY survives only when one of these calls throws.
                    if (status.getCurrentSupportCode() != null) {
                        supportCode = status.getCurrentSupportCode();
                    }else{
                        supportCode = "";
                    }
                } catch (Exception ex) {
                    supportCode = CanonPrinterStatus.ERROR_LIBRARY;
                }
                
                // STATE_BUSY and STATE_PRINTING both map to Printing.
                switch (status.getStatus()) {
                // Each case builds a new status object that carries the support code worked out
                // above.
                case IJPrintTask.STATE_READY:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.Idle, supportCode));
                    break;
                case IJPrintTask.STATE_BUSY:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.Printing, supportCode));
                    break;
                case IJPrintTask.STATE_PRINTING:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.Printing, supportCode));
                    break;
                // This device-busy state, unlike the task's own busy state, becomes Busy rather
                // than Printing.
                case IJPrintTask.STATE_DEVICE_BUSY:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.Busy, supportCode));
                    break;
                case IJPrintTask.STATE_PAPER_EMPTY:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.PaperEmpty, supportCode));
                    break;
                case IJPrintTask.STATE_PAPER_JAM:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.PaperJammed, supportCode));
                    // A paper jam and a cancel also cancel the running task with the same code;
                    // handlers made by getStatus hold no task, so the null check skips the cancel
                    // there.
                    if (this.taskRef.get() != null) {
                        this.taskRef.get().cancel(IJPrintTask.STATE_PAPER_JAM);
                    }
                    break;
                case IJPrintTask.STATE_COVER_OPEN:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.CoverOpened, supportCode));
                    break;
                case IJPrintTask.STATE_GENERAL_ERROR:
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.GeneralError, supportCode));
                    break;
                case IJPrintTask.RESULT_CANCELED:
                    // Canceled is reported before the task is cancelled, so the callback still
                    // hears it when taskRef is empty.
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.Canceled, supportCode));
                    if (this.taskRef.get() != null) {
                        this.taskRef.get().cancel(IJPrintTask.RESULT_CANCELED);
                    }
                    break;
                case IJPrintTask.RESULT_PRINTER_BUSY:
                    // The printer-busy result becomes Unknown, not Busy.
                    _callback.onGotStatus(new CanonPrinterStatus(CanonPrintDevice.DeviceStatus.Unknown, supportCode));
                    break;
                }
            } catch (Exception ex)  {}
        }
        
        /**
         * Most branches first remove pending messages with their own id, so repeated posts of the
         * same step collapse into the one being handled.
         */
        public void handleMessage(Message message) {
            switch (message.what) {
            case MSG_START_MONITORING:
            {
                // Earlier start requests are dropped so only one poll chain begins. The first poll
                // is posted with no delay, so the first report does not wait the 3-second
                // interval.
                this.removeMessages(MSG_START_MONITORING);
                
                // This status callback is handed from each poll to the next repost, so every
                // report in the chain goes to the same receiver.
                CanonStatusCallback callback = (CanonStatusCallback)message.obj;
                
                Message msg = this.obtainMessage(MSG_PERIODIC_STATUS, callback);
                this.sendMessage(msg);            
                
                // #debug#
                Log.i(logTag, "#message: started monitoring.");
            }
                break;
            case MSG_STOP_MONITORING:
            {
                // The poll continues only by reposting itself, and it runs on this same looper, so
                // no poll is mid-run here. Once its pending repost is removed, no further reports
                // follow.
                this.removeMessages(MSG_GET_STATUS);
                this.removeMessages(MSG_PERIODIC_STATUS);
                this.removeMessages(MSG_START_MONITORING);
                
                // #debug#
                Log.i(logTag, "#message: stopped monitoring.");
            }
                break;
            case MSG_GET_STATUS:
            {
                // The query runs on a new thread, and reportStatus is called on that worker
                // thread, so the caller's callback is not invoked on the main looper.
                this.removeMessages(MSG_GET_STATUS);
                
                final CanonStatusCallback callback = (CanonStatusCallback)message.obj;
                new Thread() {
                    @Override
                    public void run() {
                        // A separate task is built for the query, so a status check does not touch
                        // a print job's task. This handler's taskRef is empty, so reportStatus
                        // skips its cancel calls.
                        IJPrintTask statusTask = new IJPrintTask(contextRef.get());
                        PrintStatus sts = statusTask.queryStatus(
                            deviceRef.get().getPrinterIPAddress().getHostAddress());
                        reportStatus(sts, callback);
                    }
                }.start();
            }
                break;
            case MSG_PERIODIC_STATUS:
            {
                // The poll reads the running task's own result instead of querying the printer,
                // then reposts after STATUS_INTERVAL_MS. Reports arrive at about 0, 3000 and 6000
                // ms after start, until MSG_STOP_MONITORING removes the pending repost.
                this.removeMessages(MSG_PERIODIC_STATUS);
                
                CanonStatusCallback callback = (CanonStatusCallback)message.obj;
                  
                // If this result shows a paper jam or a cancel, reportStatus also cancels the
                // print task.
                PrintStatus sts = this.taskRef.get().buildResult();
                reportStatus(sts, callback);
                
                Message msg = this.obtainMessage(MSG_PERIODIC_STATUS, callback);
                this.sendMessageDelayed(msg, STATUS_INTERVAL_MS);
            }
                break;
            case MSG_START_RENDERING:
            {
                // #DEBUG#
                Log.i(logTag, "#message: started rendering.");
                
                // Dropping other pending render starts keeps a job from being rendered twice on
                // this handler.
                this.removeMessages(MSG_START_RENDERING);

                final CanonPrintJob job = (CanonPrintJob)message.obj;
                
                // #public# change status
                job.setJobProgress(0.05f);
                // Progress moves in bands: 0.05 here, up to 0.20 as pages render, 0.20 to 1.0
                // while pages print, and 1.0 set by the finish message.
                job.setStatus(CanonPrintJob.PrintJobStatus.Preparing);                
                if (this.callbackRef.get() != null) {
                    this.callbackRef.get().onChangedJobStatus(job);
                }
                
                // get configuration values.
                int ivec_papersize  = job.getPrintConfiguration(CanonPrintJob.Configuration.PaperSize);
                int ivec_borderless = job.getPrintConfiguration(CanonPrintJob.Configuration.Borderless);
                // Every orientation other than portrait and automatic is treated as landscape.
                boolean orientation_portrait = (job.getOrientation() == CanonPrintParams.PAPERORIENTATION_PORTRAIT);
                // Automatic orientation wins in computeCanvasSize, which then returns a 0 by 0
                // canvas whatever the portrait flag holds.
                boolean orientation_auto     = (job.getOrientation() == CanonPrintParams.PAPERORIENTATION_AUTOMATIC);
                
                // compute canvas size.
                final Point sz = deviceRef.get().computeCanvasSize(
                     ivec_papersize, orientation_auto, orientation_portrait, ivec_borderless);

                // Rendering runs off the main thread. The listener below posts its result back to
                // this handler, so the next step runs on the main looper again.
                new Thread() {
                    @Override
                    public void run() {
                        FileRenderer renderer = new FileRenderer(contextRef.get());
                        
                        renderer.renderFile(job.getPrintFile(), sz.x, sz.y, job.getScaling(), false, 
                        new FileRenderer.RenderListener() {
                            
                            // #public# override:
                            //      called when rendering finished.
                            @Override
                            public void onFinished(boolean _succeeded) {
                                // A failed render skips printing and goes straight to finish. The
                                // status is Canceled when the job was canceled and
                                // Failed_Rendering otherwise, and the finish step still deletes
                                // temp files already added.
                                if (_succeeded == false) {
                                    // canceled if job was canceled while rendering.
                                    if (job.isCanceled()) {
                                        job.setStatus(CanonPrintJob.PrintJobStatus.Canceled);
                                    } else {
                                        job.setStatus(CanonPrintJob.PrintJobStatus.Failed_Rendering);
                                    }
                                    
                                    Message msg = obtainMessage(MSG_FINISH_PRINTING, job);
                                    sendMessage(msg);
                                    
                                } else {
                                    // The same job object is passed on, carrying the temp files
                                    // and page counts gathered by onPageRendered.
                                    Message msg = obtainMessage(MSG_START_PRINTING, job);
                                    sendMessage(msg);
                                }
                            }
                            
                            // Called once per rendered page. The page-per-copy and total values
                            // set here are interim: the print step replaces both with counts from
                            // its path list, and false is returned once the job is canceled.
                            @Override
                            public boolean onPageRendered(File _resultFile, int currentPage, int totalPage, boolean isRenderedFile) {

                                // call back to synchronize between page rendering and job status.
                                
                                // Set flag whether the temp file is a rendered file or not.
                                job.setRenderFlag(isRenderedFile);
                                
                                // cacheFileを保持
                                job.addTempFile(_resultFile);
                                // PagePerCopyの設定 
                                job.setPagePerCopy(currentPage);
                                // TotalPageの設定
                                job.setTotalPage(totalPage);
                                
                                // set progress
                                job.setJobProgress(0.05F + currentPage * 0.15F / totalPage);
                              
                                // set status
                                job.setStatus(CanonPrintJob.PrintJobStatus.Preparing);

                                // Progress above is 0.05 plus the rendered share times 0.15. With
                                // 4 pages, page 1 gives 0.0875 and page 4 gives 0.20, where the
                                // printing band starts.
                                if (callbackRef.get() != null) {
                                    callbackRef.get().onChangedJobStatus(job);
                                }
                                
                                // respond OK unless cancel was requested.
                                if (job.isCanceled()) {
                                    Log.i(logTag, "#message: canceled printing(while rendering).");
                                    // Returning false when the job is canceled carries the cancel
                                    // back to the renderer, and onFinished then chooses the
                                    // Canceled status.
                                    return false;
                                }
                                
                                return true;
                            }
                        });
                    }
                }.start();
            }
                break;

            case MSG_START_PRINTING:
            {
                // #DEBUG#
                Log.i(logTag, "#message: started printing.");

                // Dropping other pending print starts keeps the task from being started twice for
                // this job.
                this.removeMessages(MSG_START_PRINTING);
                
                final CanonPrintJob job = (CanonPrintJob)message.obj;

                // specify printer ownership to job.
                job.setDevice(this.deviceRef.get());
                
                // #public# change status
                job.setStatus(CanonPrintJob.PrintJobStatus.Printing);
                // The status is Printing before the worker thread starts, so the caller sees it
                // even if the task fails at once.
                if (this.callbackRef.get() != null) {
                    this.callbackRef.get().onChangedJobStatus(job);
                }

                // get configuration values.
                int ivec_colormode  = job.getPrintConfiguration(CanonPrintJob.Configuration.ColorMode);
                int ivec_papersize  = job.getPrintConfiguration(CanonPrintJob.Configuration.PaperSize);
                int ivec_papertype  = job.getPrintConfiguration(CanonPrintJob.Configuration.MediaType);
                int ivec_borderless = job.getPrintConfiguration(CanonPrintJob.Configuration.Borderless);
                // Duplex and copy count are final because the worker thread reads them. A copy
                // count below 1 runs no copy iterations.
                final int ivec_duplex     = job.getPrintConfiguration(CanonPrintJob.Configuration.Duplex);
                final int ivec_copy       = job.getPrintConfiguration(CanonPrintJob.Configuration.Copies);
                
                // Create print settings.
                CLSSPrintSettings setting = new CLSSPrintSettings(
                    ivec_papersize, ivec_papertype, ivec_borderless, ivec_colormode, ivec_duplex, CLSS_Define.CLSS_IVEC_PLIAGR_UNKNOWN);
                // The settings are wrapped once, before the thread starts, and passed unchanged to
                // startPrint. The last constructor argument is given as CLSS_IVEC_PLIAGR_UNKNOWN.
                final PrintSettingsParcel canonpp = new PrintSettingsParcel(setting);
                
                // The callback and printer data are read from weak references here, on the main
                // thread, and then held strongly by the worker for the whole job.
                final CanonPrintCallback callback = this.callbackRef.get();
                final PrinterSettings bjnpData = this.deviceRef.get().printerData;
                
                // start printing.
                new Thread() {
                    @Override
                    public void run() {
                        // The finally block stops monitoring, records counts and posts the finish
                        // message on every exit of this try. That includes the early return for a
                        // cancel and the two caught exception types.
                        try {
                            // start monitoring printer status.
                            Message msg = obtainMessage(MSG_START_MONITORING, new CanonStatusCallback() {
                                // Remembers the last reported status, so the print callback hears
                                // only changes: a poll that returns a status equal to the previous
                                // one sends nothing.
                                CanonPrinterStatus lastStatus = null;
                                @Override
                                public void onGotStatus(CanonPrinterStatus aStatus) {
                                    if (this.lastStatus == null || (this.lastStatus.equals(aStatus) == false)) {
                                        this.lastStatus = aStatus;
                                        if (callback != null) {
                                            callback.onChangedPrinterStatus(job, aStatus);
                                        }
                                    }
                                }
                            });
                            // Posted from the worker thread, so the poll starts on the main looper
                            // while this thread builds the path list.
                            sendMessage(msg);
                            
                            // The path list grows across copies, so only its size after the first
                            // copy is the number of pages per copy.
                            boolean isSetPagePerCopy = false;
                            // One list holds every copy's pages in order. Copies are sent as
                            // repeated page runs, and the copy count is not put into the print
                            // settings.
                            ArrayList<String> filePathList = new ArrayList<String>();
                            for (int copy = 1; copy <= ivec_copy; copy++) {
                                // get job files.
                                for (File tempFile : job.getTempFiles()) {
                                    filePathList.add(tempFile.getAbsolutePath());
                                }
                                
                                // add blank data for duplex printing in case of odd pages.
                                int page = job.getTempFiles().size();
                                // Unset and simplex duplex values get no padding; any other value
                                // pads an odd page count with an empty path so each copy has an
                                // even number of entries.
                                if (ivec_duplex != CanonPrintJob.PRINTJOB_INVALID_VALUE && ivec_duplex != CanonPrintParams.DUPLEXMODE_Simplex && (page % 2) != 0) {
                                    filePathList.add("");
                                }
                                
                                // PagePerCopyがセットされていない場合、1Copyにおけるページ合計を入れる
                                if (!isSetPagePerCopy) {
                                    // With 3 rendered pages, a duplex value that pads, and 2
                                    // copies, each copy adds 3 paths plus a blank. Pages per copy
                                    // becomes 4 after copy one, and the list ends at 8.
                                    job.setPagePerCopy(filePathList.size());
                                    isSetPagePerCopy = true;
                                }
                            }
                            // Total pages replaces the renderer's count with the full list size,
                            // blanks and copies included, such as 8 in the example above. The
                            // progress formula divides by this value.
                            job.setTotalPage(filePathList.size());
                            
                            // canceled if job was canceled before sending data.
                            if (job.isCanceled()) {
                                // task is not started yet.
                                Log.i(logTag, "#message: canceled printing(before sending data).");
                                // Returning here skips startPrint, but the finally block still
                                // posts the finish message that unlocks the device.
                                job.setStatus(CanonPrintJob.PrintJobStatus.Canceled);
                                return;
                            }

                            // Start printing job. 
                            boolean successful = taskRef.get().startPrint(
                                    bjnpData.getIpAddress(),
                                    bjnpData.getMacAddressBytes(),
                                    filePathList,
                                    canonpp,
                                    bjnpData.getFormat(),
                                    bjnpData.getCapabilityResponse(true),
                                    null,
                                    new IJPrintTask.ProgressListener() {
                                        // Callbacks are throttled: onChangedJobStatus fires when
                                        // more than 1000 ms have passed or raw progress has risen
                                        // by more than 0.1 since the last one sent. Both markers
                                        // reset only when a callback is sent.
                                        private Date lastUpdate = new Date();
                                        private float lastProgress = 0.0f;
                                        // Pages done is the task's succeeded count. Copies done
                                        // divides that count by pages per copy with integer
                                        // division, so 6 succeeded pages at 4 per copy gives 1
                                        // copy.
                                        @Override
                                        public void onProgress(float _progress) {
                                            
                                            // set current page
                                            int printedPage = taskRef.get().getSucceededCount();
                                            // set current copy
                                            int printedCopy = taskRef.get().getSucceededCount() / job.getPagePerCopy();
                                            // 現在印刷したページをセット
                                            job.setTotalPrintedPage(printedPage);
                                            // 現在印刷したコピーをセット
                                            job.setTotalPrintedCopy(printedCopy);
                                            // set progress for printing
                                            job.setJobProgress(0.2f + 0.8f * ((float)job.getTotalPrintedPage() / job.getTotalPage()) + 0.8f / job.getTotalPage() * _progress);
                                            
                                            // Job progress treats the listener value as the
                                            // fraction of the current page. With 8 total pages, 2
                                            // printed and 0.5 reported, it is 0.2 + 0.2 + 0.05 =
                                            // 0.45.
                                            if (callbackRef.get() != null) {
                                                // #public# notify current status to user
                                               // call onChangedJobStatus() in every second or over 10%.
                                                Date tmpDate = new Date();
                                                // Compared on the listener's raw value: after a send
                                                // at 0.30, a value of 0.35 within a second sends
                                                // nothing, while 0.45 sends.
                                                if ((tmpDate.getTime() - lastUpdate.getTime() > 1000) || ((_progress - lastProgress) > 0.1f)) {
                                                    callbackRef.get().onChangedJobStatus(job);
                                                    lastUpdate = tmpDate;
                                                    lastProgress = _progress;
                                                }
                                            }
                                            
                                        }
                                    });
                            
                            // #public# change status
                            if (successful == true) {
                                // Result status RESULT_CANCELED or STATE_FINISHING counts as
                                // Canceled even when startPrint reported success; RESULT_CANCELED
                                // is also the code that cancelPrintJob and the status monitor pass
                                // to cancel().
                                if (taskRef.get().buildResult().getStatus() == IJPrintTask.RESULT_CANCELED) {
                                    // status was canceled.
                                    job.setStatus(CanonPrintJob.PrintJobStatus.Canceled);
                                }else if (taskRef.get().buildResult().getStatus() == IJPrintTask.STATE_FINISHING) {
                                    job.setStatus(CanonPrintJob.PrintJobStatus.Canceled);
                                } else {
                                    // Succeeded only when startPrint returned true and the result
                                    // is neither cancel-like status. The check after this block
                                    // can still turn it into Canceled.
                                    job.setStatus(CanonPrintJob.PrintJobStatus.Succeeded);
                                }
                            } else {
                                // On failure, RESULT_CANCELED and STATE_FINISHING still map to
                                // Canceled and STATE_ABORTED maps to Failed_InvalidConfig; any
                                // other status gives Failed.
                                if (taskRef.get().buildResult().getStatus() == IJPrintTask.RESULT_CANCELED) {
                                    job.setStatus(CanonPrintJob.PrintJobStatus.Canceled);
                                }else if (taskRef.get().buildResult().getStatus() == IJPrintTask.STATE_FINISHING) {
                                    job.setStatus(CanonPrintJob.PrintJobStatus.Canceled);
                                }else if (taskRef.get().buildResult().getStatus() == IJPrintTask.STATE_ABORTED) {
                                    // 13が返ってきた場合、Failed_InvalidConfigとする
                                    job.setStatus(CanonPrintJob.PrintJobStatus.Failed_InvalidConfig);
                                } else {
                                    job.setStatus(CanonPrintJob.PrintJobStatus.Failed);
                                }
                            }

                            // A cancel requested on the job overrides every status chosen above,
                            // Succeeded and the failure codes alike.
                            if (job.isCanceled()) {
                                // status should be canceled if cancel was requested.
                                job.setStatus(CanonPrintJob.PrintJobStatus.Canceled);
                            }
                            
                        } catch (RemoteException ex) {
                            // #public# change status
                            job.setStatus(CanonPrintJob.PrintJobStatus.Failed_Connection);
                            
                        } catch (Exception ex) {
                            // #public# change status
                            job.setStatus(CanonPrintJob.PrintJobStatus.Failed);
                            
                        } finally {
                            // stop monitoring printer status.
                            Message msg = obtainMessage(MSG_STOP_MONITORING);
                            // Stop is posted before the finish message from the same thread to the
                            // same handler, so the poll is removed before the device is unlocked.
                            sendMessage(msg);
                            
                            // 印刷したページ/コピーをセット 
                            int printedPage = taskRef.get().getSucceededCount();
                            // Final page and copy counts are read from the task after startPrint
                            // has returned or thrown, so they hold the task's closing count rather
                            // than the last throttled update.
                            int printedCopy = taskRef.get().getSucceededCount() / job.getPagePerCopy();
                            // 現在印刷したページをセット
                            job.setTotalPrintedPage(printedPage);
                            // 現在印刷したコピーをセット
                            job.setTotalPrintedCopy(printedCopy);
 
                            // set job status for paper jam
                            if (taskRef.get().getResultCode() == IJPrintTask.STATE_PAPER_JAM) {
                                // This runs after every other status assignment, so a paper-jam
                                // result code replaces even Canceled or Succeeded with
                                // Failed_PaperJam.
                                job.setStatus(CanonPrintJob.PrintJobStatus.Failed_PaperJam);
                            }
                            
                            // finish printing.
                            Message f_msg = obtainMessage(MSG_FINISH_PRINTING, job);
                            // The job's final status is set before this post, and the finish step
                            // does not change it.
                            sendMessage(f_msg);
                        }
                    }
                }.start();
            }
                break;
            case MSG_FINISH_PRINTING:
            {
                this.removeMessages(MSG_FINISH_PRINTING);
                
                // Both the render-failure path and the print path end here on the main looper.
                // This step sets progress to 1.0, frees temp files and clears the job's device.
                final CanonPrintJob job = (CanonPrintJob)message.obj;
                
                // #public# change status
                job.setJobProgress(1.0f);
                // delete tempfiles
                job.deleteTempFiles();
                // cancel printer ownership.
                job.setDevice(null);
                
                // The callback sees the final status and full progress before the device is
                // unlocked just after.
                if (this.callbackRef.get() != null) {
                    this.callbackRef.get().onChangedJobStatus(job);
                }

                // unlock device.
                this.deviceRef.get().endPrinting();
                
                // #DEBUG#
                Log.i(logTag, "#message: finished printing.");
                
            }
                break;
            }
        }
    }
    
    // #protected# cancels the print job.
    protected void cancelPrintJob(CanonPrintJob _printJob) {
        // #public# change status
        _printJob.setStatus(CanonPrintJob.PrintJobStatus.Canceling);
        
        // check whether printing or not. if true, cancel printtask.
        if (this.printTask != null) {
            // Cancel only marks the job Canceling and signals the task. The final Canceled status
            // comes later from the render listener, the print thread's checks or the task result.
            Log.i(LOG_TAG, "#cancel: accepted. canceling job.");
            // RESULT_CANCELED is the same code the result check maps to Canceled. If no task
            // exists yet, only the job status and callback change.
            this.printTask.cancel(IJPrintTask.RESULT_CANCELED);
        }

        // #public# change status
        if (this.callback != null) {
            // The current callback hears the Canceling state at once, on the caller's thread, not
            // through the handler.
            this.callback.onChangedJobStatus(_printJob);
        }
    }
    
    // #public# override:
    //     get printer status.
    @Override
    public boolean getStatus(CanonStatusCallback _callback) {
        // The status returns only through the callback, so a null one is refused. True below means
        // only that the query was queued.
        if (_callback == null) {
            return false;
        }

        // create message looper to obtain status.
        PrintHandler statusHandler = new PrintHandler(
                    this.context, Looper.getMainLooper(), this, null, null);
        
        // send "Get Status" message to loop.
        Message msg = statusHandler.obtainMessage(PrintHandler.MSG_GET_STATUS, _callback);
        // This handler has no task and no print callback, and it is not stored, so it serves this
        // one query. The callback then runs on the worker thread that GET_STATUS starts.
        statusHandler.sendMessage(msg);

        // return immediately.
        return true;
    }

    // #public# override.
    // validates job.
    @Override
    public boolean isPrintableConfiguration(CanonPrintJob _job) {
        if (_job == null) {
            Log.e(LOG_TAG, "#printconf checker: failed; job is null.");
            return false;
        }
        // Unlike print, the job is checked before device readiness. Each failure logs a reason and
        // returns false rather than throwing.
        if (!this.isReadyDevice()) {
            Log.e(LOG_TAG, "#printconf checker: failed; printer is not ready.");
            return false;
        }
        // get configuration values.
        int ivec_colormode  = _job.getPrintConfiguration(CanonPrintJob.Configuration.ColorMode);
        int ivec_papersize  = _job.getPrintConfiguration(CanonPrintJob.Configuration.PaperSize);
        int ivec_papertype  = _job.getPrintConfiguration(CanonPrintJob.Configuration.MediaType);
        int ivec_borderless = _job.getPrintConfiguration(CanonPrintJob.Configuration.Borderless);
        // Paper size and media type are only fed to the resolvers below; neither is checked on its
        // own.
        int ivec_duplex     = _job.getPrintConfiguration(CanonPrintJob.Configuration.Duplex);
        
        // validate configuration.
        if (ivec_borderless == CanonPrintParams.BORDERTYPE_Borderless) {
            // Borderless is checked only when the job asks for it; a resolved bordered value or a
            // resolver exception rejects the job.
            try {
                int resolvedBorderless = this.printerData.resolveBorderType(
                    ivec_papersize, ivec_papertype, ivec_borderless);
                // The resolver gets the size, media type and requested value. A Bordered result
                // means that pairing cannot print borderless, so the job is refused.
                if (resolvedBorderless == CanonPrintParams.BORDERTYPE_Bordered) {
                    Log.e(LOG_TAG, "#printconf checker: invalid configuration; borderless printing is not available.");
                    return false;
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "#printconf checker: invalid configuration; borderless printing is not available.");
                return false;
            }
        }
        // When the printer has no color setting the job's color mode must be unset too; otherwise
        // color is accepted as is and any other mode must resolve to itself for the media type.
        if (this.printerData.getSetting(PrinterSettings.TYPE_COLOR) == CLSS_Define.CLSS_IVEC_ITEM_NONE) {
            if (ivec_colormode != CanonPrintJob.PRINTJOB_INVALID_VALUE) {
                Log.e(LOG_TAG, "#printconf checker: invalid configuration; color mode is not supported.");
                return false;
            }
        } else {
            // Color is accepted without calling the resolver. Any other value, including the unset
            // value when the printer has a color setting, must come back unchanged for the job's
            // media type.
            if (ivec_colormode != CanonPrintParams.COLORMODE_Color) {
                try {
                    int resolvedColorMode = this.printerData.resolveColorMode(
                        ivec_papertype, ivec_colormode);
                    if (resolvedColorMode != ivec_colormode) {
                        Log.e(LOG_TAG, "#printconf checker: invalid configuration; specified color mode is not available.");
                        return false;
                    }
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "#printconf checker: invalid configuration; specified color mode is not available.");
                    return false;
                }
            }
        }
        // Duplex follows the same rule, with simplex in place of color, resolved against paper size
        // and media type.
        if (this.printerData.getSetting(PrinterSettings.TYPE_DUPLEX) == CLSS_Define.CLSS_IVEC_ITEM_NONE) {
            if (ivec_duplex != CanonPrintJob.PRINTJOB_INVALID_VALUE) {
                Log.e(LOG_TAG, "#printconf checker: invalid configuration; duplex printing is not supported.");
                return false;
            }
        } else {
            // Simplex skips the resolver. Any other duplex value, unset included, must come back
            // unchanged for the job's paper size and media type.
            if (ivec_duplex != CanonPrintParams.DUPLEXMODE_Simplex) {
                // get value.
                try {
                    int resolvedDuplex = this.printerData.resolveDuplexMode(
                        ivec_papersize, ivec_papertype, ivec_duplex);
                    if (resolvedDuplex != ivec_duplex) {
                        Log.e(LOG_TAG, "#printconf checker: invalid configuration; specified duplex mode is not available.");
                        return false;
                    }
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "#printconf checker: invalid configuration; specified duplex mode is not available.");
                    return false;
                }
            }
        }
        
        // #debug#
        Log.i(LOG_TAG, "#printconf checker: OK, valid configuration.");
        
        // Reaching here means each of the three checks passed or did not apply.
        return true;
    }
    
    // #private# helper method: computes canvas size.
    private Point computeCanvasSize(
            int ivec_size,
            boolean _auto, boolean _portrait, int _borderless) {
        // auto paper-size.
        if (_auto == true) {
            // The zero canvas is returned before any size lookup, so the paper size plays no part
            // when orientation is automatic.
            return new Point(0, 0);
        }

        // get size (portrait) of supported size.
        Point size = this.getPrintSize(ivec_size, _borderless);

        // getPrintSize gives the portrait size, and each side is reduced by 1. Landscape swaps
        // them, so 100 by 150 gives 99 by 149 in portrait and 149 by 99 in landscape.
        if (_portrait == true) {
            // portrait, minus 1.
            return new Point(size.x - 1, size.y - 1);
        } else {
            // landscape -> minus 1 -> swap(x,y).
            return new Point(size.y - 1, size.x - 1);
        }
    }
    
    // #public# override.
    @Override
    public Hashtable<CanonPrintJob.Configuration, ArrayList<Integer>> getParameterList() {
        // Returns null, not an empty table, when there is no printer data, the device is not
        // ready, or any step throws.
        Hashtable<CanonPrintJob.Configuration, ArrayList<Integer>> result = new Hashtable<CanonPrintJob.Configuration, ArrayList<Integer>>();

        try {
            if (this.printerData == null) { return null; }
            if (this.isReadyDevice() == false) { return null; }
            
            // applyConfiguration runs before the options are read.
            this.printerData.applyConfiguration(context, 0);
            
            // Each entry is the full list of supported options for one setting type, read after
            // applyConfiguration has run.
            result.put(CanonPrintJob.Configuration.ColorMode, this.printerData.getAllSupportedOptions(PrinterSettings.TYPE_COLOR));
            result.put(CanonPrintJob.Configuration.PaperSize, this.printerData.getAllSupportedOptions(PrinterSettings.TYPE_PAPER_SIZE));
            result.put(CanonPrintJob.Configuration.MediaType, this.printerData.getAllSupportedOptions(PrinterSettings.TYPE_MEDIA));
            result.put(CanonPrintJob.Configuration.Borderless, this.printerData.getAllSupportedOptions(PrinterSettings.TYPE_BORDER));
            result.put(CanonPrintJob.Configuration.Duplex, this.printerData.getAllSupportedOptions(PrinterSettings.TYPE_DUPLEX));
            
            return result;
        } catch (Exception ex) {
            return null;
        }
    }
}
