/*
 * Sends one unicast UDP request to a printer address and parses the reply, either to read a device
 * ID string or to list the ports the printer reports. Each call opens its own socket, sends a
 * fixed request, waits 100 ms, then makes up to five receive attempts. The first packet actually
 * received ends the loop, whether or not it is accepted. Errors and timeouts yield null or an
 * empty list rather than exceptions, and the socket is closed before returning.
 */
package jp.co.fenrovex.android.print.ij.protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import jp.co.fenrovex.android.print.ij.util.ByteUtil;
import jp.co.fenrovex.android.print.ij.util.DebugLog;

public class DeviceQuery {

  public DeviceQuery() {
  }

  /**
   * Passing the session port selects the discover request and reply pair below.
   */
  public String queryDeviceId(String ipv4) {
    return queryDeviceIdOnPort(ipv4, PrinterSession.PORT);
  }

  public String queryDeviceIdOnPort(String ipv4, int port) {
    if (ipv4 == null) {
      return null;
    }

    byte[] recvbuf = new byte[4096];
    String deviceid = null;
    DatagramSocket socket = null;

    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(timeoutMs);

      DatagramPacket pcmd = null;
      // The port decides both the request sent and the reply header expected: the session port
      // uses the discover pair, and any other port uses the device-ID pair.
      if (port == PrinterSession.PORT) {
        pcmd = new DatagramPacket(
            discoverRequest, discoverRequest.length,
            InetAddress.getByName(ipv4), port);
      } else {
        pcmd = new DatagramPacket(
            devIdRequest, devIdRequest.length,
            InetAddress.getByName(ipv4), port);
      }

      DatagramPacket precv = new DatagramPacket(recvbuf, recvbuf.length);
      socket.send(pcmd);

      // Pauses recvTimeoutMs / 10, which is 100 ms, before the first receive.
      Thread.sleep(recvTimeoutMs / 10);

      // Only timeouts keep the loop going, so a reply with a foreign header or a bad length
      // returns null without waiting for another packet.
      for (int i = 0; i < 5; ++i) {
        try {
          socket.receive(precv);
          byte[] buf = precv.getData();

          // check the reply packet header
          if (port == PrinterSession.PORT) {
            if (ByteUtil.compareBytes(buf, discoverReply, discoverReply.length) != 0) {
              break;
            }
          } else {
            if (ByteUtil.compareBytes(buf, devIdReply, devIdReply.length) != 0) {
              break;
            }
          }

          // Big-endian payload length from bytes 12 to 15; it is accepted only within 2 to 1024,
          // and only when all 16 + len bytes have arrived.
          int len = ByteUtil.toUnsigned(buf[12]) * 16777216 +
                    // Android sign processing
                    ByteUtil.toUnsigned(buf[13]) * 65536 +
                    ByteUtil.toUnsigned(buf[14]) * 256 +
                    ByteUtil.toUnsigned(buf[15]);

          // reject an invalid device id length
          if (len < 2 || len > buf.length - 1 || len > 1024 || 16 + len > precv.getLength()) {
            break;
          }

          // copy device id string
          byte[] devidbuf = new byte[len - 2];
          // The ID starts at offset 18, past two payload bytes, and is len - 2 bytes long; len 10
          // yields an 8-character ASCII string from bytes 18 to 25.
          System.arraycopy(buf, 18, devidbuf, 0, len - 2);
          deviceid = new String(devidbuf, 0, len - 2, "US-ASCII");

          // device id read
          break;
        } catch (java.io.InterruptedIOException e) {
          // wait time expired
        }
      }
    } catch (IOException ie) {
    } catch (InterruptedException ie) {
    }

    if (socket != null) {
      socket.close();
    }

    return deviceid;
  }

  /**
   * Never returns null; an error or timeout leaves the list empty or partly filled.
   */
  public List<Integer> scanPorts(String ipv4) {
    List<Integer> ports = new ArrayList<Integer>();

    if (ipv4 == null) {
      return ports;
    }

    byte[] recvbuf = new byte[4096];
    DatagramSocket socket = null;

    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(timeoutMs);

      // Always sent to the session port.
      DatagramPacket pcmd = new DatagramPacket(portScanRequest, portScanRequest.length,
                                               InetAddress.getByName(ipv4), PrinterSession.PORT);
      DatagramPacket precv = new DatagramPacket(recvbuf, recvbuf.length);
      socket.send(pcmd);

      Thread.sleep(recvTimeoutMs / 10);

      for (int i = 0; i < 5; ++i) {
        try {
          socket.receive(precv);
          byte[] buf = precv.getData();
          // check reply packet header
          if (ByteUtil.compareBytes(buf, portScanReply, portScanReply.length) != 0) {
            break;
          }
          int len =
              ByteUtil.toUnsigned(buf[12]) * 16777216 + ByteUtil.toUnsigned(buf[13]) * 65536 +
                  ByteUtil.toUnsigned(buf[14]) * 256 + ByteUtil.toUnsigned(buf[15]);
          // A len of 8 to 32 allows one to four 8-byte entries, and the whole payload must have
          // arrived.
          if (len < 8 || len > 32 || 16 + len > precv.getLength()) {
            // invalid length
            break;
          }
          // Entry j covers bytes 16 + 8j to 23 + 8j and is read only if it fits within len; len 20
          // reads entries 0 and 1, because entry 2 would need 24 bytes. Its first two bytes give
          // the port as bcdToDecimal(first) * 100 + bcdToDecimal(second).
          for (int j = 0; j < 4; ++j) {
            if ((j + 1) * 8 > len) {
              break;
            }
            // port no. is two-byte BCD
            int port =
                ByteUtil.bcdToDecimal(buf[16 + j * 8]) * 100 + ByteUtil.bcdToDecimal(buf[17 + j * 8]);
            if (ByteUtil.toUnsigned(buf[18 + j * 8]) != 2 && ByteUtil.toUnsigned(buf[19 + j * 8]) != 2 &&
                ByteUtil.toUnsigned(buf[20 + j * 8]) != 2 && ByteUtil.toUnsigned(buf[21 + j * 8]) != 2 &&
                ByteUtil.toUnsigned(buf[22 + j * 8]) != 2 && ByteUtil.toUnsigned(buf[23 + j * 8]) != 2) {
              // skip this entry unless one of its remaining six bytes equals 2
              continue;
            }
            ports.add(port);
          }

          // finish scanPorts
          break;
        } catch (java.io.InterruptedIOException ie) {
        }
      }
    } catch (IOException ie) {
        // The error is logged, and any ports already collected are still returned.
        DebugLog.error(ie.toString());
    } catch (InterruptedException ie) {
        DebugLog.error(ie.toString());
    }

    if (socket != null) {
      socket.close();
    }

    return ports;
  }

  /**
   * Timeout for each receive attempt.
   */
  private static final int timeoutMs = 1000;
  /**
   * Used only to derive the 100 ms pause before receiving.
   */
  private static final int recvTimeoutMs = 1000;
  private static final byte[] discoverRequest = {
      // discover request outbound command
      0x42, 0x4A, 0x4E, 0x50, // "BJNP" tag
      0x01, 0x30, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x04,
      0x00, 0x00, 0x00, 0x00
  };
  private static final byte[] discoverReply = {
      0x42, 0x4A, 0x4E, 0x50, // "BJNP" tag
      (byte) 0x81, 0x30, // discover reply command
      0x00, 0x00
  };
  private static final byte[] devIdRequest = {
      // get device ID inbound request command
      0x42, 0x4A, 0x4E, 0x50, // BJNP
      0x02, 0x30, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x04,
      0x00, 0x00, 0x00, 0x00
  };
  private static final byte[] devIdReply = {
      0x42, 0x4A, 0x4E, 0x50, // BJNP
      (byte) 0x82, 0x30, // getID reply command
      0x00, 0x00
  };
  private static final byte[] portScanRequest = {
      // portScan request command
      0x42, 0x4A, 0x4E, 0x50, // BJNP
      0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00
  };
  private static final byte[] portScanReply = {
      0x42, 0x4A, 0x4E, 0x50, // BJNP
      (byte) 0x80, 0x00, // portScan reply
      0x00, 0x00
  };
}
