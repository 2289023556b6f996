/*
 * Robolectric shadows stand in for the wrapper's native calls. Each make-command method builds a
 * command element through ClssFormat.command with a fixed operation number and service, and each
 * getter parses response text back into the clss struct objects, attribute by attribute. A
 * conversion to binary first checks that the response has the expected operation, service and
 * child element, then returns the same text as UTF-8 bytes. The byte-array getters therefore just
 * parse those bytes again. A null or mismatched input gives null all the way through. The
 * operation numbers are the ones PrinterStandIn answers to, with each request answered by the next
 * number up.
 */
package jp.co.fenrovex.android.stubs;

import static jp.co.fenrovex.android.stubs.ClssFormat.NONE;
import static jp.co.fenrovex.android.stubs.ClssFormat.child;
import static jp.co.fenrovex.android.stubs.ClssFormat.children;
import static jp.co.fenrovex.android.stubs.ClssFormat.command;
import static jp.co.fenrovex.android.stubs.ClssFormat.flag;
import static jp.co.fenrovex.android.stubs.ClssFormat.number;
import static jp.co.fenrovex.android.stubs.ClssFormat.numbers;
import static jp.co.fenrovex.android.stubs.ClssFormat.parse;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;

import jp.co.fenrovex.android.print.ij.clss.CLSSCapabilityResponseDevice;
import jp.co.fenrovex.android.print.ij.clss.CLSSCapabilityResponsePrint;
import jp.co.fenrovex.android.print.ij.clss.CLSSConfigurationResponse;
import jp.co.fenrovex.android.print.ij.clss.CLSSMakeCommand;
import jp.co.fenrovex.android.print.ij.clss.CLSSNCCAPInfo;
import jp.co.fenrovex.android.print.ij.clss.CLSSPrintSettings;
import jp.co.fenrovex.android.print.ij.clss.CLSSResponseInfo;
import jp.co.fenrovex.android.print.ij.clss.CLSSStatusResponseInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.DeviceInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.MediaInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.NCCAPInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.PaperSizeInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.ResponseInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.StatusResponseInfo;
import jp.co.fenrovex.android.print.ij.util.AppConstants;

/**
 * Stand-in for the native CLSS wrapper library (libclsswrapper), which can't be had: Robolectric
 * shadows of the native methods of the clss classes. They build the commands and parse the
 * responses in the XML format of ClssFormat. The release calls have nothing to release and stay
 * unshadowed. Registered in src/test/resources/robolectric.properties.
 */
public final class ClssWrapperShadows {
    private ClssWrapperShadows() {
    }

    /** The print settings as the settings element of a command or a configuration response. */
    public static String settings(CLSSPrintSettings s) {
        return ClssFormat.element("settings", "papersize", s.papersize, "mediatype", s.mediatype,
                "borderless", s.borderlessprint, "colormode", s.colormode, "duplex", s.duplexprint, "pli", s.pli_agreement);
    }

    /** The document as bytes when it is a response of operation and service (NONE: any), else null. */
    private static byte[] binary(String xml, int operation, int service, String part) {
        Element e = parse(xml, ClssFormat.RESPONSE);
        if (e == null || number(e, "operation") != operation || (service != NONE && number(e, "service") != service)
                || child(e, part) == null) {
            return null;
        }
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    private static Element fromBinary(byte[] buffer) {
        return buffer == null ? null : parse(new String(buffer, StandardCharsets.UTF_8), ClssFormat.RESPONSE);
    }

    @Implements(CLSSMakeCommand.class)
    public static class ShadowCLSSMakeCommand {
        @Implementation
        public String WrapperCLSSMakeCommandStartJob(String jobID, String bidi) {
            return command(7, 0, jobID, "", "bidi", bidi);
        }

        @Implementation
        public String WrapperCLSSMakeCommandPowerOff() {
            return command(19, 1, null, "");
        }

        @Implementation
        public String WrapperCLSSMakeCommandFRomUpMode() {
            return command(21, 1, null, "", "ijoperation", 3);
        }

        @Implementation
        public String WrapperCLSSMakeCommandGetConfiguration(int service_type) {
            return command(3, service_type, null, "");
        }

        @Implementation
        public String WrapperCLSSMakeCommandGetCapability(int service_type) {
            return command(1, service_type, null, "");
        }

        @Implementation
        public String WrapperCLSSMakeCommandEndJob(String jobID) {
            return command(9, 0, jobID, "");
        }

        @Implementation
        public String WrapperCLSSMakeCommandModeShift(String jobID, String ijmode) {
            return command(21, 0, jobID, "", "ijoperation", 1, "ijmode", ijmode);
        }

        @Implementation
        public String WrapperCLSSMakeCommandSendDataJPEG(String jobID, long data_size) {
            return command(11, 0, jobID, "", "format", 2, "datasize", data_size);
        }

        @Implementation
        public String WrapperCLSSMakeCommandSendDataJPEGPAGE(String jobID, long data_size) {
            return command(11, 0, jobID, "", "format", 3, "datasize", data_size);
        }

        @Implementation
        public String WrapperCLSSMakeCommandSendDataRAW(String jobID, int data_width, int data_height) {
            return command(11, 0, jobID, "", "format", 1, "width", data_width, "height", data_height);
        }

        @Implementation
        public String WrapperCLSSMakeCommandSetConfigurationNS(CLSSPrintSettings printSettings, String jobID, String xml) {
            return command(5, 0, jobID, settings(printSettings) + ClssFormat.text("ns", xml));
        }

        @Implementation
        public String WrapperCLSSMakeCommandSetConfigurationDevice(CLSSPrintSettings printSettings, String jobID) {
            return command(5, 1, jobID, settings(printSettings));
        }
    }

    @Implements(CLSSResponseInfo.class)
    public static class ShadowCLSSResponseInfo {
        /** A response, or a command read back, as the fields of its root element. */
        @Implementation
        public ResponseInfo WrapperCLSSGetInfoResponse(String xml) {
            Element e = parse(xml, ClssFormat.RESPONSE, ClssFormat.COMMAND);
            if (e == null) {
                return null;
            }
            return new ResponseInfo(number(e, "service"), number(e, "operation"), number(e, "response"),
                    number(e, "detail"), number(e, "ijoperation"), number(e, "ijresponse"), ClssFormat.jobId(e));
        }

        /** Each request code is odd and its response the next even code. */
        @Implementation
        public int WrapperCLSSGetOperationPair(int operation) {
            if ((operation >= 1 && operation <= 14) || (operation >= 19 && operation <= 22)) {
                return (operation % 2 == 1) ? operation + 1 : operation - 1;
            }
            return NONE;
        }
    }

    @Implements(CLSSStatusResponseInfo.class)
    public static class ShadowCLSSStatusResponseInfo {
        @Implementation
        public StatusResponseInfo WrapperCLSSGetInfoStatusResponse(String xml) {
            Element e = parse(xml, ClssFormat.RESPONSE);
            Element s = (e == null || number(e, "operation") != 14) ? null : child(e, "status");
            if (s == null) {
                return null;
            }
            return new StatusResponseInfo(number(s, "value"), number(s, "detail"), ClssFormat.jobId(e),
                    number(s, "jobprogress"), s.getAttribute("supportcode"));
        }
    }

    @Implements(CLSSConfigurationResponse.class)
    public static class ShadowCLSSConfigurationResponse {
        @Implementation
        public byte[] WrapperCLSSConvertConfigurationToBinary(String xml) {
            return binary(xml, 4, NONE, "settings");
        }

        @Implementation
        public CLSSPrintSettings WrapperCLSSGetInfoConfiguration(byte[] buffer) {
            Element e = fromBinary(buffer);
            Element s = (e == null) ? null : child(e, "settings");
            if (s == null) {
                return null;
            }
            return new CLSSPrintSettings(number(s, "papersize"), number(s, "mediatype"), number(s, "borderless"),
                    number(s, "colormode"), number(s, "duplex"), number(s, "pli"));
        }
    }

    @Implements(CLSSCapabilityResponsePrint.class)
    public static class ShadowCLSSCapabilityResponsePrint {
        @Implementation
        public byte[] WrapperCLSSConvertCapabilityToBinary(String xml) {
            return binary(xml, 2, 0, "pixels");
        }

        @Implementation
        public boolean WrapperCLSSGetInfoFormatType(byte[] buffer, int checkType) {
            Element e = fromBinary(buffer);
            if (e != null) {
                for (Element f : children(e, "format")) {
                    if (number(f, "type") == checkType) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Implementation
        public int[] WrapperCLSSGetInfoPixels(byte[] buffer) {
            Element e = fromBinary(buffer);
            Element p = (e == null) ? null : child(e, "pixels");
            return (p == null) ? null : numbers(p, "value");
        }

        @Implementation
        public PaperSizeInfo[] WrapperCLSSGetInfoPaperSize(byte[] buffer) {
            Element e = fromBinary(buffer);
            if (e == null) {
                return null;
            }
            List<Element> list = children(e, "paper");
            PaperSizeInfo[] out = new PaperSizeInfo[list.size()];
            for (int i = 0; i < out.length; i++) {
                Element p = list.get(i);
                out[i] = new PaperSizeInfo(number(p, "id"), number(p, "border-width"), number(p, "border-length"),
                        number(p, "borderless-width"), number(p, "borderless-length"),
                        number(p, "duplex-width"), number(p, "duplex-length"));
            }
            return out;
        }

        @Implementation
        public MediaInfo[] WrapperCLSSGetInfoMediaType(byte[] buffer) {
            Element e = fromBinary(buffer);
            if (e == null) {
                return null;
            }
            List<Element> list = children(e, "media");
            MediaInfo[] out = new MediaInfo[list.size()];
            for (int i = 0; i < out.length; i++) {
                Element m = list.get(i);
                out[i] = new MediaInfo(number(m, "id"), flag(m, "border"), flag(m, "borderless"),
                        numbers(m, "colormode"), numbers(m, "duplex"));
            }
            return out;
        }
    }

    @Implements(CLSSCapabilityResponseDevice.class)
    public static class ShadowCLSSCapabilityResponseDevice {
        @Implementation
        public byte[] WrapperCLSSConvertCapabilityToBinary(String xml) {
            return binary(xml, 2, 1, "device");
        }

        @Implementation
        public DeviceInfo WrapperCLSSGetInfoDevice(byte[] buffer) {
            Element e = fromBinary(buffer);
            Element d = (e == null) ? null : child(e, "device");
            if (d == null) {
                return null;
            }
            return new DeviceInfo(numbers(d, "pli"), flag(d, "remoteui"), d.getAttribute("pdr"), d.getAttribute("hri"));
        }
    }

    @Implements(CLSSNCCAPInfo.class)
    public static class ShadowCLSSNCCAPInfo {
        @Implementation
        public NCCAPInfo[] WrapperCLSSGetInfoNCCAP(String xml) {
            Element e = parse(xml, ClssFormat.NCCAP);
            if (e == null) {
                return null;
            }
            List<Element> list = children(e, "ap");
            NCCAPInfo[] out = new NCCAPInfo[list.size()];
            for (int i = 0; i < out.length; i++) {
                Element a = list.get(i);
                out[i] = new NCCAPInfo(number(a, "wep"), number(a, "wpa"), number(a, "wpa2"),
                        numbers(a, "wpa-encrypt"), numbers(a, "wpa2-encrypt"), a.getAttribute("ssid"));
            }
            return out;
        }
    }

    /** AppConstants loads the library too; a registered shadow makes that load a no-op. */
    @Implements(AppConstants.class)
    public static class ShadowAppConstants {
    }
}
