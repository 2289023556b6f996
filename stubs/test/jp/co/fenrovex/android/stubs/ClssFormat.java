package jp.co.fenrovex.android.stubs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in part: the XML text of the CLSS commands and responses, a plain format of this
 * project's own that the native CLSS wrapper stand-in (ClssWrapperShadows) and the printer
 * stand-in (PrinterStandIn) share. The native library that it replaces can't be had.
 *
 * <pre>
 * command:  &lt;clss-command operation="7" service="0" jobid="00000001" bidi="1"/&gt;
 * response: &lt;clss-response service="0" operation="8" response="1" detail="0"
 *              ijoperation="65535" ijresponse="65535" jobid="00000001"&gt;...&lt;/clss-response&gt;
 *   status (operation 14):    &lt;status value= detail= jobprogress= supportcode=/&gt;
 *   configuration (4):        &lt;settings papersize= mediatype= borderless= colormode= duplex= pli=/&gt;
 *   print capability (2, 0):  &lt;format type=/&gt;..., &lt;pixels value="600 600"/&gt;,
 *                             &lt;paper id= border-width= border-length= borderless-width=
 *                                    borderless-length= duplex-width= duplex-length=/&gt;...,
 *                             &lt;media id= border= borderless= colormode="1 2" duplex="1 3"/&gt;...
 *   device capability (2, 1): &lt;device pli="1 2" remoteui="1" pdr= hri=/&gt;
 * access points:  &lt;clss-nccap&gt;&lt;ap ssid= wep= wpa= wpa2= wpa-encrypt= wpa2-encrypt=/&gt;...&lt;/clss-nccap&gt;
 * </pre>
 * Absent numbers read as 0xFFFF; lists are numbers separated by spaces.
 */
public final class ClssFormat {
    public static final String COMMAND = "clss-command";
    public static final String RESPONSE = "clss-response";
    public static final String NCCAP = "clss-nccap";
    public static final int NONE = 0xFFFF;

    private ClssFormat() {
    }

    /** An element with its attributes given as name, value pairs (null values left out). */
    public static String element(String name, Object... attrs) {
        return open(name, attrs) + "/>";
    }

    /** A document: the root element with its attributes and the children's text. */
    public static String document(String root, String children, Object... attrs) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + open(root, attrs) + ">" + children + "</" + root + ">";
    }

    public static String command(int operation, int service, String jobId, String children, Object... more) {
        Object[] attrs = new Object[6 + more.length];
        attrs[0] = "operation";
        attrs[1] = operation;
        attrs[2] = "service";
        attrs[3] = service;
        attrs[4] = "jobid";
        attrs[5] = jobId;
        System.arraycopy(more, 0, attrs, 6, more.length);
        return document(COMMAND, children, attrs);
    }

    public static String response(int service, int operation, int response, int detail, int ijOperation, int ijResponse,
                                  int jobId, String children) {
        return document(RESPONSE, children, "service", service, "operation", operation, "response", response,
                "detail", detail, "ijoperation", ijOperation, "ijresponse", ijResponse, "jobid", String.format("%08d", jobId));
    }

    /** The text between the tags of a child, as in a SetConfiguration command's NS text. */
    public static String text(String name, String value) {
        return value == null ? "" : "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    /** The root element of xml when it has one of the names given, else null. */
    public static Element parse(String xml, String... roots) {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Element e = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            return Arrays.asList(roots).contains(e.getTagName()) ? e : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static int number(Element e, String name) {
        try {
            return Integer.parseInt(e.getAttribute(name).trim());
        } catch (NumberFormatException ex) {
            return NONE;
        }
    }

    public static int[] numbers(Element e, String name) {
        String value = e.getAttribute(name).trim();
        if (value.isEmpty()) {
            return new int[0];
        }
        String[] parts = value.split("\\s+");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Integer.parseInt(parts[i]);
        }
        return out;
    }

    public static boolean flag(Element e, String name) {
        return number(e, name) == 1;
    }

    /** The job id of a response: its digits, "00000000" where it has none. */
    public static String jobId(Element e) {
        String id = e.getAttribute("jobid");
        return id.matches("\\d+") ? id : "00000000";
    }

    public static List<Element> children(Element e, String name) {
        List<Element> out = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                out.add((Element) n);
            }
        }
        return out;
    }

    public static Element child(Element e, String name) {
        List<Element> list = children(e, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String open(String name, Object... attrs) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(escape(String.valueOf(attrs[i + 1]))).append('"');
            }
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
