/*
 * Builds input files for the render tests: PDFs whose pages can be told apart by the width of a
 * bar, and small PNG or JPEG pictures. Each method writes the given file and returns it.
 */
package jp.co.fenrovex.android;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/** Small input files made for the tests. */
public final class Fixtures {
    private Fixtures() {
    }

    /** An A4 PDF whose page n holds a black bar n tenths of the page wide. */
    public static File pdf(File file, int pages) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (int n = 1; n <= pages; n++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // The bar spans heights 400 to 500; its width grows with n, so page 5 covers
                    // half the page width and the count of dark pixels rises with the page number.
                    cs.addRect(0, 400, PDRectangle.A4.getWidth() * n / 10, 100);
                    cs.fill();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** An image of w x h, half red; format "png" or "jpg". */
    public static File image(File file, int w, int h, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.RED);
        // Left half red, right half white; w / 2 is integer division, so for an odd w the middle
        // column stays white.
        g.fillRect(0, 0, w / 2, h);
        g.dispose();
        ImageIO.write(img, format, file);
        return file;
    }
}
