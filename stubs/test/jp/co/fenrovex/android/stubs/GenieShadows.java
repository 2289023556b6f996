/*
 * The native constructor of RenderSettings is replaced by a counter-issued handle into the shared
 * HANDLES map, and both render shadows look the settings up there. A handle that was deleted or
 * never issued makes nativeRenderPDF report invalid settings and nativeRenderPNG report a
 * corrupted PNG. finishPage handles every page: it scales the page onto a white canvas of the
 * output size (scale type 1 fills it, 2 fits inside it, others keep the size), encodes it as JPEG
 * and passes it with an OutputImage to GenieRender.renderNotifyCallback through reflection. A
 * false or null answer from that callback ends the run with GENIE_ABORT_BY_USER. Page ranges count
 * from one, and range ends past the page count are cut off.
 */
package jp.co.fenrovex.android.stubs;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.fenrovex.android.genie.GenieDefine;
import jp.co.fenrovex.android.genie.GenieRender;
import jp.co.fenrovex.android.genie.OutputImage;
import jp.co.fenrovex.android.genie.RenderSettings;

/**
 * Stand-in for the native renderer library (libgenie), which is not rebuilt: Robolectric shadows
 * of the native methods of RenderSettings and GenieRender. Apache PDFBox draws the PDF pages and
 * javax.imageio reads the PNG and writes the JPEG pages. It takes the page range, the output size
 * and the scale type of the settings; the other settings are kept but not acted on. Registered
 * in src/test/resources/robolectric.properties.
 */
public final class GenieShadows {
    private GenieShadows() {
    }

    /** The arguments of xclNewRenderSettings that the stand-in acts on. */
    static final class Settings {
        int format;
        int resolution;
        int width;
        int height;
        int scaleType;
        String pageRange;
    }

    static final Map<Long, Settings> HANDLES = new ConcurrentHashMap<Long, Settings>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    @Implements(RenderSettings.class)
    public static class ShadowRenderSettings {
        @Implementation
        protected long xclNewRenderSettings(int outputFormat, int outputResolution, int outputWidth, int outputHeight,
                int outputFaceWidth, int outputFaceHeight, int outputFaceX, int outputFaceY, int outputScaleType,
                boolean outputReverseOrder, String pageRange, boolean evenFaceRotate, int reserved, int numLine) {
            Settings s = new Settings();
            s.format = outputFormat;
            s.resolution = outputResolution;
            s.width = outputWidth;
            s.height = outputHeight;
            s.scaleType = outputScaleType;
            s.pageRange = pageRange;
            long handle = NEXT_HANDLE.getAndIncrement();
            HANDLES.put(handle, s);
            return handle;
        }

        @Implementation
        protected void xclDeleteRenderSettings(long context) {
            HANDLES.remove(context);
        }
    }

    @Implements(GenieRender.class)
    public static class ShadowGenieRender {
        @RealObject
        private GenieRender real;

        @Implementation
        protected int[] nativeRenderPDF(String inputFile, long context, String logFilePath) {
            Settings s = HANDLES.get(context);
            if (s == null) {
                return new int[] { GenieDefine.GENIE_ERROR_INVALID_SETTING_PARAMS };
            }
            if (!new File(inputFile).isFile()) {
                return new int[] { GenieDefine.GENIE_ERROR_INPUTFILE_NOT_FOUND };
            }
            try (PDDocument doc = Loader.loadPDF(new File(inputFile))) {
                List<Integer> pages = pages(s.pageRange, doc.getNumberOfPages());
                PDFRenderer renderer = new PDFRenderer(doc);
                for (int i = 0; i < pages.size(); i++) {
                    if (!notify(GenieDefine.GENIE_NOTIFY_PAGE_START, pages.size(), i + 1, null, null)) {
                        return new int[] { GenieDefine.GENIE_ABORT_BY_USER };
                    }
                    BufferedImage page = renderer.renderImageWithDPI(pages.get(i) - 1, s.resolution, ImageType.RGB);
                    if (!finishPage(s, page, pages.size(), i + 1)) {
                        return new int[] { GenieDefine.GENIE_ABORT_BY_USER };
                    }
                }
                notify(GenieDefine.GENIE_NOTIFY_DOCUMENT_FINISH, pages.size(), pages.size(), null, null);
                return new int[] { GenieDefine.GENIE_SUCCESS };
            } catch (IOException e) {
                return new int[] { GenieDefine.GENIE_ERROR_RENDERING_FAILED };
            }
        }

        @Implementation
        protected int nativeRenderPNG(String inputFile, String logFilePath) {
            RenderSettings settings = ReflectionHelpers.getField(real, "renderSettings");
            Settings s = HANDLES.get((Long) ReflectionHelpers.getField(settings, "context"));
            File file = new File(inputFile);
            if (!file.isFile()) {
                return GenieDefine.GENIE_ERROR_INPUTFILE_NOT_FOUND;
            }
            BufferedImage image;
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] magic = new byte[8];
                if (in.read(magic) != 8 || (magic[0] & 0xff) != 0x89 || magic[1] != 'P' || magic[2] != 'N' || magic[3] != 'G') {
                    return GenieDefine.GENIE_ERROR_PNG_CORRUPTED;
                }
                image = ImageIO.read(file);
            } catch (IOException e) {
                image = null;
            }
            if (image == null || s == null) {
                return GenieDefine.GENIE_ERROR_PNG_CORRUPTED;
            }
            try {
                if (!notify(GenieDefine.GENIE_NOTIFY_PAGE_START, 1, 1, null, null) || !finishPage(s, image, 1, 1)) {
                    return GenieDefine.GENIE_ABORT_BY_USER;
                }
            } catch (IOException e) {
                return GenieDefine.GENIE_ERROR_RENDERING_FAILED;
            }
            notify(GenieDefine.GENIE_NOTIFY_DOCUMENT_FINISH, 1, 1, null, null);
            return GenieDefine.GENIE_SUCCESS;
        }

        /** Fits the page to the output size, encodes it as JPEG and hands it on. */
        private boolean finishPage(Settings s, BufferedImage page, int total, int current) throws IOException {
            int w = s.width > 0 ? s.width : page.getWidth();
            int h = s.height > 0 ? s.height : page.getHeight();
            double scale = 1;
            if (s.scaleType == 1) {
                scale = Math.max((double) w / page.getWidth(), (double) h / page.getHeight());
            } else if (s.scaleType == 2) {
                scale = Math.min((double) w / page.getWidth(), (double) h / page.getHeight());
            }
            boolean gray = s.format == 1;
            BufferedImage out = new BufferedImage(w, h, gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            int dw = (int) Math.round(page.getWidth() * scale);
            int dh = (int) Math.round(page.getHeight() * scale);
            g.drawImage(page, (w - dw) / 2, (h - dh) / 2, dw, dh, null);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", jpeg);
            int channels = gray ? 1 : 3;
            OutputImage info = ReflectionHelpers.callConstructor(OutputImage.class,
                    ClassParameter.from(int.class, s.format), ClassParameter.from(int.class, w),
                    ClassParameter.from(int.class, h), ClassParameter.from(int.class, w * channels),
                    ClassParameter.from(int.class, 8), ClassParameter.from(int.class, 8 * channels),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, h - 1));
            return notify(GenieDefine.GENIE_NOTIFY_PAGE_FINISH, total, current, ByteBuffer.wrap(jpeg.toByteArray()), info);
        }

        /** The up-call into GenieRender.renderNotifyCallback that the native renderer makes. */
        private boolean notify(int what, int total, int current, ByteBuffer data, Object message) {
            Boolean answer = ReflectionHelpers.callInstanceMethod(real, "renderNotifyCallback",
                    ClassParameter.from(int.class, what), ClassParameter.from(int.class, total),
                    ClassParameter.from(int.class, current), ClassParameter.from(ByteBuffer.class, data),
                    ClassParameter.from(Object.class, message));
            return answer != null && answer;
        }
    }

    /** The pages of a range such as "1-3,5" that the document has; all of them for an empty range. */
    static List<Integer> pages(String range, int count) {
        List<Integer> out = new ArrayList<Integer>();
        if (range == null || range.isEmpty()) {
            for (int i = 1; i <= count; i++) {
                out.add(i);
            }
            return out;
        }
        for (String part : range.split(",")) {
            String[] ends = part.split("-");
            int from = Integer.parseInt(ends[0]);
            int to = Integer.parseInt(ends[ends.length - 1]);
            for (int i = from; i <= Math.min(to, count); i++) {
                out.add(i);
            }
        }
        return out;
    }
}
