// Stand-in for the PDF writer library the A4 printer used (Android PDF Writer, not served).
package crl.android.pdfwriter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes a PDF 1.4 document of equal-sized pages holding text in the standard Type1 fonts and RGB
 * images. Coordinates are points from the bottom-left corner of the page; an image's bottom-left
 * corner goes at the given point, one point per pixel. The document comes back as a string of
 * chars 0-255, one per byte (write it as ISO-8859-1).
 */
public class PDFWriter {
    private final int width;
    private final int height;
    private final List<StringBuilder> pages = new ArrayList<>();
    private final Map<String, String> fonts = new LinkedHashMap<>();
    private final List<String> images = new ArrayList<>();
    private String currentFont;

    public PDFWriter(int width, int height) {
        this.width = width;
        this.height = height;
        pages.add(new StringBuilder());
        setFont("Type1", "Helvetica");
    }

    /** Later text uses this font; subtype is the PDF font subtype, e.g. Type1 with Times-Bold. */
    public void setFont(String subtype, String baseFont) {
        String key = subtype + "/" + baseFont;
        if (!fonts.containsKey(key)) {
            fonts.put(key, "F" + (fonts.size() + 1));
        }
        currentFont = fonts.get(key);
    }

    public void addText(int x, int y, int size, String text) {
        page().append("BT /").append(currentFont).append(' ').append(size).append(" Tf ")
                .append(x).append(' ').append(y).append(" Td (").append(escape(text)).append(") Tj ET\n");
    }

    public void addImage(int x, int y, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        StringBuilder rgb = new StringBuilder(w * h * 3);
        for (int pixel : pixels) {
            int alpha = Color.alpha(pixel);
            rgb.append(blend(Color.red(pixel), alpha)).append(blend(Color.green(pixel), alpha)).append(blend(Color.blue(pixel), alpha));
        }
        String name = "Im" + (images.size() + 1);
        images.add("<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Length " + rgb.length() + " >>\nstream\n" + rgb + "\nendstream");
        page().append("q ").append(w).append(" 0 0 ").append(h).append(' ').append(x).append(' ').append(y)
                .append(" cm /").append(name).append(" Do Q\n");
    }

    public void newPage() {
        pages.add(new StringBuilder());
    }

    public String asString() {
        List<String> objects = new ArrayList<>();
        int firstPage = 3;
        int firstFont = firstPage + pages.size() * 2;
        int firstImage = firstFont + fonts.size();
        int resources = firstImage + images.size();

        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(firstPage + i * 2).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>");
        for (int i = 0; i < pages.size(); i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources "
                    + resources + " 0 R /Contents " + (firstPage + i * 2 + 1) + " 0 R >>");
            String content = pages.get(i).toString();
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
        }
        StringBuilder fontRefs = new StringBuilder();
        int n = firstFont;
        for (Map.Entry<String, String> font : fonts.entrySet()) {
            String[] parts = font.getKey().split("/", 2);
            objects.add("<< /Type /Font /Subtype /" + parts[0] + " /BaseFont /" + parts[1] + " /Encoding /WinAnsiEncoding >>");
            fontRefs.append('/').append(font.getValue()).append(' ').append(n++).append(" 0 R ");
        }
        StringBuilder imageRefs = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            objects.add(images.get(i));
            imageRefs.append("/Im").append(i + 1).append(' ').append(firstImage + i).append(" 0 R ");
        }
        objects.add("<< /ProcSet [/PDF /Text /ImageC] /Font << " + fontRefs + ">> /XObject << " + imageRefs + ">> >>");

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }

    private StringBuilder page() {
        return pages.get(pages.size() - 1);
    }

    private static char blend(int channel, int alpha) {
        return (char) ((channel * alpha + 255 * (255 - alpha)) / 255);
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n' || c == '\r') {
                sb.append(' ');
            } else {
                sb.append(c > 0xFF ? '?' : c);
            }
        }
        return sb.toString();
    }
}
