package com.calbevio.stockclient.app.custom.DynamicVending;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevio.vend.starbrands.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.sales.MultiSelectListener;
import services.web.myLibrary.library.webservices.Rest.Field;

/**
 * Builds the views of a vend script prompt. Each field view is a vertical layout tagged with its
 * field number, holding the field's label and a RelativeLayout with the input (child 0) and the
 * tick shown once the field is valid (child 1). Text-like fields report every change through
 * onSingleSelectDone, which is where VendingFlowController keeps the answers.
 */
public class FieldViewFactory {

    private FieldViewFactory() {
    }

    /** The buttons of a prompt side by side; the row carries no field tag. */
    public static View createButtonRow(List<Button> buttons, Activity activity) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (Button button : buttons) {
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    /** READONLY, INTEGER and TEXT fields. A read-only field shows its data, which is its answer. */
    public static View createTextField(Field field, int fieldIndex, Activity activity, MultiSelectListener listener) {
        int type = field.getFieldType() == null ? 0 : field.getFieldType();
        int inputType = type == VendingFlowController.FieldType.INTEGER.getCode()
                ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        LinearLayout view = createField(field, fieldIndex, activity, listener, inputType);
        if (type == VendingFlowController.FieldType.READONLY.getCode()) {
            EditText editText = inputOf(view);
            String text = field.getData() != null && !field.getData().isEmpty() ? field.getData().get(0) : field.getHint();
            editText.setText(text);
            // The text watcher stores the shown text as the field's answer.
            editText.setEnabled(false);
        }
        return view;
    }

    /** A date chosen from a date picker, answered as yyyy-MM-dd. */
    public static View createDateField(final Field field, final int fieldIndex, final Activity activity, final MultiSelectListener listener) {
        LinearLayout view = createField(field, fieldIndex, activity, listener, InputType.TYPE_NULL);
        final EditText editText = inputOf(view);
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        editText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        return view;
    }

    /**
     * SELECT and MULTI_SELECT fields: the input opens the choice dialog. Its id is the field
     * number, which the click listener passes on as the position.
     */
    public static View createSelectField(Field field, int fieldIndex, View.OnClickListener onClickListener, Activity activity) {
        LinearLayout view = createField(field, fieldIndex, activity, null, InputType.TYPE_NULL);
        EditText editText = inputOf(view);
        editText.setId(fieldIndex);
        editText.setFocusable(false);
        editText.setOnClickListener(onClickListener);
        return view;
    }

    /** An amount; the currency (the field's first data entry) is shown in the label. */
    public static View createMonetaryField(Field field, int fieldIndex, Activity activity, MultiSelectListener listener) {
        LinearLayout view = createField(field, fieldIndex, activity, listener,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (field.getData() != null && !field.getData().isEmpty()) {
            TextView label = (TextView) view.getChildAt(0);
            label.setText(label.getText() + " (" + field.getData().get(0) + ")");
        }
        return view;
    }

    /** A phone number. */
    public static View createMsisdnField(Field field, int fieldIndex, Activity activity, MultiSelectListener listener) {
        return createField(field, fieldIndex, activity, listener, InputType.TYPE_CLASS_PHONE);
    }

    private static EditText inputOf(LinearLayout fieldView) {
        return (EditText) ((RelativeLayout) fieldView.getChildAt(1)).getChildAt(0);
    }

    private static LinearLayout createField(final Field field, final int fieldIndex, Activity activity,
                                            final MultiSelectListener listener, int inputType) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setTag(fieldIndex);

        TextView label = new TextView(activity);
        label.setText(field.getLabel());
        view.addView(label);

        RelativeLayout inputRow = new RelativeLayout(activity);
        EditText editText = new EditText(activity);
        editText.setId(View.generateViewId());
        editText.setHint(field.getHint());
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        ImageView tick = new ImageView(activity);
        tick.setImageResource(R.drawable.field_valid);
        tick.setVisibility(View.GONE);

        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tickSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams tickParams = new RelativeLayout.LayoutParams(tickSize, tickSize);
        tickParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        tickParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputRow.addView(editText, inputParams);
        inputRow.addView(tick, tickParams);
        view.addView(inputRow);

        if (listener != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.onSingleSelectDone(TextUtils.isEmpty(s) ? "" : s.toString(), fieldIndex, field);
                }
            });
        }
        return view;
    }
}
