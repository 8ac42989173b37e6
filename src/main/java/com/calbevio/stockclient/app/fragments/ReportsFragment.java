/*
 * Lists report tabs and turns the one the user picks into a printed report. onCreateView loads the
 * tabs from the controller, and setupTabs, run from onActivityCreated after the views exist, puts
 * a locally built tab at index 0 that prints stock counts from the local database. Other tabs, by
 * their F1Type, either fetch at once or first show a keypad, a text field or a calendar to collect
 * a value. fetchReport logs in to the server, requests the report, reads its text from shared
 * preferences and hands it to printReport, which formats it and opens PrintReportActivity. The
 * listeners share startValue, endValue, reportId and selectedTabIndex, which must be set before
 * the fetch they feed, and "0" stands for an absent value.
 */
package com.calbevio.stockclient.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.stockclient.app.custom.ShadyButton;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import app.ui.adapters.ReportsAdapter;
import app.sales.ItemListener;
import listeners.OnOpenSubFragmentListener;
import utils.KeyboardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.ReportResult;
import services.web.myLibrary.library.webservices.SharedDefinitions.ReportsTab;

/**
 * The controller, baseApiUrl, showToast and showAlertDialog used below are inherited, not declared
 * here; the fragment registers itself as the click listener for the keypad and form buttons.
 */
public class ReportsFragment extends BasePrintFragment implements View.OnClickListener
{

    /**
     * Free-text field shown for tabs whose F1Type is 2; its trimmed text becomes the start value
     * of the request.
     */
    private EditText inputString;
    /**
     * Shows digits typed on the keypad; its Paint is also what measureTextWidth uses to line up
     * the stock report columns, so it must be bound before a report is built.
     */
    private TextView inputDisplay;
    /**
     * Prompts for a start, end or single date and, after a range is picked, shows the formatted
     * range.
     */
    private TextView dateDisplay;
    private ProgressDialog progressDialog;
    private RecyclerView tabsRecyclerView;
    /**
     * The hosting activity, captured in onAttach; asked to refresh the balance when the server
     * returns stock during login.
     */
    private OnOpenSubFragmentListener subFragmentListener;
    private RecyclerView.LayoutManager layoutManager;
    private ReportsAdapter tabsAdapter;
    /**
     * Report tabs from the controller, with a local tab inserted at index 0 by setupTabs, so
     * server tabs sit one position later than in the list the controller returned.
     */
    private ArrayList<ReportsTab> tabs;
    /**
     * At most one of these three input panels is meant to be visible; while one is up the tab list
     * is hidden, and the request and cancel paths show the list again.
     */
    private RelativeLayout keyPadView;
    private RelativeLayout calendarView;
    private RelativeLayout stringView;
    /**
     * startDay is set on every date tap and is the lower bound the range listener checks endDay
     * against.
     */
    private CalendarDay startDay, endDay;
    /**
     * Request arguments, where "0" means not given. Dates are sent as year-month-day with a
     * 1-based, unpadded month and day, and keypad digits are mirrored into startValue by
     * appendDigit.
     */
    private String startValue  , endValue;
    /**
     * Position in tabs counting the local tab; isDateRangeTab reads this field, so it must be
     * updated before showTab runs.
     */
    private int selectedTabIndex;
    private ShadyButton buttonDel, buttonOk, buttonCancelString,
            buttonOne, buttonTwo, buttonThree,
            buttonFour, buttonFive, buttonSix,
            buttonSeven, buttonEight, buttonNine,
            buttonZero, buttonCancel, buttonOkString;
    /**
     * Divider placed between the header, the item rows and the total in the stock report.
     */
    private final  String separator = "\n----------------------------------------\n";
    /**
     * Server id of the report to fetch; set from the first server tab at creation and from the tab
     * chosen later.
     */
    private int reportId;
    /**
     * Loaded from resources in onCreateView; names the local tab and is the analytics report name
     * for the stock report.
     */
    private String title = "";
    /**
     * Last report text read from shared preferences after a successful request.
     */
    private String reportString;
    private MaterialCalendarView calendar;
    /**
     * Name of the chosen server tab with spaces turned into underscores, sent as the analytics
     * report name.
     */
    private String reportName = "";

//constructor
    public ReportsFragment()
    {


    //endconstructor
}


    /**
     * Switches the screen to the input the tab needs, setting the calendar mode first so the
     * calendar panel opens in the right mode; the parameter indexes tabs, but the date-range check
     * uses the selectedTabIndex field.
     */
    private void showTab(int selectedTabIndex){
        // Past the end of the list there is no tab to show, so only the panels are closed.
        if (selectedTabIndex >= tabs.size()){
            hideInputPanels();
            return;
        }//endif

        ReportsTab selectedTab = tabs.get(selectedTabIndex);

        // isDateRangeTab throws rather than returning false for an out-of-range index; that case
        // leaves the screen as it is.
        boolean dateRange = false;
        try{
            dateRange = isDateRangeTab();
        } catch (IndexOutOfBoundsException ex){
            return;
        }//endtry

        // A tab is a range tab only when both its F1Type and F2Type are 3; all others pick one
        // date.
        if(dateRange) calendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        else calendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);


        // F1Type picks the input: 0 none, 1 keypad, 2 text, 3 calendar; any other value just
        // closes the panels without fetching.
        int type = selectedTab.getF1Type();
        reportId  = selectedTab.getRid();
        switch (type)
        {
            case 0: // none
                hideInputPanels();
                // No input is needed, so both arguments go as "0" and the request starts at once.
                fetchReport(reportId, "0", "0");
                break;
            // The keypad keeps whatever digits inputDisplay already holds; only the request values
            // are reset.
            case 1: // key pad
                tabsRecyclerView.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                keyPadView.setVisibility(View.VISIBLE);
                stringView.setVisibility(View.GONE);
                startValue = "0";
                endValue = "0";

                break;
            // Text input: the field is emptied and focused, and any earlier calendar choice is
            // cleared.
            case 2:
                tabsRecyclerView.setVisibility(View.GONE);
                keyPadView.setVisibility(View.GONE);
                stringView.setVisibility(View.VISIBLE);
                inputString.setText("");
                inputString.requestFocus();

                    calendar.clearSelection();
                    startValue = "0";
                    endValue = "0";
                    break;
            // Calendar input: the keypad display and calendar selection are cleared so an earlier
            // choice does not carry into this request.
            case 3:
                tabsRecyclerView.setVisibility(View.GONE);
                keyPadView.setVisibility(View.GONE);
                stringView.setVisibility(View.GONE);
                    inputDisplay.setText("");
                    calendarView.setVisibility(View.VISIBLE);


                // A range tab asks for its start date first; the end-date prompt follows after the
                // first tap.
                String text = (dateRange) ? getString(R.string.calender_report_start_date) : getString(R.string.calender_report_a_date);

                    dateDisplay.setText(text);
                    calendar.clearSelection();
                    startValue = "0";
                    endValue = "0";
                    break;
            default:
                hideInputPanels();
                break;

        }//endswitch
    }//endshowtab


    // English ordinal suffix (st, nd, rd, th) for a number
    public static String getOrdinalSuffix(int value)
    {
        // hunRem minus tenRem is the tens digit times ten, so a difference of 10 means the tens
        // digit is 1 and the teens take "th": 112 gives 12 - 2 = 10, so "th", while 22 gives 20,
        // so its last digit picks "nd".
        int hunRem = value % 100;
        int tenRem = value % 10;
        if (hunRem - tenRem == 10){
            return "th";
        }//endif

        // A negative input keeps a negative remainder in Java, so -1 falls to the default "th".
        switch (tenRem){
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:return "th";
        }//endswitch
    }//endgetordinalsuffix

    /**
     * Sends a report to the print screen. With usingCustomDevice true the reportString argument is
     * ignored and the local stock report is built instead; otherwise the given text is used. Both
     * paths log a print_report analytics event when attached and pass the text through
     * Controller.ReportPrintFormat before printing.
     */
    public void printReport(boolean usingCustomDevice, String reportString)
    {
        if (usingCustomDevice){
            Activity activity = getActivity();
            if (activity != null){
                StockClientApplication application = (StockClientApplication) activity.getApplication();
                FirebaseAnalytics analytics = application.getAnalytics();
                Bundle params = new Bundle();
                // Spaces become underscores in the analytics name, matching what setupTabs does
                // for reportName.
                params.putString("report_name", title.replaceAll(" ", "_"));
                params.putString("method", "On Screen");
                analytics.logEvent("print_report", params);
            }//endif

            reportString = buildPrintableReport();
        }
        else {
            Activity activity = getActivity();
            if (activity != null){
                StockClientApplication application = (StockClientApplication) activity.getApplication();
                FirebaseAnalytics analytics = application.getAnalytics();
                Bundle params = new Bundle();
                params.putString("report_name", reportName);
                params.putString("method", "On Screen");
                analytics.logEvent("print_report", params);
            }//endif
        }//endif
        // Formatting runs even when detached; startPrintActivity then does nothing without an
        // activity.
        reportString = Controller.getInstance().ReportPrintFormat(reportString);

        startPrintActivity(reportString);
    }//endprintreport


    /**
     * Used for the local tab at index 0.
     */
    public void printCurrentReport()
    {
        printReport(true, null);
    }//endprintcurrentreport



    /**
     * Builds the stock-on-device report as plain text: merchant name, print date and time, device
     * name, app version, then one row per product with its stock quantity and a closing total.
     * Columns are aligned by measuring rendered widths with inputDisplay's Paint rather than by
     * counting characters.
     */
    private String buildPrintableReport() {

        Activity activity =getActivity();
        // Without an activity there is no context for the controller or database, so the report is
        // empty.
        if (activity == null) return "";

        String businessName = Controller.getInstance().getMerchantName(activity);

        StringBuilder reportString = new StringBuilder();
        reportString.append(businessName).append("\n\n");

        // Two-digit month, day and year, then a 12-hour time with an AM/PM marker, in the default
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        Date now = new Date();
        String printDate = dateFormat.format(now) + " " + timeFormat.format(now) + " \n\n";
        reportString.append(printDate);

        int totalStock = 0;



            // If the package lookup fails, the device name may already be written, but the version
            // and first separator are skipped and the report continues.
            try{
                reportString.append(controller.getDeviceName(activity)).append("\n\n");
                reportString.append(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
                reportString.append(separator);
            }catch (PackageManager.NameNotFoundException e){
            }



            reportString.append(getResources().getString(R.string.stockOnDevice));
            reportString.append("\n\n"); // blank line
            String desc = "Description";
            StringBuilder printString = new StringBuilder();
            printString.append(desc);
            reportString.append(desc);
            // widen the header; its measured width sets where the quantity column starts
            for (int i = 0; i < 15; i++) {
                reportString.append(" ");
                printString.append("j");
            }//nextloop

            // Width in pixels, not characters; each space added to a row is matched by one "j" in
            // its measured copy, so the width of "j" sets how far each added space is taken to
            // move the column.
            int startIndex = measureTextWidth(printString.toString());


            reportString.append("Qty\n\n"); //  blank line

            List<Product> items = DBManager.getInstance(getActivity()).getProducts();
            // With no products, only the header, the separator and a total of 0 are printed.
            if(!items.isEmpty()){
                for(Product item: items){
                    String withProdName = item.getName();
                    StringBuilder desStringBuilder = new StringBuilder();
                    reportString.append(withProdName);
                    // Names of six characters or fewer get three extra spaces that the measured
                    // copy does not include, so their quantity lands three spaces further right.
                    if (withProdName.length() <= 6) {
                        reportString.append(" ");
                        reportString.append(" ");
                        reportString.append(" ");
                    }//endif


                    // The measured copy starts as the bare name; a name already as wide as
                    // startIndex gets no padding, so its quantity follows it directly.
                    desStringBuilder.append(withProdName);


                    // pad with spaces until the name reaches the quantity column
                    while (measureTextWidth(desStringBuilder.toString()) < startIndex) {
                        reportString.append(" ");
                        desStringBuilder.append("j");
                    }//nextloop

                    int stockqty = DBManager.getInstance(getActivity()).getStockQty(item.getPid());
                    reportString.append(stockqty).append("\n");
                    // Running total of every listed product's stock, printed after the separator.
                    totalStock += stockqty;
                    reportString.append("\n");
                }//nextloop
            }//endif

            reportString.append(separator);

        reportString.append("\n");
        // The label is padded like a short product name, three spaces plus measured padding, so
        // the total lands in the quantity column.
        String totalLabel = "Total:";
        reportString.append("Total:");
        reportString.append(" ");
        reportString.append(" ");
        reportString.append(" ");


        StringBuilder starttStringBuilder = new StringBuilder();
        starttStringBuilder.append(totalLabel);


        // pad with spaces until the label reaches the quantity column
        while (measureTextWidth(starttStringBuilder.toString()) < startIndex) {
            reportString.append(" ");
            starttStringBuilder.append("j");
        }//nextloop

        reportString.append(totalStock);

        return reportString.toString();

    }//end method






    /**
     * Logs in to the server, then, inside the login callback, requests report reportId with the
     * given start and end values. The report text is not taken from the response object but read
     * from shared preferences under "REPORT STRING", and it is printed when found. Success,
     * failure and an exception while starting the request all return the screen to the tab list.
     */
    private void fetchReport(int reportId, String start, String end)
    {
        try{
            // The value stored under "KEY_IMEI" identifies the device at login.
            String deviceImei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
            controller.ServerLogin(getActivity(),
                    deviceImei, new ServerLoginCallback() {
                        @Override
                        public void startingServerLogin() {
                            // The dialog cannot be cancelled by the user; it is dismissed on
                            // failure, or on success when report text was found.
                            showProgress(true);
                        }

                        @Override
                        public void serverLoginComplete(boolean initialized, String strTokenEvent, LoginResult result) {
                            try{
                                // The report is requested whatever the initialized flag says; it
                                // uses the inherited baseApiUrl, while login uses the
                                // base_vend_api_url string resource.
                                controller.getReportV1(getActivity(), reportId, start, end, baseApiUrl, new DefaultRequestCallback<ReportResult, String>() {

                                    @Override
                                    public void requestSuccess(ReportResult response) {
                                    // A screen left meanwhile shows nothing.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                                        // open the shared preferences
                                    SharedPreferences prefs =  getActivity().getSharedPreferences("MyPrefs",
                                        Context.MODE_PRIVATE);

                                    // read the report string from shared preferences
                                    reportString = prefs.getString("REPORT STRING", null);

                                    // A missing preference means nothing is printed, but the
                                    // panels below are still reset.
                                    if (reportString != null) {
                                        showProgress(false);
                                        printReport(false, reportString);
                                            }

                                        // Returns from any input panel to the tab list.
                                        inputDisplay.setText("");
                                        calendarView.setVisibility(View.GONE);
                                        keyPadView.setVisibility(View.GONE);
                                        tabsRecyclerView.setVisibility(View.VISIBLE);
                                        stringView.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void requestFailed(String failString)
                                    {
                                                        // The fragment may have left its activity while the
                                                        // request ran; without one, the toast and view work
                                                        // are skipped.
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        showProgress(false);
                                                        showToast(getActivity(), failString);
                                                        inputDisplay.setText("");
                                                        calendarView.setVisibility(View.GONE);
                                                        keyPadView.setVisibility(View.GONE);
                                                        tabsRecyclerView.setVisibility(View.VISIBLE);
                                                        stringView.setVisibility(View.GONE);
                                    }
                                });
                            }catch (Exception e){
                                    // An exception while starting the request restores the tab
                                    // list and logs the stack trace.
                                    calendarView.setVisibility(View.GONE);
                                    keyPadView.setVisibility(View.GONE);
                                    tabsRecyclerView.setVisibility(View.VISIBLE);
                                    stringView.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                                }


                        @Override
                        public void serverLoginReturnStock(final String msg)
                        {
                            // Posts to the main looper so the toast and the listener call run on
                            // the UI thread, whichever thread delivers this callback.
                            Handler myHandler = new Handler(Looper.getMainLooper());
                            myHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Activity activity =getActivity();
                                    if (activity != null)
                                    {
                                        showToast(getActivity(), msg);
                                        // Asks the host to refresh the balance after showing the
                                        // stock message.
                                        if (subFragmentListener != null)
                                        {
                                            subFragmentListener.onBalanceUpdateRequested();
                                        }//endif
                                    }//endif
                                }//end run
                            });//end myHandler
                        }//endserverLoginReturnStock method
                    }, getString(R.string.base_vend_api_url), ((StockClientApplication) getActivity().getApplication()).getAnalytics());

        }catch (Exception e)
        {
            e.printStackTrace();
        }//endtry

    }//endfetchreport

    /**
     * Pixel width of the smallest rectangle enclosing value as drawn with inputDisplay's Paint, so
     * inputDisplay must already be bound.
     */
    private int measureTextWidth(String value) {
        Rect rect = new Rect();
        Paint paint = inputDisplay.getPaint();
        paint.getTextBounds(value, 0, value.length(), rect);
        return rect.width();
    }//endmethod

    /**
     * Closes all input panels and resets the request values, but leaves the tab list's visibility
     * alone, so callers show it separately when needed.
     */
    private void hideInputPanels(){
        calendarView.setVisibility(View.GONE);
        keyPadView.setVisibility(View.GONE);
        stringView.setVisibility(View.GONE);
        startValue = "0";
        endValue = "0";
    }//endhideinputpanels



    /**
     * True only for a server tab whose F1Type and F2Type are both 3. Index 0 (the local tab) and
     * negatives return false; an index past the end throws IndexOutOfBoundsException, which the
     * callers catch and treat as nothing to do.
     */
    private boolean isDateRangeTab() {

        if (selectedTabIndex <= 0) return false;


        if (selectedTabIndex >= tabs.size()){
            throw new IndexOutOfBoundsException("IndexOutOfBound");
        }//endif

        ReportsTab selectedTab = tabs.get(selectedTabIndex);
        return selectedTab.getF1Type() == 3 && selectedTab.getF2Type() == 3;
    }//endisdaterangetab




    /**
     * Appends the digit to the text shown and stores the result in startValue too; "12" plus "3"
     * shows "123" and sets startValue to "123". btnOk later reads the display, not startValue.
     */
    private void appendDigit(TextView display, String digit){
        CharSequence displayed = display.getText();
        display.setText(startValue = displayed.toString() + digit);
    }//endappenddigit

    /**
     * Passes the formatted text to PrintReportActivity under the "reportContents" extra; does
     * nothing when detached.
     */
    private void startPrintActivity(String reportString) {

        Activity activity = getActivity();
        if (activity != null) {
            Bundle bundle = new Bundle();
            String reportContents = reportString;
            bundle.putString("reportContents", reportContents);
            Intent printIntent = new Intent(getActivity(), PrintReportActivity.class);
            printIntent.putExtras(bundle);
            getActivity().startActivity(printIntent);
        }//endif
    }//end


    /**
     * Skips buttons the layout lacks, so a null from findViewById does not stop setup.
     */
    private void bindClickListener(Button button){
        if (button == null) return;
        button.setOnClickListener(this);
    }//endbindclick

    /**
     * Prepends the local tab, wires tab selection and installs a back-key handler on the root
     * view. It must run after onCreateView because it uses tabsRecyclerView, tabs and getView(),
     * and each call inserts another local tab.
     */
    private void setupTabs() {

        if (tabsRecyclerView == null) return;

        ReportsTab tabsObject1 = new ReportsTab();
        // The local tab has only a name set; the index 0 branch below does not read its id or
        // types.
        tabsObject1.setName(title);
        tabs.add(0, tabsObject1);
        tabsAdapter = new ReportsAdapter(tabs, new ItemListener<ReportsTab>()
        {
            @Override
            public void onItemSelected(ReportsTab what, int index)
            {

                selectedTabIndex = index;
                // Index 0 is the local stock report: the panels close and it prints at once,
                // without a server request.
                if (index == 0)
                {
                    calendarView.setVisibility(View.GONE);
                    keyPadView.setVisibility(View.GONE);
                    stringView.setVisibility(View.GONE);
                    startValue = "0";
                    endValue = "0";
                    printCurrentReport();
                }//endif
                else
                {
                    // Guards against an adapter index past the end of the list.
                    if (index >= tabs.size()) return;
                    ReportsTab tab = tabs.get(index);
                    reportName = tab.getName().replaceAll(" ","_");
                    showTab(index);
                    // Set again after showTab, which has already set it and, for type 0, already
                    // fetched with it.
                    reportId = tab.getRid();
                }//endif

            }//endonitemselected
        });//endtabsadapter

        layoutManager = new LinearLayoutManager(getActivity());


        tabsRecyclerView.setLayoutManager(layoutManager);
        tabsRecyclerView.setAdapter(tabsAdapter);
        tabsRecyclerView.setHasFixedSize(true);
        // The root view must be focusable and focused to receive the key events handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {

                    // Back closes only the calendar and shows the list; the keypad and text panels
                    // are not handled here, and returning false leaves back to its default
                    // handling.
                    if(calendarView.getVisibility() == View.VISIBLE){
                        calendarView.setVisibility(View.GONE);
                        stringView.setVisibility(View.GONE);
                        tabsRecyclerView.setVisibility(View.VISIBLE);
                        return true;
                    }

                }

                return false;
            }

        });



    }//endsetuptabs

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Tabs are set up here rather than in onCreateView because setupTabs calls getView(),
        // which only returns the view after onCreateView has returned it.
        setupTabs();

    }//endonactivitycreated


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnOpenSubFragmentListener; any other context fails with a
        // RuntimeException at attach time.
        if (context instanceof OnOpenSubFragmentListener) {
            subFragmentListener = (OnOpenSubFragmentListener) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement OnOpenSubFragmentListener");
        }//endif
    }//endonattach

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // Inflated without a container; the fragment framework attaches the returned view itself.
        RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.fragment_main_reports_layout, null);

        // title must be read before setupTabs names the local tab with it.
        title = getString(R.string.reportsfragmenttitle);
        //key pad view stuff
        dateDisplay =  (TextView) parent.findViewById(R.id.date_display);
        inputDisplay = parent.findViewById(R.id.inputDisplay);
        stringView = parent.findViewById(R.id.stringView);
        tabsRecyclerView = parent.findViewById(R.id.recyclerView);
        inputString = parent.findViewById(R.id.inputDisplayString);
        buttonOne = parent.findViewById(R.id.one);
        buttonTwo = parent.findViewById(R.id.two);
        buttonThree = parent.findViewById(R.id.three);
        buttonFour = parent.findViewById(R.id.four);
        buttonFive = parent.findViewById(R.id.five);
        buttonSix = parent.findViewById(R.id.six);
        buttonSeven = parent.findViewById(R.id.seven);
        buttonEight = parent.findViewById(R.id.eight);
        buttonNine = parent.findViewById(R.id.nine);
        buttonZero = parent.findViewById(R.id.zero);
        buttonCancel = parent.findViewById(R.id.cancel);
        buttonDel = parent.findViewById(R.id.del);
        buttonOk = parent.findViewById(R.id.btnOk);
        buttonCancelString = parent.findViewById(R.id.btnCancel);
        buttonOkString = parent.findViewById(R.id.btnOkString);
        //bind click
        bindClickListener(buttonOne);
        bindClickListener(buttonTwo);
        bindClickListener(buttonThree);
        bindClickListener(buttonFour);
        bindClickListener(buttonFive);
        bindClickListener(buttonSix);
        bindClickListener(buttonSeven);
        bindClickListener(buttonEight);
        bindClickListener(buttonNine);
        bindClickListener(buttonZero);
        bindClickListener(buttonCancel);
        bindClickListener(buttonDel);
        bindClickListener(buttonOk);
        bindClickListener(buttonCancelString);
        bindClickListener(buttonOkString);
        // date view stuff bind click
        calendar =  parent.findViewById(R.id.calendar);

        // Date listeners are attached only when the layout has a calendar.
        if(calendar != null){
            calendar.setOnDateChangedListener(new OnDateSelectedListener()
            {
                @Override
                public void onDateSelected(MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected)
                {
                    // Every call of this listener replaces startDay and startValue with the tapped
                    // date.
                    calendar.setDateSelected(date, true);
                            startDay = date;
                            // CalendarDay months count from 0, so day 5 of month index 2 in year Y
                            // is sent as "Y-3-5".
                            startValue = date.getYear()+"-"+(date.getMonth() + 1) +"-"+date.getDay();

                    boolean dateRange = false;
                    try{
                        dateRange = isDateRangeTab();
                    } catch (IndexOutOfBoundsException ex){
                        return;
                    }

                    // A range tab waits for the end date, and the range listener sends the
                    // request.
                    if(dateRange) {
                        String text = getString(R.string.calender_report_end_date);
                        dateDisplay.setText(text);

                    } else{

                                // A single-date tab sends the date as the start; endValue still
                                // holds "0" from when the tab was opened.
                                fetchReport(reportId, startValue, endValue);

                    }//endif

                                }
                            });//end instance

                        calendar.setOnRangeSelectedListener(new OnRangeSelectedListener()
                        {
                            @Override
                            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates)
                            {
                                // Whole dates are compared (CalendarDay months count from 0,
                                // hence the + 1 in the values sent and shown).
                                if(dates.size() > 0){
                                    endDay = dates.get(dates.size() - 1);
                                    // When the last date is not after the start day, the
                                    // first date in the list is used as the end instead.
                                    if (!endDay.isAfter(startDay)){
                                        endDay = dates.get(0);
                                    }//end if
                                    // Equal start and end days pass this check, so a one-day range
                                    // is allowed.
                                    if(!endDay.isBefore(startDay)){
                                        endValue = endDay.getYear() +"-"+(endDay.getMonth() + 1) +"-"+endDay.getDay();
                                        String start = formatDate(startDay.getDay(), startDay.getMonth() + 1, startDay.getYear() );
                                        String end = formatDate(endDay.getDay(), endDay.getMonth() + 1, endDay.getYear() );
                                        // Both ends come from formatDate, so day 1 reads as "1st"
                                        // followed by the month name and year, joined by " - ".
                                        String t = start +" - "+end;
                                        dateDisplay.setText(t);
                                        fetchReport(reportId, startValue, endValue);

                                    }else{
                                        // The selection is cleared and the prompt reset so the
                                        // user picks the range again.
                                        calendar.clearSelection();
                                        String text = getString(R.string.calender_report_start_date);
                                        dateDisplay.setText(text);

                                        showAlertDialog("Start date cannot be greater than end date",  "");

                                    }//endif

                                }//endif

                            }//end onRangeSelected

                        });//end set on range
                    }//end calendar



        // holder doing padview
                     keyPadView = parent.findViewById(R.id.keyPadView);

        // holder doing calendar stuff
                    calendarView = parent.findViewById(R.id.calendarView);

        // process tabs
                    tabs = controller.getReportsTab(getActivity());
                    // reportId starts as the first server tab's id; setupTabs has not yet inserted
                    // the local tab.
                    if(tabs.size() > 0){
                        ReportsTab tab = tabs.get(0);
                        reportId = tab.getRid();
                    }//end if

                    // The screen starts with all panels closed and both request values at "0".
                    hideInputPanels();



        return parent;
    }//end view





    /**
     * Builds text such as "22nd", a month name from the months resource array and the year. month
     * is 1-based and only 1 to 12 select a name; it needs an attached activity to read the
     * resources.
     */
    private String formatDate(int day, int month, int year){

        Resources res = getActivity().getResources();
        String[] months = res.getStringArray(R.array.months);
        String gotten = null;
        switch (month){
            case 1:
                gotten =  months[0];
                break;
            case 2:
                gotten =  months[1];
                break;
            case 3:
                gotten =  months[2];
                break;
            case 4:
                gotten = months[3];
                break;
            case 5:
                gotten =  months[4];
                break;
            case 6:
                gotten =  months[5];
                break;
            case 7:
                gotten =  months[6];
                break;
            case 8:
                gotten =  months[7];
                break;
            case 9:
                gotten =  months[8];
                break;
            case 10:
                gotten =  months[9];
                break;
            case 11:
                gotten =  months[10];
                break;
            case 12:
                gotten =  months[11];
                break;
        }//endswitch

        String suffix = getOrdinalSuffix(day);
        // Day 3 gives "3rd", day 13 gives "13th".
        return day + suffix + " " + gotten + " " + year;
    }//endformatdate



    /**
     * Shows or hides the connecting dialog on the UI thread and needs an attached activity. The
     * dialog is created on the first show and reused afterwards.
     */
    protected void showProgress(final boolean show)
    {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (show)
                {
                    //progress bar
                    if (progressDialog == null)
                    {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getActivity().getString(R.string.connectingDevice));
                        progressDialog.setCancelable(false);
                    }//endif
                    progressDialog.show();
                }//endif
                else
                {
                    // Hiding only dismisses a dialog that exists and is showing, so a hide before
                    // any show does nothing.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }//endif
                }//endif
            }//end run method

        });//endrunonuithread


    }//endshowprogress

    @Override
    public void onClick(View view)
    {
        // Handles the keypad and form buttons bound in onCreateView; ids not listed are ignored.
        switch (view.getId())
        {
            // Digit text comes from string resources, so the characters appended are whatever
            // those resources hold.
            case R.id.one:
                appendDigit(inputDisplay, getString(R.string.one));
                break;
            case R.id.two:
                appendDigit(inputDisplay, getString(R.string.two));
                break;
            case R.id.three:
                appendDigit(inputDisplay, getString(R.string.three));
                break;
            case R.id.four:
                appendDigit(inputDisplay, getString(R.string.four));
                break;
            case R.id.five:
                appendDigit(inputDisplay, getString(R.string.five));
                break;
            case R.id.six:
                appendDigit(inputDisplay, getString(R.string.six));
                break;
            case R.id.seven:
                appendDigit(inputDisplay, getString(R.string.seven));
                break;
            case R.id.eight:
                appendDigit(inputDisplay, getString(R.string.eight));
                break;
            case R.id.nine:
                appendDigit(inputDisplay, getString(R.string.nine));
                break;
            case R.id.zero:
                appendDigit(inputDisplay, getString(R.string.zero));
                break;
            // Clears the typed digits; startValue keeps its last value until the next digit is
            // typed.
            case R.id.cancel:
                inputDisplay.setText("");
                break;
            case R.id.del:
                CharSequence displayed = inputDisplay.getText();
                int length = displayed.length();
                // Delete on an empty display does nothing.
                if (length > 0) {
                    String truncated = displayed.toString().substring(0, length - 1);
                    inputDisplay.setText(truncated);
                }//end if
                break;
            // Leaves the keypad or text panel and returns to the tab list without a request.
            case R.id.btnCancel:
                keyPadView.setVisibility(View.GONE);
                stringView.setVisibility(View.GONE);
                tabsRecyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.btnOk:
                CharSequence dispStr = inputDisplay.getText();
                String data = dispStr.toString().trim();
                // An empty keypad entry is sent as "0", the same as no value, and " 42 " becomes
                // "42". The keypad panel stays open until the request's callbacks reset the
                // screen.
                String startVal = TextUtils.isEmpty(data) ? "0" : data;
                fetchReport(reportId, startVal, "0");
                break;
            // The text panel is closed before the request and its entry is sent trimmed; unlike
            // the keypad, an empty entry is sent as an empty string, not "0".
            case R.id.btnOkString:
                keyPadView.setVisibility(View.GONE);
                tabsRecyclerView.setVisibility(View.VISIBLE);
                stringView.setVisibility(View.GONE);
                dispStr = inputString.getText();
                String inputDis = dispStr.toString().trim();
                String customVal = inputDis;

                fetchReport(reportId, customVal, "0");
                // Hides the soft keyboard opened by focusing inputString in showTab.
                KeyboardUtils.hideKeyboard(getActivity(),inputString);
                break;
        }//endswitch
    }//endonclick
}//endfragment
