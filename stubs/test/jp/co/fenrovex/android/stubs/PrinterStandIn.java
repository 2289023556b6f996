/*
 * One background thread answers UDP frames in turn, and each accepted TCP connection gets its own
 * thread. All frames share a 16-byte header that carries the payload length big-endian in bytes 12
 * to 15. Only one connection can hold the session opened with 0x10: a second one is answered with
 * error 1 and closed, and when the owner's connection ends, the session and any running job are
 * dropped. CLSS commands written in the session queue their responses for later reads. A send-data
 * command (operation 11) instead makes the next datasize bytes into one page file. The instance
 * lock guards the job, session owner and status text, while state, power-off and ping count are
 * volatile so tests can read them from other threads.
 */
package jp.co.fenrovex.android.stubs;

import static jp.co.fenrovex.android.stubs.ClssFormat.NONE;
import static jp.co.fenrovex.android.stubs.ClssFormat.element;
import static jp.co.fenrovex.android.stubs.ClssFormat.number;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for a network inkjet printer: a small fixed machine that answers on 127.0.0.1 only,
 * UDP and TCP port 8611, in BJNP frames carrying the CLSS text of ClssFormat. It is not a
 * printer: it keeps each page it is sent as a file in its folder.
 * <ul>
 * <li>UDP: discover (0x01 0x01), device ID (0x01 0x30, 0x02 0x30), port scan (0x00 0x00), ping
 * (0x01 0x40) and status (0x01 0x41).</li>
 * <li>TCP: one session at a time (open 0x10, close 0x11, write 0x20, read 0x21); a read answers
 * the oldest pending response, else the status.</li>
 * </ul>
 * Run it as its own process with {@code java -cp target/test-classes
 * jp.co.fenrovex.android.stubs.PrinterStandIn FOLDER [idle|paper-empty|paper-jam|cover-open]}.
 */
public class PrinterStandIn {

    public enum State { IDLE, PAPER_EMPTY, PAPER_JAM, COVER_OPEN }

    public static final String MODEL = "StandIn IJ-100";
    public static final String DEVICE_ID = "MFG:Canon;CMD:IVEC,BJL;MDL:" + MODEL + ";";
    public static final byte[] MAC = { 0x00, 0x1e, (byte) 0x8f, 0x12, 0x34, 0x56 };
    public static final int PORT = 8611;

    private final File folder;
    private volatile State state = State.IDLE;
    private volatile boolean poweredOff = false;
    private volatile int pings = 0;
    private int nextJobId = 1;
    private int currentJob = 0;
    private Socket sessionOwner = null;
    private final List<File> pages = Collections.synchronizedList(new ArrayList<File>());
    private DatagramSocket udp;
    private ServerSocket tcp;

    public PrinterStandIn(File folder) {
        this.folder = folder;
    }

    public void start() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(lo, PORT));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(lo, PORT));
        daemon(this::serveDatagrams);
        daemon(this::acceptSessions);
    }

    public void stop() {
        if (udp != null) {
            udp.close();
        }
        try {
            if (tcp != null) {
                tcp.close();
            }
        } catch (IOException e) {
        }
        synchronized (this) {
            closeQuietly(sessionOwner);
            sessionOwner = null;
        }
    }

    public void setState(State s) {
        state = s;
    }

    public boolean isPoweredOff() {
        return poweredOff;
    }

    public int getPingCount() {
        return pings;
    }

    public List<File> getPages() {
        return new ArrayList<File>(pages);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: PrinterStandIn FOLDER [idle|paper-empty|paper-jam|cover-open]");
            System.exit(2);
        }
        File folder = new File(args[0]);
        folder.mkdirs();
        PrinterStandIn printer = new PrinterStandIn(folder);
        if (args.length > 1) {
            printer.setState(State.valueOf(args[1].toUpperCase().replace('-', '_')));
        }
        printer.start();
        System.out.println("printer stand-in " + MODEL + " on 127.0.0.1:" + PORT + ", pages in " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- UDP

    private void serveDatagrams() {
        byte[] buf = new byte[4096];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] reply = answerDatagram(buf, p.getLength());
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed, or a bad datagram
            }
        }
    }

    private byte[] answerDatagram(byte[] buf, int len) {
        if (len < 16 || buf[0] != 'B' || buf[1] != 'J' || buf[2] != 'N' || buf[3] != 'P') {
            return null;
        }
        int type = buf[4] & 0xff;
        int cmd = buf[5] & 0xff;
        if (type == 0x01 && cmd == 0x01) {
            byte[] payload = new byte[16];
            System.arraycopy(MAC, 0, payload, 6, 6);
            System.arraycopy(new byte[] { 127, 0, 0, 1 }, 0, payload, 12, 4);
            return frame(0x81, 0x01, 0, payload);
        }
        if ((type == 0x01 || type == 0x02) && cmd == 0x30) {
            byte[] id = DEVICE_ID.getBytes(StandardCharsets.US_ASCII);
            byte[] payload = new byte[2 + id.length];
            payload[0] = (byte) (payload.length >> 8);
            payload[1] = (byte) payload.length;
            System.arraycopy(id, 0, payload, 2, id.length);
            return frame(type | 0x80, 0x30, 0, payload);
        }
        if (type == 0x00 && cmd == 0x00) {
            // port 8611 in BCD, then its protocol byte: 2
            return frame(0x80, 0x00, 0, new byte[] { (byte) 0x86, 0x11, 0x02, 0, 0, 0, 0, 0 });
        }
        if (type == 0x01 && cmd == 0x40) {
            pings++;
            return frame(0x81, 0x40, 0, new byte[0]);
        }
        if (type == 0x01 && cmd == 0x41) {
            return frame(0x81, 0x41, 0, statusResponse().getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    // ---------------------------------------------------------------- TCP

    private void acceptSessions() {
        while (!tcp.isClosed()) {
            try {
                final Socket s = tcp.accept();
                daemon(() -> serveSession(s));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serveSession(Socket s) {
        ArrayDeque<String> pending = new ArrayDeque<String>();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        long[] dataLeft = { 0 };
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] head = new byte[16];
                in.readFully(head);
                int len = ((head[12] & 0xff) << 24) | ((head[13] & 0xff) << 16) | ((head[14] & 0xff) << 8) | (head[15] & 0xff);
                byte[] payload = new byte[len];
                in.readFully(payload);
                int cmd = head[5] & 0xff;
                if (cmd == 0x10) {
                    boolean busy;
                    synchronized (this) {
                        busy = (sessionOwner != null);
                        if (!busy) {
                            sessionOwner = s;
                        }
                    }
                    out.write(frame(0x81, 0x10, busy ? 1 : 0, new byte[0]));
                    if (busy) {
                        s.close();
                        return;
                    }
                } else if (cmd == 0x11) {
                    break;
                } else if (cmd == 0x20) {
                    write(payload, pending, page, dataLeft);
                } else if (cmd == 0x21) {
                    String r = pending.isEmpty() ? statusResponse() : pending.poll();
                    out.write(frame(0x81, 0x21, 0, r.getBytes(StandardCharsets.UTF_8)));
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (this) {
                if (sessionOwner == s) {
                    // a job does not outlive its session
                    sessionOwner = null;
                    currentJob = 0;
                }
            }
            closeQuietly(s);
        }
    }

    private void write(byte[] payload, ArrayDeque<String> pending, ByteArrayOutputStream page, long[] dataLeft) throws IOException {
        if (dataLeft[0] > 0) {
            page.write(payload);
            dataLeft[0] -= payload.length;
            if (dataLeft[0] <= 0) {
                File f = new File(folder, String.format("page-%03d.jpg", pages.size() + 1));
                try (FileOutputStream fo = new FileOutputStream(f)) {
                    page.writeTo(fo);
                }
                page.reset();
                pages.add(f);
            }
            return;
        }
        if (payload.length > 0 && payload[0] == 0x1b) {
            // a BJL command: SetTime needs nothing, @PowerOff is noted
            if (new String(payload, StandardCharsets.US_ASCII).contains("@PowerOff")) {
                poweredOff = true;
            }
            return;
        }
        Element c = ClssFormat.parse(new String(payload, StandardCharsets.UTF_8), ClssFormat.COMMAND);
        if (c == null) {
            return;
        }
        int op = number(c, "operation");
        int service = number(c, "service");
        int job = number(c, "jobid");
        synchronized (this) {
            switch (op) {
            case 1:
                pending.add(service == 1 ? deviceCapability() : printCapability());
                break;
            case 3:
                pending.add(configuration(service));
                break;
            case 7:
                currentJob = nextJobId++;
                pending.add(ClssFormat.response(service, 8, 1, 0, NONE, NONE, currentJob, ""));
                break;
            case 11:
                // the next bytes written, datasize of them, are one page
                dataLeft[0] = Long.parseLong(c.getAttribute("datasize").isEmpty() ? "0" : c.getAttribute("datasize"));
                break;
            case 9:
                pending.add(jobResponse(service, 10, job, NONE, NONE));
                currentJob = 0;
                break;
            case 19:
                poweredOff = true;
                pending.add(ClssFormat.response(service, 20, 1, 0, NONE, NONE, 0, ""));
                break;
            case 5:
                pending.add(jobResponse(service, 6, job, NONE, NONE));
                break;
            case 21:
                int ijop = number(c, "ijoperation");
                pending.add(jobResponse(service, 22, job, ijop, ijop + 1));
                break;
            default:
                // operation not supported
                pending.add(ClssFormat.response(service, op + 1, 2, 4, NONE, NONE, job == NONE ? 0 : job, ""));
                break;
            }
        }
    }

    /** OK for the running job, NG with "illegal job id" for another. */
    private String jobResponse(int service, int op, int job, int ijop, int ijres) {
        boolean ok = currentJob != 0 && job == currentJob;
        return ClssFormat.response(service, op, ok ? 1 : 2, ok ? 0 : 6, ijop, ijres, job == NONE ? 0 : job, "");
    }

    // ---------------------------------------------------------------- the machine

    public synchronized String statusResponse() {
        int value = currentJob != 0 ? 2 : 1;
        int detail = NONE;
        String code = "0";
        if (state != State.IDLE) {
            value = 4;
            detail = state == State.PAPER_JAM ? 2 : state == State.COVER_OPEN ? 3 : 4;
            code = state == State.PAPER_JAM ? "1300" : state == State.COVER_OPEN ? "1200" : "1000";
        }
        return ClssFormat.response(0, 14, 1, 0, NONE, NONE, currentJob,
                element("status", "value", value, "detail", detail, "jobprogress", currentJob != 0 ? 1 : NONE, "supportcode", code));
    }

    public static String printCapability() {
        return ClssFormat.response(0, 2, 1, 0, NONE, NONE, 0,
                element("format", "type", 2) + element("format", "type", 3) + element("pixels", "value", "300 300")
                + paper(1, 2450, 3200, 2550, 3300, 2450, 3200) // Letter
                + paper(3, 2380, 3408, 2480, 3508, 2380, 3408) // A4
                + paper(8, 1100, 1700, 1200, 1800, 0, 0)       // 4x6
                + paper(13, 951, 1400, 1051, 1500, 0, 0)       // L
                + element("media", "id", 1, "border", 1, "borderless", 0, "colormode", "1 2", "duplex", "1 3")
                + element("media", "id", 2, "border", 1, "borderless", 1, "colormode", "1", "duplex", "1"));
    }

    private static String paper(int id, int bw, int bl, int lw, int ll, int dw, int dl) {
        return element("paper", "id", id, "border-width", bw, "border-length", bl, "borderless-width", lw,
                "borderless-length", ll, "duplex-width", dw, "duplex-length", dl);
    }

    public static String deviceCapability() {
        return ClssFormat.response(1, 2, 1, 0, NONE, NONE, 0,
                element("device", "pli", "1", "remoteui", 1, "pdr", "1", "hri", "1"));
    }

    public static String configuration(int service) {
        String settings = service == 1
                ? element("settings", "papersize", NONE, "mediatype", NONE, "borderless", NONE, "colormode", NONE, "duplex", NONE, "pli", 3)
                : element("settings", "papersize", 3, "mediatype", 1, "borderless", 1, "colormode", 1, "duplex", 1, "pli", NONE);
        return ClssFormat.response(service, 4, 1, 0, NONE, NONE, 0, settings);
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] frame(int type, int cmd, int error, byte[] payload) {
        byte[] f = new byte[16 + payload.length];
        f[0] = 'B';
        f[1] = 'J';
        f[2] = 'N';
        f[3] = 'P';
        f[4] = (byte) type;
        f[5] = (byte) cmd;
        f[6] = (byte) (error >> 8);
        f[7] = (byte) error;
        f[12] = (byte) (payload.length >> 24);
        f[13] = (byte) (payload.length >> 16);
        f[14] = (byte) (payload.length >> 8);
        f[15] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 16, payload.length);
        return f;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "printer-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
        }
    }
}
