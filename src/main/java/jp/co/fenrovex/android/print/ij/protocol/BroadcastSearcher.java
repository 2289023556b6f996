/*
 * Discovers printers on the local network by broadcasting one UDP request to the printer session
 * port and collecting the replies. The broadcast target comes from the interface whose address
 * matches the current Wi-Fi IP, with a configurable fallback. search and findIpv4ByMac share the
 * same send-then-receive loop. Both read replies through receiveResponse into the instance buffers
 * recvBuffer, ipBytes and macBytes, so each reply overwrites the previous one and calls on one
 * instance should not overlap. Each device found gets its device ID through a separate unicast
 * query, and waitForDevice probes a known address for capability and configuration data.
 */
package jp.co.fenrovex.android.print.ij.protocol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

import jp.co.fenrovex.android.print.ij.probe.PrinterProbe;
import jp.co.fenrovex.android.print.ij.util.ByteUtil;

public class BroadcastSearcher implements SearchConstants {
    /**
     * brief: initialize searcher object
     * param: the application context
     */
    public BroadcastSearcher(Context _ctx) {
        context = _ctx;
    }

    /**
     * brief: set up the special packet discovery broadcast destination
     */
    private InetAddress getBroadcastAddress() throws UnknownHostException {
        // Any failure here, including no Wi-Fi service or no matching interface, falls through to
        // the fallback address below instead of throwing.
        try {
            InetAddress wifiAddr = null;
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            byte[] addrBin = BigInteger.valueOf(wifiInfo.getIpAddress()).toByteArray();
            byte[] orderedAddrByte = new byte[4];
            orderedAddrByte[0] = addrBin[3];
            orderedAddrByte[1] = addrBin[2];
            orderedAddrByte[2] = addrBin[1];
            orderedAddrByte[3] = addrBin[0];
            wifiAddr = InetAddress.getByAddress(orderedAddrByte);

            // Scans every address of every interface for one whose text form equals the Wi-Fi
            // address, and returns that subnet's directed broadcast address.
            Enumeration<NetworkInterface> netif_list = NetworkInterface.getNetworkInterfaces();
            NetworkInterface netif;
            while (netif_list.hasMoreElements()) {
                netif = netif_list.nextElement();
                for (InterfaceAddress ifaddr : netif.getInterfaceAddresses()) {
                    if (ifaddr.getAddress().getHostAddress().equals(wifiAddr.getHostAddress())) {
                        return ifaddr.getBroadcast();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return InetAddress.getByName(System.getProperty("print.ij.discovery.address", BROADCAST_ADDRESS));
    }

    /**
     * brief: wait for device settings.
     */
    public boolean waitForDevice(PrinterSettings _data) {
        // Stays false unless the probe succeeds and both the capability and the configuration data
        // are accepted.
        boolean bret = false;
        int icurrent = 0;
        PrinterProbe probe = new PrinterProbe();
        try {
            // The loop makes a single pass; success breaks out at once, otherwise the 3-second
            // sleep still runs before false is returned.
            for (; icurrent < 1; icurrent++) {
                if (probe.probePrinter(_data.getIpAddress())) {
                    // Both setters take the PRINT and DEVICE XML from the same probe, and && skips
                    // setConfiguration when setCapabilities returns false.
                    if (_data.setCapabilities(probe.getCapabilityXml(PacketKind.PRINT), probe.getCapabilityXml(PacketKind.DEVICE)) &&
                        _data.setConfiguration(probe.getConfigurationXml(PacketKind.PRINT), probe.getConfigurationXml(PacketKind.DEVICE))) {
                        bret = true;
                        break;
                    }
                }
                Thread.sleep(3000);
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep is swallowed and the current bret is returned.
            e.printStackTrace();
        }

        return bret;
    }

    /**
     * brief: broadcast discovery packet and collect replies
     */
    public ArrayList<PrinterSettings> search(int type_search, DiscoveryCallback _callback) {
        // Returned even when a socket error ends the search early, holding whatever was collected
        // up to then.
        ArrayList<PrinterSettings> bjnplists = new ArrayList<PrinterSettings>();
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            // Each receive waits up to TIMEOUT_MS (1000 ms) before throwing the timeout that the
            // loop below counts.
            socket.setSoTimeout(TIMEOUT_MS);
            DatagramPacket psend = new DatagramPacket(requestPacket, requestPacket.length, getBroadcastAddress(), PrinterSession.PORT);
            socket.setBroadcast(true);
            socket.send(psend);

            ByteUtil.sleepDefault();

            // i advances only on a receive timeout, so accepted or rejected replies do not use up
            // the budget; the loop ends after five timeouts or once MAX_RESULTS (16) devices are
            // listed.
            for (int i = 0; i < 5;) {
                try {
                    if (receiveResponse(socket) > 0) {
                        // Replies carry the device IPv4 address in the four bytes at offset 28 and
                        // its MAC in the six bytes at offset 22.
                        System.arraycopy(recvBuffer, 28, ipBytes, 0, ipBytes.length);
                        System.arraycopy(recvBuffer, 22, macBytes, 0, macBytes.length);

                        PrinterSettings bjnp = new PrinterSettings();
                        // A reply is kept only if PrinterSettings accepts both addresses; a
                        // rejected reply is dropped and counts toward nothing.
                        if ((bjnp.setIpAddress(ipBytes) != null) && (bjnp.setMacAddress(macBytes) != null)) {
                            bjnplists.add(bjnp);

                            // The device ID query is a blocking unicast exchange for each device.
                            // The callback runs only when one is given and setDeviceId accepts the
                            // ID, but the device stays in the list either way.
                            if (bjnp.setDeviceId(deviceQuery.queryDeviceId(bjnp.getIpAddress())) && _callback != null) {
                                _callback.onDeviceFound(bjnp);
                            }
                        } else {
                            bjnp = null;
                        }

                        // the response was received successfully
                        if (bjnplists.size() >= MAX_RESULTS) {
                            break;
                        }
                    }
                } catch (java.io.InterruptedIOException e) {
                    // wait time expired
                    ++i;
                }
            }
        } catch (java.net.UnknownHostException e) {
        } catch (java.io.IOException e) {
        }

        // Reached on every path, including after a silently caught UnknownHostException or
        // IOException.
        if (socket != null) {
            socket.close();
        }

        return bjnplists;
    }

    /**
     * brief: broadcast discovery packet and return the IPv4 address of the device with the given MAC address
     */
    public String findIpv4ByMac(byte[] macbin) {
        // Stays null unless a reply with a matching MAC arrives before five receive timeouts.
        String ipv4str = null;
        DatagramSocket socket = null;

        try {
            socket = new java.net.DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            DatagramPacket psend = new java.net.DatagramPacket(requestPacket, requestPacket.length, getBroadcastAddress(), PrinterSession.PORT);
            socket.setBroadcast(true);
            socket.send(psend);

            ByteUtil.sleepDefault();

            for (int i = 0; i < 5;) {
                try {
                    if (receiveResponse(socket) > 0) {
                        System.arraycopy(recvBuffer, 28, ipBytes, 0, ipBytes.length);
                        System.arraycopy(recvBuffer, 22, macBytes, 0, macBytes.length);

                        // Only the first six bytes of macbin are compared, so it must hold at
                        // least six bytes.
                        if (ByteUtil.compareBytes(macBytes, macbin, 6) == 0) {
                            ipv4str =
                                new StringBuilder().append(ByteUtil.toUnsigned(ipBytes[0])).append(".")
                                    .append(ByteUtil.toUnsigned(ipBytes[1])).append(".")
                                    .append(ByteUtil.toUnsigned(ipBytes[2])).append(".")
                                    .append(ByteUtil.toUnsigned(ipBytes[3])).toString();
                            break;
                        }
                    }
                } catch (java.io.InterruptedIOException e) {
                    // wait time expired
                    ++i;
                }
            }
        } catch (java.net.UnknownHostException e) {
        } catch (java.io.IOException e) {
        }

        if (socket != null) {
            socket.close();
        }

        return ipv4str;
    }

    /**
     * brief: received discovery response and test data
     */
    private int receiveResponse(DatagramSocket socket) throws IOException {
        // Returns -1 when a read is empty, the header does not match, or the reply is still
        // incomplete after ten reads; otherwise returns the total bytes gathered.
        int iret = -1;
        int itmp = -1;
        int total = 0;

        // Successive datagrams are appended at offset total, so a reply split over several packets
        // is reassembled, never past the end of recvBuffer.
        for (int i = 0; i < 10 && total < recvBuffer.length; ++i) {
            DatagramPacket precv = new DatagramPacket(recvBuffer, total, recvBuffer.length - total);
            // A timeout here propagates to the caller as an InterruptedIOException, which the
            // caller counts.
            socket.receive(precv);
            itmp = precv.getLength();

            if (itmp < 1) {
                break;
            }

            total += itmp;

            // Fewer bytes than the eight-byte header cannot be checked yet, so the method waits
            // for more.
            if (total < responseHeader.length) {
                ByteUtil.sleepDefault();
            } else {
                if (ByteUtil.compareBytes(responseHeader, recvBuffer, responseHeader.length) != 0) {
                    break;
                }

                // Bytes 12 to 15 hold the big-endian payload length; 00 00 00 14 gives 20, so the
                // reply is complete once total reaches 36 (a 16-byte header plus the payload).
                itmp = ByteUtil.toUnsigned(recvBuffer[12]) * 16777216 +
                    ByteUtil.toUnsigned(recvBuffer[13]) * 65536 + ByteUtil.toUnsigned(recvBuffer[14]) * 256 +
                    ByteUtil.toUnsigned(recvBuffer[15]);
                if (total >= itmp + 16) {
                    iret = total;
                    break;
                }

                ByteUtil.sleepDefault();
            }
        }

        return iret;
    }

    private DeviceQuery deviceQuery = new DeviceQuery();
    private byte[] recvBuffer = new byte[4096];
    private byte[] ipBytes = new byte[4];
    private byte[] macBytes = new byte[6];
    private Context context;
    /**
     * Sent unchanged as the whole request by both search and findIpv4ByMac.
     */
    private static final byte[] requestPacket = {
        0x42, 0x4A, 0x4E, 0x50, 0x01, 0x01, 0x00, 0x00, // BJNP, discover request
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };
    /**
     * Compared with the first eight bytes of each reply; -127 is the signed byte form of 0x81.
     */
    private static final byte[] responseHeader = {
        0x42, 0x4A, 0x4E, 0x50, // BJNP
        -127, 0x01, // discover reply
        0x00, 0x00
    };
    private static final String BROADCAST_ADDRESS = "255.255.255.255";
    private static final int TIMEOUT_MS = 1000;
    private static final int MAX_RESULTS = 16;
    private static final int protocolVersion = 1;
}
