/*
 * Checks the CLSS command builders and response parsers against each other. Every XML command
 * built by CLSSMakeCommand must parse back through CLSSResponseInfo with the expected operation
 * ID, service type and eight-digit job ID. Further tests feed the parsers the status, capability
 * and configuration XML from PrinterStandIn, plus an access-point list. They also check that a
 * document of the wrong kind leaves each parser's fields at their starting values instead of
 * throwing.
 */
package jp.co.fenrovex.android.print.ij.clss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.fenrovex.android.stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class ClssTest {
    /**
     * One builder is shared by every call; the equality checks below rely on each built command
     * depending only on its arguments.
     */
    private final CLSSMakeCommand make = new CLSSMakeCommand();

    /**
     * The command text is the assertion message, so a failure shows which builder produced the
     * unparsable or mislabelled command.
     */
    private static void parsesBack(String command, int operation, int service, String jobId) throws Exception {
        CLSSResponseInfo info = new CLSSResponseInfo(command);
        assertEquals(command, operation, info.operationID);
        assertEquals(command, service, info.serviceType);
        assertEquals(command, jobId, info.jobID);
    }

    @Test
    public void eachBuilderParsesBack() throws Exception {
        CLSSPrintSettings settings = new CLSSPrintSettings(3, 1, 1, 2, 3, 65535);
        // Job IDs are zero-padded to eight digits (42 becomes "00000042"), and commands without a
        // job carry "00000000". The int argument of getGetConfiguration and getGetCapability ends
        // up as the service type (1 and 0). getFRomUpMode and getModeShift share operation 21 but
        // differ in service type.
        parsesBack(make.getStartJob(42, "1"), 7, 0, "00000042");
        parsesBack(make.getPowerOff(), 19, 1, "00000000");
        parsesBack(make.getFRomUpMode(), 21, 1, "00000000");
        parsesBack(make.getGetConfiguration(1), 3, 1, "00000000");
        parsesBack(make.getGetCapability(0), 1, 0, "00000000");
        parsesBack(make.getEndJob(7), 9, 0, "00000007");
        parsesBack(make.getModeShift(7, "1"), 21, 0, "00000007");
        parsesBack(make.getSendDataJPEG(7, 1000), 11, 0, "00000007");
        parsesBack(make.getSendDataJPEGPAGE(7, 1000), 11, 0, "00000007");
        parsesBack(make.getSendDataRAW(7, 10, 20), 11, 0, "00000007");
        // A note containing markup characters must still leave a command that parses with
        // operation 5.
        parsesBack(make.getSetConfigurationNS(settings, 7, "<a>&</a>"), 5, 0, "00000007");
        parsesBack(make.getSetConfigurationDevice(settings, 7), 5, 1, "00000007");

        // Each int job-ID overload must give exactly what its String overload gives for the padded
        // form, so padding is the only work the int versions add.
        assertEquals(make.getStartJob(42, "1"), make.getStartJob("00000042", "1"));
        assertEquals(make.getEndJob(5), make.getEndJob("00000005"));
        assertEquals(make.getSendDataJPEG(5, 9), make.getSendDataJPEG("00000005", 9));
        assertEquals(make.getSetConfigurationNS(settings, 5, "x"), make.getSetConfigurationNS(settings, "00000005", "x"));
        // Mode shift is operation 21 and its pair is 22.
        assertEquals(21, new CLSSResponseInfo(make.getModeShift(7, "1")).getOperationPair() - 1);
    }

    @Test
    public void operationPairs() throws Exception {
        // The pair of an odd request ID is one above it (1→2, 7→8, 19→20). The status response,
        // operation 14, pairs down to 13. Text that is not a response gives 0xffff.
        assertEquals(2, new CLSSResponseInfo(make.getGetCapability(0)).getOperationPair());
        assertEquals(8, new CLSSResponseInfo(make.getStartJob(1, "1")).getOperationPair());
        assertEquals(20, new CLSSResponseInfo(make.getPowerOff()).getOperationPair());
        assertEquals(13, new CLSSResponseInfo(new PrinterStandIn(null).statusResponse()).getOperationPair());
        assertEquals(0xffff, new CLSSResponseInfo("no response").getOperationPair());
    }

    @Test
    public void statusResponse() throws Exception {
        // This instance is never started; only its statusResponse text is used.
        PrinterStandIn printer = new PrinterStandIn(null);
        printer.setState(PrinterStandIn.State.PAPER_EMPTY);
        String xml = printer.statusResponse();
        CLSSResponseInfo info = new CLSSResponseInfo(xml);
        // With PAPER_EMPTY the response carries operation 14 and response 1, status and detail 4,
        // and support code "1000". There is no job, so jobID is "00000000".
        assertEquals(14, info.operationID);
        assertEquals(1, info.response);
        CLSSStatusResponseInfo status = new CLSSStatusResponseInfo(xml);
        assertEquals(4, status.status);
        assertEquals(4, status.statusDetail);
        assertEquals("1000", status.support_codeID);
        assertEquals("00000000", status.jobID);
    }

    @Test
    public void accessPoints() throws Exception {
        // The encryption attributes are space-separated lists parsed into int arrays. An ap
        // element without them gets an empty array, not null. A root element other than clss-nccap
        // leaves ais null.
        CLSSNCCAPInfo info = new CLSSNCCAPInfo("<clss-nccap><ap ssid=\"home\" wep=\"2\" wpa=\"1\" wpa2=\"2\""
                + " wpa-encrypt=\"1 2\" wpa2-encrypt=\"2\"/><ap ssid=\"cafe\" wep=\"1\" wpa=\"1\" wpa2=\"1\"/></clss-nccap>");
        assertEquals(2, info.ais.length);
        assertEquals("home", info.ais[0].ssid);
        assertEquals(2, info.ais[0].wepon);
        assertArrayEquals(new int[] { 1, 2 }, info.ais[0].wpa_encrypt);
        assertArrayEquals(new int[] { 2 }, info.ais[0].wpa2_encrypt);
        assertEquals(0, info.ais[1].wpa_encrypt.length);
        assertNull(new CLSSNCCAPInfo("<other/>").ais);
    }

    @Test
    public void capabilitiesAndConfiguration() throws Exception {
        // The print capability has JPEG and JPEG-page but not RAW, and a pixel pair of 300 and
        // 300. Its four size entries keep document order: index 1 is papersize 3 with borderless
        // width 2480, and index 2 has a duplex length of 0.
        CLSSCapabilityResponsePrint print = new CLSSCapabilityResponsePrint(PrinterStandIn.printCapability());
        assertTrue(print.jpeg && print.jpegpage);
        assertFalse(print.raw);
        assertArrayEquals(new int[] { 300, 300 }, print.pixel);
        assertEquals(4, print.sizeinfo.length);
        assertEquals(3, print.sizeinfo[1].papersizeID);
        assertEquals(2480, print.sizeinfo[1].borderlessprintWidth);
        assertEquals(0, print.sizeinfo[2].duplexprintLength);
        assertTrue(print.mediainfo[1].borderlessprintAvailable);
        assertArrayEquals(new int[] { 1, 3 }, print.mediainfo[0].duplexID);

        // The device capability gives the remote UI flag, the PLI agreement IDs as an int array,
        // and the PDR ID kept as a String.
        CLSSCapabilityResponseDevice device = new CLSSCapabilityResponseDevice(PrinterStandIn.deviceCapability());
        assertTrue(device.flg_remote_ui);
        assertArrayEquals(new int[] { 1 }, device.pli_agreementID);
        assertEquals("1", device.pdrID);

        // The two configuration documents differ in pli_agreement: 65535 in the first and 3 in the
        // second.
        CLSSConfigurationResponse config = new CLSSConfigurationResponse(PrinterStandIn.configuration(0));
        assertEquals(3, config.papersize);
        assertEquals(1, config.mediatype);
        assertEquals(65535, config.pli_agreement);
        assertEquals(3, new CLSSConfigurationResponse(PrinterStandIn.configuration(1)).pli_agreement);
    }

    @Test
    public void textsThatAreNoResponseLeaveTheInitialValues() throws Exception {
        // Each parser given a document of another kind keeps its initial values: 0xffff for
        // numeric IDs, null for strings and arrays, and false for flags.
        CLSSResponseInfo info = new CLSSResponseInfo("<html/>");
        assertEquals(0xffff, info.operationID);
        assertNull(info.jobID);
        assertEquals(0xffff, new CLSSStatusResponseInfo(PrinterStandIn.configuration(0)).status);
        assertEquals(0xffff, new CLSSConfigurationResponse(PrinterStandIn.printCapability()).papersize);
        CLSSCapabilityResponsePrint print = new CLSSCapabilityResponsePrint(PrinterStandIn.deviceCapability());
        assertNull(print.sizeinfo);
        assertFalse(print.jpeg);
        CLSSCapabilityResponseDevice device = new CLSSCapabilityResponseDevice(PrinterStandIn.printCapability());
        assertNull(device.pdrID);
        assertNull(device.pli_agreementID);
    }
}
