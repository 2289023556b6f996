/*
 * Connects to a printer at an IP address and fetches four CLSS XML responses in a fixed order:
 * print capability, print configuration, device capability, then device configuration. Each fetch
 * writes a command through the shared PrinterSession and polls reads into one shared buffer until
 * the matching response arrives, a read fails, or the interval timer expires. Results are cached
 * in fields that the getters return after probePrinter completes. Any failed fetch disconnects and
 * makes probePrinter return false.
 */
package jp.co.fenrovex.android.print.ij.probe;

import jp.co.fenrovex.android.print.ij.clss.CLSSCapabilityResponsePrint;
import jp.co.fenrovex.android.print.ij.clss.CLSSMakeCommand;
import jp.co.fenrovex.android.print.ij.clss.CLSSResponseInfo;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Exception;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSession;
import jp.co.fenrovex.android.print.ij.protocol.SearchConstants.PacketKind;
import jp.co.fenrovex.android.print.ij.util.ByteUtil;
import jp.co.fenrovex.android.print.ij.util.DebugLog;
import jp.co.fenrovex.android.print.ij.util.IntervalTimer;

public class PrinterProbe {
	private PrinterSession session = new PrinterSession();
	/**
	 * One read must hold a whole response; the buffer is 16 * 1024 + 64 = 16448 bytes and is
	 * reused by both fetch methods.
	 */
	private byte[] buffer = new byte[16 * 1024 + 64];
	private String printCapabilityXml = null;
	private String deviceCapabilityXml = null;
	private String printConfigurationXml = null;
	private String deviceConfigurationXml = null;
	private CLSSMakeCommand command = new CLSSMakeCommand();

	public PrinterProbe() {
	}

	/**
	 * Returns true only if all four fetches return non-null XML. On failure the field of the
	 * failing fetch is set to null, and fields not yet reached keep whatever an earlier probe
	 * stored.
	 */
	public boolean probePrinter(String ipaddr) {

		boolean res = false;

		if (ipaddr == null) {
			return false;
		}

		// A non-zero result from connect means failure, and no disconnect is needed because
		// nothing was opened.
		if (session.connect(ipaddr, false) != 0) {
			return false;
		}

		printCapabilityXml = fetchCapabilityXml(PacketKind.PRINT);
		if (printCapabilityXml == null) {
			session.disconnect();
			return res;
		}
		printConfigurationXml = fetchConfigurationXml(PacketKind.PRINT);
		if (printConfigurationXml == null) {
			session.disconnect();
			return res;
		}
		deviceCapabilityXml = fetchCapabilityXml(PacketKind.DEVICE);
		if (deviceCapabilityXml == null) {
			session.disconnect();
			return res;
		}
		deviceConfigurationXml = fetchConfigurationXml(PacketKind.DEVICE);
		if (deviceConfigurationXml == null) {
			session.disconnect();
			return res;
		}

		res = true;
		// Disconnect runs on every exit path after a successful connect.
		session.disconnect();

		return res;
	}

	/**
	 * Any kind other than DEVICE, including null, returns the print-service XML.
	 */
	public String getCapabilityXml(PacketKind kind) {
		String xml;
		if (kind == PacketKind.DEVICE) {
			xml = deviceCapabilityXml;
		} else {
			xml = printCapabilityXml;
		}
		return xml;
	}

	public String getConfigurationXml(PacketKind kind) {
		String xml;		
		if (kind == PacketKind.DEVICE) {
			xml = deviceConfigurationXml;
		} else {
			xml = printConfigurationXml;
		}
		return xml;
	}

	/**
	 * Sends GetCapability for the device service for DEVICE and the print service otherwise, then
	 * polls for a GetCapability response. Returns null on a short write, an empty or failed read,
	 * an unparsable response, or timeout.
	 */
	private String fetchCapabilityXml(PacketKind kind) {
		String xml = null;
		int write_len = 0;
		int read_len = 0;
		try {
			byte[] write_data = null;
			if (kind == PacketKind.DEVICE) {
				write_data = command.getGetCapability(CLSS_Define.CLSS_SERVICETYPE_DEVICE).getBytes();
			} else {
				write_data = command.getGetCapability(CLSS_Define.CLSS_SERVICETYPE_PRINT).getBytes();
			}
			write_len = session.writeData(write_data, 0, write_data.length);
			// A short write is treated as failure, since a partial command cannot get a valid
			// reply.
			if (write_len < write_data.length) {
				throw new Exception();
			}

			// The timer starts after the write, so the timeout covers only the polling.
			IntervalTimer timeout = new IntervalTimer();
			while (true) {
				if (timeout.isIntervalElapsed()) {
					throw new Exception();
				}
				ByteUtil.sleepDefault();
				read_len = session.readData(buffer, buffer.length);
				// A read of zero or fewer bytes aborts the fetch instead of retrying.
				if (1 > read_len) {
					throw new Exception();
				}
				String readxml = new String(buffer, 0, read_len, "UTF-8");

				CLSSResponseInfo info = null;
				try {
					info = new CLSSResponseInfo(readxml);
				} catch (CLSS_Exception e) {
					DebugLog.error(e.toString());
					throw new Exception();
				}
				// Responses with any other operation ID are skipped and the loop reads again.
				if (info.operationID == CLSS_Define.CLSS_OPERATION_GET_CAPABILITY_RESPONSE) {
					// Print-service capability is kept only if it supports jpeg or jpegpage;
					// otherwise the loop still ends and null is returned.
					if (info.serviceType == CLSS_Define.CLSS_SERVICETYPE_PRINT) {
						CLSSCapabilityResponsePrint capability = null;
						try {
							capability = new CLSSCapabilityResponsePrint(readxml);
						} catch (CLSS_Exception e) {
							e.printStackTrace();
						}
						if (capability.jpeg || capability.jpegpage) {
							xml = readxml;
						}
						capability = null;
					} else {
						// Responses for other service types are accepted without checking their
						// content.
						xml = readxml;
					}
					break;
				}
			}
		} catch (Exception e) {
			DebugLog.error(e.toString());
		}
		return xml;
	}

	/**
	 * Same exchange as fetchCapabilityXml, but it waits for a GetConfiguration response and does
	 * not inspect the content. Errors are swallowed and give null.
	 */
	private String fetchConfigurationXml(PacketKind kind) {
		String xml = null;
		int write_len = 0;
		int read_len = 0;
		try {
			byte[] write_data;
			if (kind == PacketKind.DEVICE) {
				write_data = command.getGetConfiguration(CLSS_Define.CLSS_SERVICETYPE_DEVICE).getBytes();
			} else {
				write_data = command.getGetConfiguration(CLSS_Define.CLSS_SERVICETYPE_PRINT).getBytes();
			}
			write_len = session.writeData(write_data, 0, write_data.length);
			if (write_len < write_data.length) {
				throw new Exception();
			}
			IntervalTimer timeout = new IntervalTimer();
			while (true) {
				if (timeout.isIntervalElapsed()) {
					throw new Exception();
				}
				ByteUtil.sleepDefault();
				read_len = session.readData(buffer, buffer.length);
				if (1 > read_len) {
					throw new Exception();
				}
				String readxml = new String(buffer, 0, read_len, "UTF-8");
				CLSSResponseInfo info = null;
				try {
					info = new CLSSResponseInfo(readxml);
				} catch (CLSS_Exception e) {
					DebugLog.error(e.toString());
					throw new Exception();
				}
				// Matching uses only the operation ID; the service type of the response is not
				// compared with the one requested.
				if (info.operationID == CLSS_Define.CLSS_OPERATION_GET_CONFIGURATION_RESPONSE) {
					xml = readxml;
					break;
				}
			}
		} catch (Exception e) {
		}
		return xml;
	}

}
