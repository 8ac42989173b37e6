/*
 * Lists report tabs by name and keeps one row selected. The selection is tracked both as
 * selectedPosition and as the view last marked selected: binding restores the selected state from
 * the position, and a tap moves both to the tapped row before telling the listener which report
 * was picked.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.vend.starbrands.R;

import java.util.ArrayList;

import app.sales.ItemListener;
import services.web.myLibrary.library.webservices.SharedDefinitions.ReportsTab;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ReportViewHolder> {

    private ArrayList<ReportsTab> reports;
    /**
     * The row view currently marked selected, so a tap can clear it directly without rebinding.
     */
    private View selectedView;
    /**
     * The position of the selected row; bind marks only the holder showing it.
     */
    private int selectedPosition = 0;
    private ItemListener<ReportsTab> listener;

    /**
     * The listener arrives untyped and is assigned to the ReportsTab-typed field.
     */
    public ReportsAdapter(ArrayList<ReportsTab> reports, ItemListener listener) {
        this.reports = reports;
        this.listener = listener;
    }


    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_report, parent, false);

        return new ReportsAdapter.ReportViewHolder(itemView);

    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, final int position) {

        final ReportsTab report = reports.get(position);

        holder.name.setVisibility(View.GONE);
        holder.name.setText(report.getName());
        holder.name.setVisibility(View.VISIBLE);

        // The first row starts selected. A recycled holder showing another row is cleared.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.itemView;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the previous row, selects the clicked one, then notifies the listener.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                // The position captured at bind time is stored, so later binds mark the tapped row
                // again even after its view has been recycled.
                selectedPosition = position;

                listener.onItemSelected(report, position);
            }
        });
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ReportViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.row_report_name);


        }
    }
}
