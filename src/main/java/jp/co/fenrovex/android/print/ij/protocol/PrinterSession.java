/*
 * Talks to one printer at a time. connect() opens a TCP socket, sends an open frame and reads the
 * error code of its reply; only after that are writeDataWithCallback (each buffer sent as one
 * write frame) and readData (a read frame whose reply carries one response) usable, and
 * disconnect() sends a close frame and drops the socket. ping() and getPrinterInfo() use single
 * datagrams with a short wait and one retry, apart from the TCP socket. Every header, TCP or
 * datagram, takes the next value of the shared sequence counter.
 */
package jp.co.fenrovex.android.print.ij.protocol;

import android.util.Pair;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import jp.co.fenrovex.android.print.ij.clss.CLSSResponseInfo;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Exception;
import jp.co.fenrovex.android.print.ij.util.ByteUtil;

/**
 * Connection to one printer over BJNP on port 8611: a TCP session carries the CLSS commands and
 * the print data, and datagrams ask for ping and status without a session. Each frame has the
 * 16-byte header "BJNP", device type, command, error code (2 bytes), sequence (4 bytes) and the
 * big-endian payload length; a reply sets the top bit of the device type.
 */
public class PrinterSession {

    /**
     * Called once per write with len and max both equal to the frame's byte count, after the whole
     * frame was flushed, so it marks completion rather than partial progress.
     */
    public interface ProgressCallback {
        void onProgress(int len, int max);
    }

    public static final int PORT = 8611;

    /**
     * A reply carries the same command code in byte 5; isReply() matches on it.
     */
    public static final int CMD_OPEN = 0x10;
    public static final int CMD_CLOSE = 0x11;
    public static final int CMD_WRITE = 0x20;
    public static final int CMD_READ = 0x21;
    public static final int CMD_PING = 0x40;
    public static final int CMD_STATUS = 0x41;

    /** error code of an open reply while another session holds the printer */
    public static final int ERROR_BUSY = 1;

    /**
     * Payloads start at this offset in every frame, request or reply.
     */
    public static final int HEADER_SIZE = 16;

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 3000;
    /**
     * With two tries of 1000 ms each, a datagram to a silent address returns null after about 2 s.
     */
    private static final int DATAGRAM_TIMEOUT_MS = 1000;
    private static final int DATAGRAM_RETRY = 2;

    /**
     * Non-null from the transport connect until closeSocket(); writes and reads treat null as no
     * session.
     */
    private Socket socket = null;
    /**
     * Set only after the open reply reports error 0, so ping() answers false during a busy or
     * failed connect.
     */
    private String sessionIp = null;
    /**
     * Pre-incremented by header(), so the first frame carries 1.
     */
    private int sequence = 0;

    /**
     * Opens a session with the printer at ip.
     *
     * @param ip   printer address
     * @param cont true when retrying after the printer was busy
     * @return 0 when open, -1 when the printer is busy with another session, -2 when nothing
     *         answers at the address
     */
    public synchronized int connect(String ip, boolean cont) {
        // Ends any previous session, close frame included, before the new attempt; a null ip
        // therefore also ends the old session.
        disconnect();
        if (ip == null) {
            return -2;
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(InetAddress.getByName(ip), PORT), CONNECT_TIMEOUT_MS);
            // Without a read timeout, a printer that accepts the connection but never replies
            // would block exchange(); with it the read throws and connect returns -2 after 3 s.
            s.setSoTimeout(READ_TIMEOUT_MS);
            s.setTcpNoDelay(true);
            // Stored before the open exchange because exchange() and writeFrame() work on the
            // field.
            socket = s;
            byte[] reply = exchange(CMD_OPEN, null, 0, 0);
            if (reply == null) {
                throw new IOException();
            }
            // The error code is bytes 6 and 7, big-endian: reply[6]=0x00 and reply[7]=0x01 give 1,
            // the busy case.
            int error = ByteUtil.toUnsigned(reply[6]) * 256 + ByteUtil.toUnsigned(reply[7]);
            if (error == ERROR_BUSY) {
                // Busy: the socket is dropped without a close frame, since no session was opened;
                // sessionIp stays null.
                closeSocket();
                return -1;
            }
            if (error != 0) {
                throw new IOException();
            }
            sessionIp = ip;
            return 0;
        } catch (IOException e) {
            // closeSocket() covers a socket already stored in the field; s.close() covers one that
            // failed before being stored. Closing an already closed socket does nothing.
            closeSocket();
            try {
                s.close();
            } catch (IOException e1) {
            }
            return -2;
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            try {
                // The printer's answer is not read, and a failed write is ignored so that the
                // socket still closes.
                writeFrame(CMD_CLOSE, null, 0, 0);
            } catch (IOException e) {
            }
        }
        closeSocket();
        sessionIp = null;
    }

    public int writeData(byte[] buf, int offset, int length) {
        return writeDataWithCallback(buf, offset, length, null);
    }

    /**
     * @return the bytes written, or -1 without a session or on failure
     */
    public synchronized int writeDataWithCallback(byte[] buf, int offset, int length, ProgressCallback callback) {
        // Checked first so the frame never claims more bytes than the buffer holds: offset 10 with
        // length 20 on a 25-byte buffer returns -1.
        if (socket == null || buf == null || offset < 0 || length < 0 || offset + length > buf.length) {
            return -1;
        }
        try {
            writeFrame(CMD_WRITE, buf, offset, length);
        } catch (IOException e) {
            // After a failed write the socket is gone, so later writes and reads return -1 until
            // connect() succeeds again.
            closeSocket();
            return -1;
        }
        if (callback != null) {
            callback.onProgress(length, length);
        }
        return length;
    }

    /**
     * Asks the printer for its next response.
     *
     * @return the length of the one response copied into buf, 0 when the printer has none, -1
     *         without a session or on failure
     */
    public synchronized int readData(byte[] buf, int length) {
        if (socket == null || buf == null) {
            return -1;
        }
        // Each call costs one request frame and one reply frame; a reply with an empty payload
        // gives 0.
        byte[] reply = exchange(CMD_READ, null, 0, 0);
        if (reply == null) {
            closeSocket();
            return -1;
        }
        // Payload bytes past the smaller of length and buf.length are dropped: a 300-byte payload
        // with length 256 copies 256 and loses 44.
        int len = Math.min(Math.min(length, buf.length), reply.length - HEADER_SIZE);
        System.arraycopy(reply, HEADER_SIZE, buf, 0, len);
        return len;
    }

    /**
     * @return whether the printer of the current session answers a ping
     */
    public boolean ping() {
        // Read once into a local because ping() is not synchronized and the field may change
        // meanwhile.
        String ip = sessionIp;
        if (ip == null) {
            return false;
        }
        return sendPingDatagram(ip);
    }

    /**
     * Needs no session: any well-formed ping reply from ip counts as an answer.
     */
    public boolean sendPingDatagram(String ip) {
        return datagram(ip, CMD_PING) != null;
    }

    /**
     * Asks the printer's status without a session, so that it also works while a job runs.
     *
     * @return the parsed response and its text ("" for an empty status), or null when nothing
     *         answers
     */
    public Pair<CLSSResponseInfo, String> getPrinterInfo(String ip) {
        byte[] reply = datagram(ip, CMD_STATUS);
        if (reply == null) {
            return null;
        }
        try {
            // An unsupported charset would surface as an IOException and a parse failure as
            // CLSS_Exception; both give null.
            String xml = new String(reply, HEADER_SIZE, reply.length - HEADER_SIZE, "UTF-8");
            return new Pair<CLSSResponseInfo, String>(new CLSSResponseInfo(xml), xml);
        } catch (IOException e) {
            return null;
        } catch (CLSS_Exception e) {
            return null;
        }
    }

    private byte[] datagram(String ip, int command) {
        if (ip == null) {
            return null;
        }
        DatagramSocket ds = null;
        try {
            // A new socket per call, closed in finally, so datagram calls share nothing but the
            // sequence counter.
            ds = new DatagramSocket();
            ds.setSoTimeout(DATAGRAM_TIMEOUT_MS);
            byte[] request = header(command, 0);
            DatagramPacket psend = new DatagramPacket(request, request.length, InetAddress.getByName(ip), PORT);
            // Room for a 16 KiB payload; a longer reply is cut to the buffer size, fails the
            // length check below and counts as a failed try.
            byte[] recvbuf = new byte[0x4000 + HEADER_SIZE];
            // Each try resends the request; a timeout is caught inside so the next try runs, while
            // any other IOException ends all tries with null.
            for (int i = 0; i < DATAGRAM_RETRY; i++) {
                ds.send(psend);
                try {
                    DatagramPacket precv = new DatagramPacket(recvbuf, recvbuf.length);
                    ds.receive(precv);
                    // A short datagram, a reply to another command or one with less payload than
                    // its header states is dropped, and the loop goes on to the next try.
                    if (precv.getLength() >= HEADER_SIZE && isReply(recvbuf, command)
                        && precv.getLength() >= HEADER_SIZE + payloadLength(recvbuf)) {
                        // Copies the bytes as received, so anything after the declared payload
                        // stays in the reply.
                        byte[] reply = new byte[precv.getLength()];
                        System.arraycopy(recvbuf, 0, reply, 0, reply.length);
                        return reply;
                    }
                } catch (java.io.InterruptedIOException e) {
                    // wait time expired
                }
            }
        } catch (IOException e) {
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
        return null;
    }

    /**
     * Sends one frame and reads its reply frame; null on failure or a reply to another command.
     */
    private byte[] exchange(int command, byte[] buf, int offset, int length) {
        try {
            writeFrame(command, buf, offset, length);
            InputStream in = socket.getInputStream();
            DataInputStream din = new DataInputStream(in);
            byte[] head = new byte[HEADER_SIZE];
            // readFully blocks until 16 bytes arrive; end of stream or the read timeout throws and
            // gives null.
            din.readFully(head);
            int len = payloadLength(head);
            // Caps the allocation at 1 MiB; a length with its top bit set reads as negative and is
            // refused too.
            if (!isReply(head, command) || len < 0 || len > 0x100000) {
                return null;
            }
            byte[] reply = new byte[HEADER_SIZE + len];
            System.arraycopy(head, 0, reply, 0, HEADER_SIZE);
            din.readFully(reply, HEADER_SIZE, len);
            return reply;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Header and payload are written separately, then flushed; setTcpNoDelay in connect() keeps
     * small frames from being held back.
     */
    private void writeFrame(int command, byte[] buf, int offset, int length) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(header(command, length));
        if (length > 0) {
            out.write(buf, offset, length);
        }
        out.flush();
    }

    private byte[] header(int command, int length) {
        // Byte 4 is 0x01 for every request and the error bytes are zero. Sequence and length go
        // big-endian: sequence 258 gives 00 00 01 02.
        int seq = ++sequence;
        return new byte[] {
            0x42, 0x4A, 0x4E, 0x50, // BJNP
            0x01, (byte) command, 0x00, 0x00,
            (byte) (seq >> 24), (byte) (seq >> 16), (byte) (seq >> 8), (byte) seq,
            (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length
        };
    }

    private static boolean isReply(byte[] buf, int command) {
        // Besides the magic, a reply must have device type 0x81 (the request type with its top bit
        // set) and echo the request's command.
        return buf[0] == 0x42 && buf[1] == 0x4A && buf[2] == 0x4E && buf[3] == 0x50
            && ByteUtil.toUnsigned(buf[4]) == 0x81 && ByteUtil.toUnsigned(buf[5]) == command;
    }

    private static int payloadLength(byte[] buf) {
        // Big-endian: bytes 00 00 01 2C give 300; a first byte of 0x80 or more gives a negative
        // int.
        return (ByteUtil.toUnsigned(buf[12]) << 24) | (ByteUtil.toUnsigned(buf[13]) << 16)
            | (ByteUtil.toUnsigned(buf[14]) << 8) | ByteUtil.toUnsigned(buf[15]);
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            // Nulling the field is what marks the session closed for writeDataWithCallback and
            // readData.
            socket = null;
        }
    }
}
