/*
 * Sends the agreement and printer-settings Parcelables through an Android Parcel and checks what
 * comes back. It then pins how PliAgreement turns an agreement string into a code and how
 * AgreementConfig splits and prints its fields. The PrinterSettings case first builds a fully
 * configured instance from the PrinterStandIn XML, so the parcel must carry the parsed
 * capabilities and applied settings, not only the address fields.
 */
package jp.co.fenrovex.android.print.ij.agreement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.fenrovex.android.print.ij.clss.CLSSPrintSettings;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSettings;
import jp.co.fenrovex.android.stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    /**
     * Writes the object, rewinds to position 0 so the creator reads from the start of what was
     * written, reads a new object, and recycles the parcel.
     */
    private static <T> T roundTrip(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T out = creator.createFromParcel(parcel);
        parcel.recycle();
        return out;
    }

    @Test
    public void parcelsRoundTrip() {
        PrintStatus status = roundTrip(new PrintStatus(2, 1, 3, 50, "1300"), PrintStatus.CREATOR);
        assertEquals(2, status.getStatus());
        assertEquals("1300", status.getCurrentSupportCode());
        // toArray returns the four numbers and 0 in the fifth slot, not the support code. A null
        // support code survives the trip as null.
        assertArrayEquals(new int[] { 2, 1, 3, 50, 0 }, status.toArray());
        assertNull(roundTrip(new PrintStatus(1, 0, 0, 0, null), PrintStatus.CREATOR).getCurrentSupportCode());

        // The fields checked show papersize taken from the first constructor argument (3),
        // borderlessprint from the third (2) and duplexprint from the fifth (3). Wrapping a null
        // CLSSPrintSettings gives one whose papersize is 65535.
        PrintSettingsParcel settings = roundTrip(new PrintSettingsParcel(new CLSSPrintSettings(3, 1, 2, 1, 3, 65535)),
                PrintSettingsParcel.CREATOR);
        assertEquals(3, settings.printSettings.papersize);
        assertEquals(2, settings.printSettings.borderlessprint);
        assertEquals(3, settings.printSettings.duplexprint);
        assertEquals(65535, new PrintSettingsParcel((CLSSPrintSettings) null).printSettings.papersize);

        PrinterSettings printer = new PrinterSettings();
        printer.setIpAddress("127.0.0.1");
        printer.setMacAddress(PrinterStandIn.MAC);
        assertTrue(printer.setDeviceId(PrinterStandIn.DEVICE_ID));
        printer.setCapabilities(PrinterStandIn.printCapability(), PrinterStandIn.deviceCapability());
        printer.setConfiguration(PrinterStandIn.configuration(0), PrinterStandIn.configuration(1));
        // Called with a null context before parceling, so the copy is compared against the applied
        // state, including format 3 and the remote UI flag.
        printer.applyCapabilities(null, 0);
        PrinterSettings back = roundTrip(printer, PrinterSettings.CREATOR);
        assertEquals("00:1E:8F:12:34:56", back.getMacAddress());
        assertEquals(PrinterStandIn.MODEL, back.getModelName());
        assertEquals(3, back.getSetting(PrinterSettings.TYPE_PAPER_SIZE));
        assertEquals(3, back.getFormat());
        assertTrue(back.isRemoteUi());
        // Four supported paper sizes survive the trip, the same four the capability XML lists in
        // ClssTest.
        assertEquals(4, back.getSupportedOptions(PrinterSettings.TYPE_PAPER_SIZE).size());
    }

    @Test
    public void agreementCodes() {
        // "unknown" gives 1, "disagree" gives 2 and "agree," gives 3, so a trailing comma is
        // tolerated. Two different values together, or a null string, give 65535.
        assertEquals(1, new PliAgreement("unknown").getAgreementCode());
        assertEquals(2, new PliAgreement("disagree").getAgreementCode());
        assertEquals(3, new PliAgreement("agree,").getAgreementCode());
        assertEquals(65535, new PliAgreement("agree,disagree").getAgreementCode());
        assertEquals(65535, new PliAgreement(null).getAgreementCode());

        // The agreement string is split on commas into an array, and a null string gives a null
        // array. toString prints the four raw fields in a fixed order, writing the literal text
        // null for a null field.
        AgreementConfig config = new AgreementConfig(true, "agree,unknown", "1", null);
        assertArrayEquals(new String[] { "agree", "unknown" }, config.getAgreements());
        assertNull(new AgreementConfig(false, null, null, null).getAgreements());
        assertEquals("remote_ui=true, selfPLIagreement=agree,unknown, pdr=1, hri=null", config.toString());
    }
}
