/*
 * Prints a sold voucher and a report on the A4 printer and checks the PDF produced. The
 * PrintSpooler shadow replaces PrintManager.print, so the job's document adapter is kept rather
 * than sent to a print service. spooledPdf then drives that adapter through start, layout, write
 * and finish into a temporary file. Before each test the adapter is reset and the A4 choice is
 * stored as type 0.
 */
package app.printing;

import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.calbevio.stockclient.app.Printer.PrinterType;
import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.vend.starbrands.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.nio.file.Files;

import services.web.myLibrary.library.webservices.Rest.StockItem;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@Config(shadows = A4PrinterTest.PrintSpooler.class)
public class A4PrinterTest extends PrintingTestBase {

    /** Android's print spooler: takes the job's document adapter. */
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        /**
         * Volatile because the print may be started off the test thread while await polls this
         * field.
         */
        static volatile PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    @Before
    public void chooseA4() {
        // Cleared so an adapter left by an earlier test cannot satisfy the awaits.
        PrintSpooler.adapter = null;
        choosePrinter(0, PrinterType.STANDARD_A4_PRINTER);
    }

    /** Runs the spooled job as the print service does and returns the document it wrote. */
    private String spooledPdf() throws Exception {
        await(() -> PrintSpooler.adapter != null);
        PrintDocumentAdapter adapter = PrintSpooler.adapter;
        File out = File.createTempFile("spooled", ".pdf");
        boolean[] written = new boolean[1];
        adapter.onStart();
        // A4 media with an empty callback; the null arguments are the old attributes, the
        // cancellation signal and the extras.
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(), null,
                new PrintDocumentAdapter.LayoutResultCallback() {
                }, null);
        // The stream is closed once onWrite returns, and written is checked after onFinish, so the
        // test expects the write to have finished by then.
        try (FileOutputStream spool = new FileOutputStream(out)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, new ParcelFileDescriptor(spool.getFD()), null,
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            written[0] = true;
                        }
                    });
        }
        adapter.onFinish();
        // ISO-8859-1 maps every byte to one character, so the binary parts of the PDF survive the
        // conversion.
        String pdf = text(Files.readAllBytes(out.toPath()));
        assertTrue(written[0]);
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
        return pdf;
    }

    @Test
    public void soldVoucherIsPrintedAsAnA4Pdf() throws Exception {
        loginWithPin();
        StockItem next = nextInStock();

        click(voucherDialog(), R.id.buttonPrint);
        await(() -> PrintSpooler.adapter != null);
        // Checked as soon as the job is spooled: no PDF may be left in external storage.
        String[] shared = Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".pdf"));
        assertTrue("the voucher PDF is kept out of shared storage", shared == null || shared.length == 0);

        String pdf = spooledPdf();
        // Tj is the PDF operator that shows a string, so the PIN and serial number must appear as
        // literal text.
        assertTrue(pdf, pdf.contains("(" + printedPin(next) + ") Tj"));
        assertTrue(pdf, pdf.contains("(" + next.getSerialnumber() + ") Tj"));
    }

    @Test
    public void reportIsPrintedAsAnA4Pdf() throws Exception {
        PrintReportActivity screen = reportScreen();

        screen.findViewById(R.id.print_report_button).performClick();

        // The one line of the report screen carries DZD200.00.
        assertTrue(spooledPdf().contains("DZD200.00"));
    }

    @Test
    public void aDocumentThatCannotBeSpooledReportsTheFailure() throws Exception {
        reportScreen().findViewById(R.id.print_report_button).performClick();
        await(() -> PrintSpooler.adapter != null);
        FileOutputStream spool = new FileOutputStream(File.createTempFile("spooled", ".pdf"));
        // The descriptor is taken and the stream closed, so the adapter gets a file it cannot
        // write to.
        FileDescriptor closed = spool.getFD();
        spool.close();
        String[] failure = new String[1];
        PrintSpooler.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, new ParcelFileDescriptor(closed), null,
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFailed(CharSequence error) {
                        failure[0] = String.valueOf(error);
                    }
                });
        // Checked right after onWrite, so the failure is expected to be reported before it
        // returns.
        assertNotNull(failure[0]);
    }
}
