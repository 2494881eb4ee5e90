/*
 * Stand-in for the PdfGenerator library (com.uttampanchasara.pdfgenerator, not served by any
 * registry), with the calls the app makes: it lays out the text of the HTML page on pages of the
 * given size, in a bundled Latin font and a Chinese font of the device for what that lacks, and
 * writes the PDF with PdfBox-Android (a served package).
 */
package com.uttampanchasara.pdfgenerator;

import android.content.Context;
import android.print.PrintAttributes;

import androidx.core.text.HtmlCompat;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreatePdf {
    private static final float MARGIN = 50f;
    private static final float FONT_SIZE = 12f;
    private static final float LEADING = 18f;
    /** TrueType fonts of the device that hold Chinese glyphs, in its fonts folder. */
    private static final String[] DEVICE_FONTS = {"DroidSansFallbackFull.ttf", "DroidSansFallback.ttf"};

    private final Context context;
    private String fileName;
    private PrintAttributes.MediaSize pageSize = PrintAttributes.MediaSize.ISO_A4;
    private String html;
    private String directory;
    private PdfCallbackListener callback;

    public interface PdfCallbackListener {
        void onFailure(String errMsg);

        void onSuccess(String filePath);
    }

    public CreatePdf(Context context) {
        this.context = context;
    }

    /** The file's name, without ".pdf"; also the document's title. */
    public CreatePdf setPdfName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** The print option, which the app turns off: this stand-in only writes the file. */
    public CreatePdf openPrintDialog(boolean open) {
        return this;
    }

    /** The base URL of the page's links and images, which the app leaves out: this stand-in lays out the text only. */
    public CreatePdf setContentBaseUrl(String baseUrl) {
        return this;
    }

    public CreatePdf setPageSize(PrintAttributes.MediaSize pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CreatePdf setContent(String html) {
        this.html = html;
        return this;
    }

    /** The folder the file is written to (made when missing). */
    public CreatePdf setFilePath(String directory) {
        this.directory = directory;
        return this;
    }

    public CreatePdf setCallbackListener(PdfCallbackListener callback) {
        this.callback = callback;
        return this;
    }

    /** Writes the PDF, then calls back with its path or with the error. */
    public void create() {
        File file = new File(directory, fileName + ".pdf");
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            PDFBoxResourceLoader.init(context.getApplicationContext());
            List<PDFont> fonts = loadFonts(document);
            float width = pageSize.getWidthMils() * 72 / 1000f;
            float height = pageSize.getHeightMils() * 72 / 1000f;
            String text = HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
            List<String> lines = new ArrayList<>();
            for (String paragraph : text.replace("\uFFFC", "").split("\n", -1)) {
                wrap(paragraph, fonts, width - 2 * MARGIN, lines);
            }
            PDPageContentStream stream = null;
            float y = 0;
            for (String line : lines) {
                if (stream == null || y < MARGIN) {
                    if (stream != null) {
                        stream.endText();
                        stream.close();
                    }
                    PDPage page = new PDPage(new PDRectangle(width, height));
                    document.addPage(page);
                    stream = new PDPageContentStream(document, page);
                    stream.beginText();
                    stream.setLeading(LEADING);
                    y = height - MARGIN - FONT_SIZE;
                    stream.newLineAtOffset(MARGIN, y);
                }
                showLine(stream, fonts, line);
                stream.newLine();
                y -= LEADING;
            }
            stream.endText();
            stream.close();
            document.getDocumentInformation().setTitle(fileName);
            document.save(file);
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(file.getAbsolutePath());
        }
    }

    private List<PDFont> loadFonts(PDDocument document) throws IOException {
        List<PDFont> fonts = new ArrayList<>();
        try (InputStream in = context.getAssets().open("com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
            fonts.add(PDType0Font.load(document, in));
        }
        // Robolectric's device keeps its fonts in the folder that this property names
        String fontDir = System.getProperty("robolectric.nativeruntime.fontdir", "/system/fonts/");
        for (String name : DEVICE_FONTS) {
            if (new File(fontDir, name).isFile()) {
                fonts.add(PDType0Font.load(document, new File(fontDir, name)));
                break;
            }
        }
        return fonts;
    }

    /** The first of the fonts that has the character, or null. */
    private static PDFont fontFor(List<PDFont> fonts, String ch) {
        for (PDFont font : fonts) {
            try {
                font.encode(ch);
                return font;
            } catch (IllegalArgumentException | IOException e) {
                // not in this font
            }
        }
        return null;
    }

    /** The text's characters, one code point each. */
    private static List<String> characters(String text) {
        List<String> characters = new ArrayList<>();
        text.codePoints().forEach(codePoint -> characters.add(new String(Character.toChars(codePoint))));
        return characters;
    }

    private static float width(List<PDFont> fonts, String text) throws IOException {
        float width = 0;
        for (String ch : characters(text)) {
            width += fontFor(fonts, ch).getStringWidth(ch) / 1000 * FONT_SIZE;
        }
        return width;
    }

    /** Shows the line, each character in the first font that has it. */
    private static void showLine(PDPageContentStream stream, List<PDFont> fonts, String line) throws IOException {
        for (String ch : characters(line)) {
            stream.setFont(fontFor(fonts, ch), FONT_SIZE);
            stream.showText(ch);
        }
    }

    /** Breaks the paragraph into lines of at most maxWidth, at a space where there is one; a character the fonts lack becomes '?'. */
    private static void wrap(String paragraph, List<PDFont> fonts, float maxWidth, List<String> lines) throws IOException {
        StringBuilder line = new StringBuilder();
        float lineWidth = 0;
        for (String ch : characters(paragraph)) {
            PDFont font = fontFor(fonts, ch);
            if (font == null) {
                ch = "?";
                font = fontFor(fonts, ch);
            }
            float charWidth = font.getStringWidth(ch) / 1000 * FONT_SIZE;
            if (lineWidth + charWidth > maxWidth && line.length() > 0) {
                int space = line.lastIndexOf(" ");
                String rest = space > 0 ? line.substring(space + 1) : "";
                lines.add(space > 0 ? line.substring(0, space) : line.toString());
                line = new StringBuilder(rest);
                lineWidth = width(fonts, rest);
            }
            line.append(ch);
            lineWidth += charWidth;
        }
        lines.add(line.toString());
    }
}
