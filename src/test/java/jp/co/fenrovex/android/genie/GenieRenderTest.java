/*
 * Renders generated PDFs and pictures and checks what reaches the callback: the order of
 * notifications, the size of each decoded JPEG page, page ranges, stop requests and the error
 * codes. startRender returns only after the callbacks have run, so each case reads the Recorder
 * right after it; the last case checks which arguments the constructors refuse.
 */
package jp.co.fenrovex.android.genie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.fenrovex.android.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class GenieRenderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Records the notifications; answers false from page stopAt on. */
    static class Recorder implements NotifyCallback {
        final List<String> events = new ArrayList<>();
        final List<BufferedImage> pages = new ArrayList<>();
        final List<OutputImage> infos = new ArrayList<>();
        int stopAt = Integer.MAX_VALUE;

        @Override
        public Boolean renderNotifyCallback(int notify, int totalPage, int currentPage, ByteBuffer data, Object message) {
            events.add(notify + ":" + currentPage + "/" + totalPage);
            if (notify == GenieDefine.GENIE_NOTIFY_PAGE_FINISH) {
                try {
                    // Copies exactly the bytes remaining from the buffer's current position.
                    byte[] jpeg = new byte[data.remaining()];
                    data.get(jpeg);
                    pages.add(ImageIO.read(new ByteArrayInputStream(jpeg)));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                infos.add((OutputImage) message);
            }
            // With stopAt 2, page 1's notifications answer true and the first one for page 2
            // answers false, which stops the rendering before page 2's data.
            return currentPage < stopAt;
        }
    }

    /**
     * Besides returning the code, checks that getErrorCodes() starts with it.
     */
    private int render(Recorder r, File file, String type, RenderSettings settings) {
        GenieRender genie = new GenieRender(ctx, r, new RenderTarget(file, type), settings);
        int result = genie.startRender();
        assertEquals(result, genie.getErrorCodes()[0]);
        return result;
    }

    @Test
    public void rendersEachPdfPageToJpegOfTheSetSize() throws Exception {
        File pdf = Fixtures.pdf(tmp.newFile("doc.pdf"), 3);
        Recorder r = new Recorder();
        assertEquals(GenieDefine.GENIE_SUCCESS, render(r, pdf, "PDF", new RenderSettings(new Point(600, 800), "")));
        // Each page yields two notifications and the document one more at the end with the last
        // page as current page, so 3 pages give 7 events.
        assertEquals(List.of("32:1/3", "48:1/3", "32:2/3", "48:2/3", "32:3/3", "48:3/3", "64:3/3"), r.events);
        for (BufferedImage page : r.pages) {
            assertEquals(600, page.getWidth());
            assertEquals(800, page.getHeight());
        }
        // The OutputImage of the first page reports the set size and JPEG YCbCr output.
        assertEquals(600, r.infos.get(0).getOutputImageWidth());
        assertEquals(800, r.infos.get(0).getOutputImageHeight());
        assertEquals(GenieDefine.OutputFormat.OUTPUT_JPEG_YCbCr_888, r.infos.get(0).getOutputFormat());
    }

    @Test
    public void pageRangeRendersOnlyItsPages() throws Exception {
        File pdf = Fixtures.pdf(tmp.newFile("doc.pdf"), 4);
        Recorder r = new Recorder();
        // "2,4" picks pages 2 and 4 of the four; the result code is not checked here.
        render(r, pdf, "PDF", new RenderSettings(new Point(200, 300), "2,4"));
        assertEquals(2, r.pages.size());
        // page n has a bar n tenths wide: page 4's bar is wider than page 2's
        assertTrue(dark(r.pages.get(1)) > dark(r.pages.get(0)));
    }

    /**
     * Counts pixels whose low byte, the blue channel, is below 64; a threshold rather than an
     * exact value because JPEG shifts the colors slightly.
     */
    private static int dark(BufferedImage img) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                n += (img.getRGB(x, y) & 0xff) < 64 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void rendersAPng() throws Exception {
        File png = Fixtures.image(tmp.newFile("pic.png"), 40, 20, "png");
        Recorder r = new Recorder();
        // A size of 0 by 0 keeps the picture's own size, 40 by 20.
        assertEquals(GenieDefine.GENIE_SUCCESS, render(r, png, "PNG", new RenderSettings(new Point(0, 0), "")));
        assertEquals(List.of("32:1/1", "48:1/1", "64:1/1"), r.events);
        assertEquals(40, r.pages.get(0).getWidth());
        assertEquals(20, r.pages.get(0).getHeight());
    }

    @Test
    public void errorsComeBackAsCodes() throws Exception {
        // JPEG contents given under the PNG type.
        File notPng = Fixtures.image(tmp.newFile("pic.jpg"), 10, 10, "jpg");
        GenieRender png = new GenieRender(ctx, new Recorder(), new RenderTarget(notPng, "PNG"), null);
        assertEquals(GenieDefine.GENIE_ERROR_RENDERING_FAILED, png.startRender());
        // The array starts with the returned code and ends with the detailed PNG cause.
        assertArrayEquals(new int[] { GenieDefine.GENIE_ERROR_RENDERING_FAILED, 1, GenieDefine.GENIE_ERROR_PNG_CORRUPTED },
                png.getErrorCodes());

        File corrupt = tmp.newFile("bad.pdf");
        Files.write(corrupt.toPath(), "not a pdf".getBytes());
        // The target accepted this file, since it exists and is not empty; the bad contents show
        // only at render time.
        assertEquals(GenieDefine.GENIE_ERROR_RENDERING_FAILED, render(new Recorder(), corrupt, "PDF", null));

        File pdf = Fixtures.pdf(tmp.newFile("doc.pdf"), 3);
        GenieRender missing = new GenieRender(ctx, new Recorder(), new RenderTarget(pdf, "PDF"), null);
        // Deleted after RenderTarget checked it, so only startRender can notice it missing.
        pdf.delete();
        assertEquals(GenieDefine.GENIE_ERROR_INPUTFILE_NOT_FOUND, missing.startRender());

        Recorder stopper = new Recorder();
        stopper.stopAt = 2;
        assertEquals(GenieDefine.GENIE_ABORT_BY_USER,
                render(stopper, Fixtures.pdf(tmp.newFile("doc2.pdf"), 3), "PDF", null));
        // Only page 1's data arrived before the stop.
        assertEquals(1, stopper.pages.size());
    }

    @Test
    public void renderTargetAndSettingsRejectBadArguments() throws Exception {
        File pdf = Fixtures.pdf(tmp.newFile("doc.pdf"), 1);
        // The target refuses a null file, an empty file, a directory, a missing file and an
        // unknown type.
        rejects(() -> new RenderTarget(null, "PDF"));
        rejects(() -> new RenderTarget(tmp.newFile("empty.pdf"), "PDF"));
        rejects(() -> new RenderTarget(tmp.getRoot(), "PDF"));
        rejects(() -> new RenderTarget(new File(tmp.getRoot(), "none.pdf"), "PDF"));
        rejects(() -> new RenderTarget(pdf, "HTML"));
        // Ranges must ascend and be numeric: "3-1" and "2,1" run backwards and "a" names no page.
        rejects(() -> new RenderSettings(new Point(10, 10), "3-1"));
        rejects(() -> new RenderSettings(new Point(10, 10), "2,1"));
        rejects(() -> new RenderSettings(new Point(10, 10), "a"));
        rejects(() -> new RenderSettings(new Point(-1, 10), ""));
        // These format and value pairs, and the six-argument form with 0, are refused.
        rejects(() -> new RenderSettings(GenieDefine.OutputFormat.OUTPUT_RAW_GRAY_8, new Point(10, 10), "", 32));
        rejects(() -> new RenderSettings(GenieDefine.OutputFormat.OUTPUT_JPEG_GRAY_8, new Point(10, 10), "", 7));
        rejects(() -> new RenderSettings(0, new Point(10, 10), "", 5, 0, 32));
        // A null callback is refused when the renderer is built.
        rejects(() -> new GenieRender(ctx, null, new RenderTarget(pdf, "PDF"), null));
        // The accepted counterpart: this eight-argument form with a Rect and the range "1-2,4"
        // must not throw.
        new RenderSettings(GenieDefine.OutputFormat.OUTPUT_JPEG_GRAY_8, new Point(10, 10), new Rect(0, 0, 5, 5),
                GenieDefine.ScaleType.SCALE_TYPE_NONE, false, "1-2,4", false, 64);
    }

    interface Thrower {
        void run() throws Exception;
    }

    private static void rejects(Thrower t) throws Exception {
        try {
            // Only IllegalArgumentException counts as a refusal; any other exception escapes and
            // fails the test.
            t.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
