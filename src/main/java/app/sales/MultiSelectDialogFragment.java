/*
 * Shows a dialog listing labelled choices, either as checkboxes or, when the field's type equals
 * the SELECT code, as radio buttons. newInstance stores the label-to-checked map and the field as
 * JSON in the arguments, and onCreate rebuilds them from there. The inner adapter flips flags in
 * that same map when a row is tapped, then redraws the list. The footer button passes the map, the
 * position given to show and the field to the listener, then closes the dialog. If no listener was
 * set through the four-argument show, tapping the button does nothing and the dialog stays open.
 */
package app.sales;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbevio.stockclient.app.custom.DynamicVending.VendingFlowController;
import com.calbevio.vend.starbrands.R;

import java.util.LinkedHashMap;

import com.google.gson.Gson;
import services.web.myLibrary.library.webservices.Rest.Field;
import utils.KeyboardUtils;
import com.google.gson.reflect.TypeToken;

public class MultiSelectDialogFragment extends DialogFragment implements View.OnClickListener {

    private ListView listView;
    /**
     * Labels in insertion order, each mapped to its checked flag. The adapter holds this same
     * instance, so row taps change it directly, and it is handed over whole when selection is
     * done.
     */
    private LinkedHashMap<String, Boolean> items;
    private MultiSelectListener listener;
    /**
     * Caller's index, taken from show and returned unchanged in onMultiSelectDone.
     */
    private int position;
    private Field field;
    /**
     * Set in onCreate and read by the adapter's getView to choose the row layout.
     */
    private boolean singleSelect;

    /**
     * Gson turns both values into JSON strings under fixed keys, and onCreate reads those same
     * keys back, so the Field type must round-trip through Gson.
     */
    public static MultiSelectDialogFragment newInstance(LinkedHashMap<String, Boolean> items, Field field) {
        MultiSelectDialogFragment fragment = new MultiSelectDialogFragment();
        Bundle args = new Bundle();
        Gson gsonHelper = new Gson();
        args.putString("BUNDLE_ITEM_LIST_KEY", gsonHelper.toJson(items));
        args.putString("BUNDLE_FIELD_KEY", gsonHelper.toJson(field));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener and position are kept only in fields and not in the arguments, so they have to
     * be supplied through this method whenever the dialog is shown.
     */
    public void show(FragmentManager fragmentManager, String tag, MultiSelectListener listener, int position) {
        super.show(fragmentManager, tag);
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Only the footer button is registered with this handler. Rows use the adapter's own click
        // handler.
        if(view.getId() == R.id.multi_select_button){
            if(listener != null){
                listener.onMultiSelectDone(items, this.position, field);
                this.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            Gson gsonHelper = new Gson();
            // The TypeToken carries the generic type past erasure, so Gson builds a LinkedHashMap
            // and the rows keep the order in which the caller inserted the labels.
            items = (LinkedHashMap<String, Boolean>) gsonHelper.fromJson(args.getString("BUNDLE_ITEM_LIST_KEY"), new TypeToken<LinkedHashMap<String, Boolean>>(){}.getType());
            field = gsonHelper.fromJson(args.getString("BUNDLE_FIELD_KEY"), Field.class);
            // Any field type other than the SELECT code gives checkbox rows with independent
            // toggles.
            singleSelect = field.getFieldType() == VendingFlowController.FieldType.SELECT.getCode();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. requestFeature must run before the window gets its content, so it
        // is called here, while the dialog is being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_multi_select, null);
        this.listView = (ListView) rootView.findViewById(R.id.ll_multi_select);

        LayoutInflater multiSelectinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The button layout is inflated on its own and attached as a list footer, so it scrolls in
        // after the last choice.
        View multiSelectHeader = multiSelectinflater.inflate(R.layout.dialog_multi_select_button, null, false);
        Button button = (Button) multiSelectHeader.findViewById(R.id.multi_select_button);
        button.playSoundEffect(SoundEffectConstants.CLICK);
        button.setOnClickListener(this);
        // The footer is added before setAdapter, an order that older ListView versions require.
        listView.addFooterView(multiSelectHeader);

        boolean singleSelect = field.getFieldType() == VendingFlowController.FieldType.SELECT.getCode();
        SelectionAdapter listAdapter = new SelectionAdapter(items, getActivity(), singleSelect);
        listView.setAdapter(listAdapter);
        return rootView;
    }

    /**
     * Sizes the window on each resume. For example, a tablet 1600 px wide gets an 800 px dialog,
     * while other devices get full width; height always wraps the content.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            int device_width = metrics.widthPixels;
            int width = ViewGroup.LayoutParams.MATCH_PARENT;

            try {
                // half the screen width on tablets, full width otherwise
                if(KeyboardUtils.isTablet(getActivity())){
                    width = device_width / 2;
                    getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }else{
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds one row per map entry and toggles that entry's flag when the row is clicked. Rows are
     * recycled through a holder stored in each view's tag.
     */
    private class SelectionAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private LinkedHashMap<String, Boolean> items;
        private String[] keys;
        private boolean singleSelect;

        public SelectionAdapter(LinkedHashMap<String, Boolean> items, Context context, boolean singleSelect) {
            this.items = items;
            // Snapshot of the keys: row i shows the i-th label. Clicks only change values, never
            // keys, so this array stays aligned with the map.
            this.keys = items.keySet().toArray(new String[items.size()]);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.singleSelect = singleSelect;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's checked flag, not its label.
            return items.get(keys[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            String key = keys[position];
            boolean item = items.get(key);

            // Reads the fragment's mode flag, which stays fixed for the life of the dialog.
            if (MultiSelectDialogFragment.this.singleSelect) {
                return buildSingleSelectRow(position, view, key, item);
            } else {
                return buildMultiSelectRow(position, view, key, item);
            }
        }

        /**
         * The mode never changes within one dialog, so a recycled view always carries a
         * RadioHolder. Its position is rewritten on every bind, which means a click on a reused
         * view resolves to the label it now shows.
         */
        private View buildSingleSelectRow(int position, View view, String key, boolean item) {
            RadioHolder radioHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_single_selection, null);
                radioHolder = new RadioHolder();
                view.setTag(radioHolder);
            } else {
                radioHolder = (RadioHolder) view.getTag();
            }

            TextView label = (TextView) view.findViewById(R.id.tv_list_item_single_select);
            label.setText(key);
            radioHolder.label = label;

            RadioButton radio = (RadioButton) view.findViewById(R.id.rb_list_item_single_select);
            radio.setChecked(item);
            radioHolder.radioButton = radio;

            radioHolder.position = position;

            // The whole row is the click target. The handler finds the entry through the holder's
            // position, not through the view.
            view.setOnClickListener(this);
            return view;
        }

        /**
         * Same recycling pattern as the radio rows, using a CheckHolder tag and the checkbox
         * layout.
         */
        private View buildMultiSelectRow(int position, View view, String key, boolean item) {
            CheckHolder checkHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_multi_select, null);
                checkHolder = new CheckHolder();
                view.setTag(checkHolder);
            } else {
                checkHolder = (CheckHolder) view.getTag();
            }

            TextView label = (TextView) view.findViewById(R.id.tv_list_item_multi_select);
            label.setText(key);
            checkHolder.label = label;

            CheckBox check = (CheckBox) view.findViewById(R.id.cb_list_item_multi_select);
            check.setChecked(item);
            checkHolder.checkBox = check;

            checkHolder.position = position;

            view.setOnClickListener(this);
            return view;
        }

        /**
         * Example with labels A, B, C holding true, false, false. In single mode, tapping B gives
         * false, true, false, and tapping B again clears all three. In multi mode, tapping B only
         * flips B. notifyDataSetChanged then redraws every row from the map.
         */
        @Override
        public void onClick(View view) {
            boolean singleSelect = this.singleSelect;
            Object tag = view.getTag();

            boolean checked;
            if (singleSelect) {
                RadioHolder viewHolder = (RadioHolder) tag;
                checked = !items.get(keys[viewHolder.position]);

                // toggle the clicked entry and clear all others
                items.put(keys[viewHolder.position], checked);
                // Labels are map keys and therefore unique, so comparing text clears every entry
                // except the tapped one.
                for (String key : keys) {
                    if (!key.equals(keys[viewHolder.position])) {
                        items.put(key, false);
                    }
                }
            } else {
                CheckHolder viewHolder = (CheckHolder) tag;
                checked = !items.get(keys[viewHolder.position]);
                items.put(keys[viewHolder.position], checked);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Tag for a checkbox row. The click handler reads only its position.
     */
    static class CheckHolder {
        TextView label;
        CheckBox checkBox;
        int position;
    }

    /**
     * Tag for a radio row. The click handler reads only its position.
     */
    static class RadioHolder {
        TextView label;
        RadioButton radioButton;
        int position;
    }
}
