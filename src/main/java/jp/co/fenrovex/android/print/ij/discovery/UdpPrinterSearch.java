package jp.co.fenrovex.android.print.ij.discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import jp.co.fenrovex.android.print.ij.protocol.DeviceQuery;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSession;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSettings;
import jp.co.fenrovex.android.print.ij.protocol.SearchConstants;
import jp.co.fenrovex.android.print.ij.probe.PrinterProbe;
import jp.co.fenrovex.android.print.ij.util.ByteUtil;

/**
 * Class to post-process UDP packets.
 * 
 */
public class UdpPrinterSearch {

	// BJNP packet used to probe printers.
	private static final byte[] probePacket = new byte[] { 'B', 'J', 'N', 'P', 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, };

	// signature expected within responding packets.
	private static final byte[] expectedHeader = new byte[] { 'B', 'J', 'N', 'P', (byte) 0x81, 0x01, 0x00, 0x00 };

	/**
	 * Applies to each receive call separately, so a silent printer costs about one second per
	 * attempt; a timeout ends the receive loop.
	 */
	private static int timeoutMs = 1000;
	private InetAddress address;

	/**
	 * Constructor.
	 * 
	 * @param _addr address of the target printer.
	 */
	public UdpPrinterSearch(InetAddress _addr) {
		address = _addr;
	}

	/**
	 * Function to read a UDP packet.
	 * 
	 * @param socket socket to receive from.
	 * @param checkBytes signature the received data must start with.
	 * @return the received data, or null if no complete matching packet was received.
	 */
	private byte[] receiveResponse(DatagramSocket socket, byte[] checkBytes) {
		int itmp = -1;
		int total = 0;
		boolean isSucceeded = false;
		// At most 10 receives into 0x4000 (16384) bytes; an answer longer than that is never
		// reported.
		byte[] recvbuf_ = new byte[0x4000];

		/* receive packet until full packet data is received. 
		 * check if the packet received is matching to the target packet. */
		for (int i = 0; i < 10 && total < recvbuf_.length; i++) {

			// Each receive writes at offset total, so a response split over several datagrams is
			// joined in order in one buffer.
			DatagramPacket precv = new DatagramPacket(recvbuf_, total, recvbuf_.length - total);

			try {
				socket.receive(precv);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			itmp = precv.getLength();
			if (itmp < 1) {
				break;
			}
			total += itmp;

			if (total < checkBytes.length) {
				ByteUtil.sleepDefault();
				continue;
			}
			if (ByteUtil.compareBytes(checkBytes, recvbuf_, checkBytes.length) != 0) {
				// signature is not matched.
				break;
			}
			// Big-endian payload length at bytes 12..15. The packet is complete once total covers
			// this length plus the 16-byte header: a field of 0x00000020 (32) needs total >= 48.
			// Until 16 bytes have arrived the check cannot pass.
			itmp = (ByteUtil.toUnsigned(recvbuf_[12]) << 24) | 
					(ByteUtil.toUnsigned(recvbuf_[13]) << 16) | 
					(ByteUtil.toUnsigned(recvbuf_[14]) << 8) | 
					ByteUtil.toUnsigned(recvbuf_[15]);
			
			if (total >= itmp + 0x10) {
				/* whole packet has been received and signature is matching */
				isSucceeded = true;
				break;
			}
			ByteUtil.sleepDefault();
		}

		if (isSucceeded) {
			byte[] result = new byte[total];
			System.arraycopy(recvbuf_, 0, result, 0, total);
			return result;
		}
		return null;
	}

	/**
	 * This function posts probe packet to the target printer, post-process the response of the printer then retrieve printer settings.
	 * 
	 * @return PrinterSettings information retrieved from the printer.
	 */
	public PrinterSettings findPrinter() {

		PrinterSettings settings = new PrinterSettings();
		DatagramSocket socket = null;
		DeviceQuery deviceQuery = new DeviceQuery();
		boolean isSucceeded = false;

		try {
			/* create UDP socket*/
			socket = new DatagramSocket();

			/* set socket timeout */
			socket.setSoTimeout(timeoutMs);

			/* send UDP packet.*/
			DatagramPacket pack = new DatagramPacket(probePacket, probePacket.length, address, PrinterSession.PORT);
			socket.send(pack);
			ByteUtil.sleepDefault();

			/* receive the response to the probe packet we sent */
			byte[] result = receiveResponse(socket, expectedHeader);
			// The IPv4 address sits at bytes 28..31 (0x1C), so at least 32 bytes are needed; the
			// MAC is read from bytes 22..27 (0x16).
			if (result != null && result.length >= 0x1C + 4) {
				byte[] ipv4 = new byte[4];
				byte[] mac = new byte[6];

				/* get address info */
				System.arraycopy(result, 0x1C, ipv4, 0x00, ipv4.length);
				System.arraycopy(result, 0x16, mac, 0x00, mac.length);

				/* register the IP address of the response printer into PrinterSettings*/
				if (settings.setIpAddress(ipv4) == null) {
					settings = null;
					isSucceeded = false;
				}
				else if (settings.setMacAddress(mac) == null) {
					settings = null;
					isSucceeded = false;
				}
				else {
					// Only a successful device-id query for the parsed address can mark the search
					// as succeeded.
					if (settings.setDeviceId(deviceQuery.queryDeviceId(settings.getIpAddress()))) {
						isSucceeded = true;
					}
				}
			}
		} catch (IOException e) {
			isSucceeded = false;
		}

		/* release socket */
		if (socket != null) {
			socket.close();
		}

		// Null covers every failure: timeout, bad signature, short packet, rejected address or
		// failed query.
		if (!isSucceeded) {
			settings = null;
		}
		return settings;
	}

	/**
	 * This function check if the printer is ready for printing or not. If target printer returns OK response for printer queries then judged the printer is ready for printing.  
	 * Otherwise if printer does not return Ok response within 3 attempts then judged as the printer is not ready.
	 * 
	 * @param _data Printer setting of target printer.
	 * @return true if the printer is ready for printing, false otherwise.
	 */
	public boolean waitUntilReady(PrinterSettings _data) {

		/* create printer probe object to retrieve printer capabilities*/
		PrinterProbe probe = new PrinterProbe();
		try {
			/* try up to 3 times, 1 second apart */
			for (int i = 0; i < 3; i++) {
				/* get capabilities of the printer. Received information is stored into PrinterSettings.  */
				if (probe.probePrinter(_data.getIpAddress())) {
					if (_data.setCapabilities(probe.getCapabilityXml(SearchConstants.PacketKind.PRINT), probe.getCapabilityXml(SearchConstants.PacketKind.DEVICE))) {
						if (_data.setConfiguration(probe.getConfigurationXml(SearchConstants.PacketKind.PRINT), probe.getConfigurationXml(SearchConstants.PacketKind.DEVICE))) {
							return true;
						}
					}
				}
				// Also sleeps after the last failed attempt, so a printer that never answers costs
				// about three seconds plus probe time. An interrupt ends the attempts with false.
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			// The caller can still see the interrupt.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
		}
		return false;
	}
}
