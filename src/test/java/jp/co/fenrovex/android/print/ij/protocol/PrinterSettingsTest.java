/*
 * Pins how PrinterSettings combines the print and device capability XML with the two configuration
 * documents. The tests cover which settings it applies and which options it offers for the current
 * paper size and media. They also cover how the resolve methods pick, lower or reject a value, the
 * printable sizes, the label lists, and what is stored in and loaded from preferences. Order
 * matters: both set calls must succeed before applyConfiguration can, and the queries only answer
 * after that.
 */
package jp.co.fenrovex.android.print.ij.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Point;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.fenrovex.android.print.ij.clss.CLSSPrintSettings;
import jp.co.fenrovex.android.stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The stand-in's machine: Letter, A4, 4x6, L; plain (colour, mono, duplex) and photo (borderless). */
    static PrinterSettings printer() {
        PrinterSettings s = new PrinterSettings();
        // Both halves must parse; a failure here points at the XML rather than at the test that
        // called this helper.
        assertTrue(s.setCapabilities(PrinterStandIn.printCapability(), PrinterStandIn.deviceCapability()));
        assertTrue(s.setConfiguration(PrinterStandIn.configuration(0), PrinterStandIn.configuration(1)));
        return s;
    }

    /**
     * Passes if the call throws any exception at all and fails if it returns; the exception type
     * is not checked.
     */
    private static void fails(Callable<Integer> c) {
        try {
            c.call();
            fail("resolved");
        } catch (Exception expected) {
        }
    }

    @Test
    public void configurationIsFittedToTheCapability() throws Exception {
        PrinterSettings s = printer();
        // Traced for target 0: settings 0 to 4 read 3, 1, 1, 1, 1, and setting 9 stays at 65535.
        // The job settings built afterwards carry the same paper size 3 and agreement 65535.
        assertTrue(s.applyConfiguration(ctx, 0));
        assertEquals(List.of(3, 1, 1, 1, 1), List.of(s.getSetting(0), s.getSetting(1), s.getSetting(2), s.getSetting(3), s.getSetting(4)));
        assertEquals(65535, s.getSetting(9));

        CLSSPrintSettings job = s.getJobSettings().printSettings;
        assertEquals(3, job.papersize);
        assertEquals(65535, job.pli_agreement);

        // Target 1 takes the device side: format 3, remote UI on, PDR "1", and agreement 3, the
        // value in the second configuration document.
        assertTrue(s.applyCapabilities(ctx, 1));
        assertEquals(3, s.getFormat());
        assertTrue(s.isRemoteUi());
        assertEquals("1", s.getPdrId());
        assertEquals(3, s.getPliAgreement());
    }

    @Test
    public void supportedOptionsForTheCurrentSizeAndMedia() {
        PrinterSettings s = printer();
        s.applyConfiguration(ctx, 0);
        // getSupportedOptions depends on the applied paper size and media: border offers only 1
        // here, while getAllSupportedOptions lists 1 and 2 across every media. An unknown type 9,
        // or an object without capabilities, gives null.
        assertEquals(Arrays.asList(1, 3, 8, 13), s.getSupportedOptions(PrinterSettings.TYPE_PAPER_SIZE));
        assertEquals(Arrays.asList(1), s.getSupportedOptions(PrinterSettings.TYPE_BORDER));
        assertEquals(Arrays.asList(1, 2), s.getSupportedOptions(PrinterSettings.TYPE_COLOR));
        assertEquals(Arrays.asList(1, 3), s.getSupportedOptions(PrinterSettings.TYPE_DUPLEX));
        assertNull(s.getSupportedOptions(9));
        assertNull(new PrinterSettings().getSupportedOptions(PrinterSettings.TYPE_MEDIA));

        assertEquals(Arrays.asList(1, 2), s.getAllSupportedOptions(PrinterSettings.TYPE_BORDER));
        assertEquals(Arrays.asList(1, 2), s.getAllSupportedOptions(PrinterSettings.TYPE_MEDIA));
        assertEquals(Arrays.asList(1, 3), s.getAllSupportedOptions(PrinterSettings.TYPE_DUPLEX));
        assertNull(s.getAllSupportedOptions(9));
        assertNull(new PrinterSettings().getAllSupportedOptions(PrinterSettings.TYPE_COLOR));
    }

    @Test
    public void resolveRules() throws Exception {
        PrinterSettings s = printer();
        // The last argument is the value asked for. With (8, 2) it stands whether it is 2 or 1;
        // with (3, 1) a request for 2 is lowered to 1. A first argument with no capability entry
        // (4), or a negative one, throws.
        assertEquals(2, s.resolveBorderType(8, 2, 2));
        assertEquals(1, s.resolveBorderType(8, 2, 1));
        assertEquals(1, s.resolveBorderType(3, 1, 2));
        fails(() -> s.resolveBorderType(4, 1, 1));
        fails(() -> s.resolveBorderType(-1, 1, 1));

        // With a first argument of 1 the requested 2 stands, and with 2 it falls back to 1. This
        // matches the device test, where media 2 with colour mode 2 is refused. An unknown first
        // argument throws.
        assertEquals(2, s.resolveColorMode(1, 2));
        assertEquals(1, s.resolveColorMode(2, 2));
        fails(() -> s.resolveColorMode(5, 1));

        // A request of 3 stands only for (3, 1) and is lowered to 1 otherwise. A request of 1 is
        // accepted even for unknown values (99, 99). A request of 65535 throws, and so does any
        // request on an object without capabilities.
        assertEquals(3, s.resolveDuplexMode(3, 1, 3));
        assertEquals(1, s.resolveDuplexMode(8, 1, 3));
        assertEquals(1, s.resolveDuplexMode(3, 2, 3));
        assertEquals(1, s.resolveDuplexMode(99, 99, 1));
        fails(() -> s.resolveDuplexMode(3, 1, 65535));
        fails(() -> new PrinterSettings().resolveDuplexMode(3, 1, 3));

        // Sizes without a capability entry, or an empty object, give (0, 0) rather than throwing.
        assertEquals(new Point(2380, 3408), s.getPrintableSize(3, false));
        assertEquals(new Point(1051, 1500), s.getPrintableSize(13, true));
        assertEquals(new Point(0, 0), s.getPrintableSize(4, false));
        assertEquals(new Point(0, 0), new PrinterSettings().getPrintableSize(3, false));
    }

    @Test
    public void choiceListsMapLabelsBackToIds() {
        PrinterSettings s = printer();
        s.applyConfiguration(ctx, 0);
        // Four labels in the supported-option order. With paper 3 applied, the A4 label is
        // selected and maps back to 3. Index 3 maps to 13, the last supported size. A null context
        // gives 65535.
        PrinterSettings.ChoiceList sizes = s.createChoiceList(ctx, PrinterSettings.TYPE_PAPER_SIZE);
        assertEquals(4, sizes.labels.size());
        assertEquals("iso_a4_210x297mm", sizes.getSelectedText());
        assertEquals(3, sizes.resolveResourceId(ctx));
        sizes.selectedIndex = 3;
        assertEquals(13, sizes.resolveResourceId(ctx));
        assertEquals(65535, sizes.resolveResourceId(null));

        // The third argument preselects a value: 2 selects index 1, "monochrome", and resolves
        // back to 2.
        PrinterSettings.ChoiceList colors = s.createChoiceList(ctx, PrinterSettings.TYPE_COLOR, 2);
        assertEquals(Arrays.asList("color", "monochrome"), colors.labels);
        assertEquals(1, colors.selectedIndex);
        assertEquals(2, colors.resolveResourceId(ctx));

        // An unknown type or missing capabilities give null. A bare ChoiceList reports "error" as
        // its selected text.
        assertNull(s.createChoiceList(ctx, 9));
        assertNull(new PrinterSettings().createChoiceList(ctx, PrinterSettings.TYPE_COLOR));
        assertEquals("error", new PrinterSettings().new ChoiceList(0).getSelectedText());
    }

    @Test
    public void incompleteDataIsRefused() {
        PrinterSettings s = new PrinterSettings();
        // A null XML argument makes either set call fail. Apply fails while configuration is
        // missing, even after the capabilities were accepted.
        assertFalse(s.setCapabilities(null, PrinterStandIn.deviceCapability()));
        assertFalse(s.setConfiguration(PrinterStandIn.configuration(0), null));
        assertFalse(s.applyConfiguration(ctx, 0));
        assertFalse(s.applyCapabilities(ctx, 0));
        assertTrue(s.setCapabilities(PrinterStandIn.printCapability(), PrinterStandIn.deviceCapability()));
        assertFalse(s.applyConfiguration(ctx, 0));

        // the print side parses, the device side does not
        PrinterSettings half = printer();
        half.setIpAddress("127.0.0.1");
        half.setMacAddress(PrinterStandIn.MAC);
        assertTrue(half.setDeviceId(PrinterStandIn.DEVICE_ID));
        // Its pli value is made non-numeric. Saving is then refused although address, MAC and
        // device ID are all present.
        assertFalse(half.setCapabilities(PrinterStandIn.printCapability(), PrinterStandIn.deviceCapability().replace("pli=\"1\"", "pli=\"?\"")));
        assertFalse(half.saveToPreferences(ctx, 0));
    }

    @Test
    public void preferencesKeepThePrinterAndItsSettings() {
        PrinterSettings s = printer();
        assertFalse(s.isComplete());
        assertFalse(s.saveToPreferences(ctx, 0));
        s.setIpAddress("127.0.0.1");
        s.setMacAddress(PrinterStandIn.MAC);
        assertFalse(s.setDeviceId("MFG:Other;CMD:IVEC;"));
        assertFalse(s.setDeviceId("MFG:Canon;CMD:LIPS;"));
        assertTrue(s.setDeviceId(PrinterStandIn.DEVICE_ID + "PDR:3;"));
        assertTrue(s.isComplete());
        assertTrue(s.isPdrSupported());
        // Both targets are saved. saveSettings then rewrites target 1 with 2 in the media position
        // and 65535 elsewhere, and saveIpAddress replaces the stored address.
        assertTrue(s.saveToPreferences(ctx, 1));
        assertTrue(s.saveToPreferences(ctx, 0));
        assertTrue(s.saveSettings(ctx, 1, 65535, 2, 65535, 65535, 65535));
        assertTrue(s.saveIpAddress(ctx, "127.0.0.3"));

        PrinterSettings doc = new PrinterSettings();
        // A new object restores the later address and the model name from preferences, along with
        // the settings of the target it is asked for.
        assertTrue(doc.loadSettingsFromPreferences(ctx, 1));
        assertEquals("127.0.0.3", doc.getIpAddress());
        assertEquals(PrinterStandIn.MODEL, doc.getModelName());
        // target 1 takes letter (PDR 3) and the saved media 2
        assertEquals(1, doc.getSetting(PrinterSettings.TYPE_PAPER_SIZE));
        assertEquals(2, doc.getSetting(PrinterSettings.TYPE_MEDIA));
        PrinterSettings img = new PrinterSettings();
        // Target 0 keeps paper 3 and media 1, untouched by the saveSettings call for target 1.
        // Byte 1 of the MAC is the second colon-separated group, 0x1e.
        assertTrue(img.loadSettingsFromPreferences(ctx, 0));
        assertEquals(3, img.getSetting(PrinterSettings.TYPE_PAPER_SIZE));
        assertEquals(1, img.getSetting(PrinterSettings.TYPE_MEDIA));
        assertEquals("00:1E:8F:12:34:56", img.getMacAddress());
        assertEquals(0x1e, img.getMacAddressBytes()[1]);

        assertTrue(s.setDeviceId(PrinterStandIn.DEVICE_ID + "PDR:7;"));
        assertFalse(s.isPdrSupported());
        // Device-protected storage keeps separate preferences in which nothing was saved, so
        // loading fails.
        assertFalse(new PrinterSettings().loadFromPreferences(RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext()));
    }
}
