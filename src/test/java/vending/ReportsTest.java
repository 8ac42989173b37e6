/*
 * Drives the reports tab of the main screen and checks both the report text shown and the request
 * the server received. reports() switches to tab 1 and returns its container, and shownReport
 * opens the PrintReportActivity that the last tap started and reads its text view. Rows are chosen
 * by position: 0 prints the device's stock, 2 takes a number from the keypad, and 4 takes a range
 * picked on the calendar through tapDay.
 */
package vending;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reports tab prints the stock on the device and fetches the server's reports. */
public class ReportsTest extends ScreenTestBase {

    private View reports() {
        selectTab(1);
        return main.findViewById(R.id.container3);
    }

    private String shownReport() {
        // next() picks the started intent for the report activity and open() launches it, so this
        // must follow the tap that starts it.
        PrintReportActivity report = open(next(PrintReportActivity.class));
        return ((TextView) report.findViewById(R.id.report_textview)).getText().toString();
    }

    @Test
    public void deviceStockAndAKeypadReport() throws Exception {
        loginWithPin();
        View reports = reports();
        clickItem(reports, 0);
        assertTrue("the tapped row stays selected", find(reports, RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.isSelected());
        String stock = shownReport();
        // (?s) lets .* cross the report's line breaks, and \s+ accepts any spacing between
        // "Total:" and 34.
        assertTrue(stock, stock.contains("Mobilis 100") && stock.matches("(?s).*Total:\\s+34.*"));

        clickItem(reports, 2); // "Receipt": a number from the keypad
        reports.findViewById(R.id.four).performClick();
        reports.findViewById(R.id.two).performClick();
        reports.findViewById(R.id.btnOk).performClick();
        String receipt = shownReport();
        // The digits tapped on the keypad travel as the request's startdate field.
        assertEquals("42", server.received("report").get(0).get("startdate").getAsString());
        assertTrue(receipt, receipt.contains("Receipt 42"));
    }

    /** The day cells of the month on show, by day of month. */
    private static void tapDay(View calendar, int day) throws Exception {
        // Only cells dated in today's month and year match. Days of the adjoining months, also
        // drawn as cells, are therefore never tapped.
        CalendarDay today = CalendarDay.today();
        for (CheckedTextView cell : cells(calendar)) {
            // getMethod finds public methods only, and setAccessible lets invoke run even when the
            // cell's own class is not public.
            Method date = cell.getClass().getMethod("getDate");
            date.setAccessible(true);
            CalendarDay d = (CalendarDay) date.invoke(cell);
            if (d.getMonth() == today.getMonth() && d.getYear() == today.getYear() && d.getDay() == day) {
                cell.performClick();
                idle();
                return;
            }
        }
        // No match means the day is not in the month on show.
        throw new AssertionError("no cell for day " + day);
    }

    private static List<CheckedTextView> cells(View root) {
        List<CheckedTextView> found = new java.util.ArrayList<>();
        // Walks the tree depth first and collects every CheckedTextView without looking inside it.
        if (root instanceof CheckedTextView) {
            found.add((CheckedTextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(cells(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void aDateRangeMustEndAfterItStarts() throws Exception {
        loginWithPin();
        View reports = reports();
        clickItem(reports, 4); // "Sales by date": a range of days
        // Advances the main looper 100 ms so that work the tap posted with a delay has run before
        // the calendar is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View calendar = reports.findViewById(R.id.calendar);

        tapDay(calendar, 20);
        // Picking day 10 after day 20 makes the start later than the end, which must show the
        // dialog and send no request.
        tapDay(calendar, 10);
        assertEquals("Start date cannot be greater than end date",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        assertTrue(server.received("report").isEmpty());

        tapDay(calendar, 10);
        tapDay(calendar, 20);
        shownReport();
        CalendarDay today = CalendarDay.today();
        // The request writes the month as getMonth() + 1 without zero padding. So day 10 of a
        // month whose getMonth() is 2 is sent as the year followed by "-3-10".
        String month = today.getYear() + "-" + (today.getMonth() + 1) + "-";
        JsonObject asked = server.received("report").get(0);
        assertEquals(month + "10", asked.get("startdate").getAsString());
        assertEquals(month + "20", asked.get("enddate").getAsString());
    }
}
