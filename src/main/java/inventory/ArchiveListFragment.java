/*
 * Builds the archive list, fills it from the controller through loadArchive, and routes row taps
 * to the adapter's selection. reprintSelected takes the selected vouchers and builds a
 * ReceiptPrintTask with the application's printer manager. The task's callback shows the printing
 * dialog once the printer connects and hides it when printing ends. After printing, the adapter is
 * rebuilt so vouchers that left the archive disappear from the list.
 */
package inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.printing.ReceiptPrintTask;
import app.ui.adapters.ReprintAdapter;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import services.web.myLibrary.library.webservices.SharedDefinitions.ArchiveStock;

/**
 * Inventory list of the archived (sold) vouchers. Rows are selected by tapping them, and the
 * reprint button prints the selected vouchers again on the current printer. A voucher is dropped
 * from the archive by the print task on its third reprint.
 */
public class ArchiveListFragment extends BasePrintFragment {

    private ListView listView;
    private ReprintAdapter adapter;
    /**
     * Kept in a field so the anonymous callback can hand the running task to showPrintingDialog.
     */
    private ReceiptPrintTask printTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_archive_list, container, false);
        listView = root.findViewById(R.id.archiveList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.toggleSelection(i);
                // Redraws the rows so the toggled selection becomes visible.
                adapter.notifyDataSetChanged();
            }
        });
        root.findViewById(R.id.reprintButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reprintSelected();
            }
        });
        loadArchive();
        return root;
    }

    private void loadArchive() {
        // A fresh adapter replaces the old one, so every reload also clears the current selection.
        adapter = new ReprintAdapter(getActivity(), controller.getArchiveList(getActivity()));
        listView.setAdapter(adapter);
    }

    private void reprintSelected() {
        ArrayList<ArchiveStock> selected = adapter.getSelectedItems();
        // With nothing selected, no print task is created and only a toast is shown.
        if (selected.isEmpty()) {
            showToast(getActivity(), getString(R.string.reprint_select_voucher));
            return;
        }
        StockClientApplication app = (StockClientApplication) getActivity().getApplication();
        printTask = new ReceiptPrintTask(getActivity(), app.getPrinterManager(), new ReceiptPrintTask.PrintCallback() {
            @Override
            public void onStockReprinted(ArchiveStock stock) {
                // The row is gone from the archive; the reload when printing ends drops it.
            }

            @Override
            public void onPrinterConnected() {
                showPrintingDialog(true, printTask);
            }

            @Override
            public void onPrintFinished(boolean result, Bundle resultBundle) {
                showPrintingDialog(false, printTask);
                // Printing can end after the fragment has been detached, when getActivity returns
                // null, so the reload is skipped in that case.
                if (isAdded()) {
                    loadArchive();
                }
            }
        });
        printTask.printArchived(selected, false);
    }
}
