/*
 * Drives one vending flow from a server-supplied list of scripts, starting with the first. A
 * prompt script becomes a list of input views plus a row of buttons, and a print script opens a
 * print dialog using the following script's data. Selection dialog results are stored in a map
 * keyed by field number. A button press validates them and, on success, saves that map and passes
 * the button's payload to the VendScriptListener, which can call advance to build the next
 * script's views. collectResults then turns the saved maps, in prompt order, into one
 * VendScriptDatum per submitted prompt.
 */
package com.calbevio.stockclient.app.custom.DynamicVending;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import script.FieldState;

import script.VendScriptListener;

import app.sales.ActionListener;
import app.sales.MultiSelectDialogFragment;
import app.sales.MultiSelectListener;
import app.sales.PrintDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.Field;
import services.web.myLibrary.library.webservices.Rest.Script;
import services.web.myLibrary.library.webservices.Rest.Validation;
import services.web.myLibrary.library.webservices.Rest.VendScriptDatum;
import services.web.myLibrary.library.webservices.Rest.VendScriptResult;

/**
 * Manages the display of dynamic vending flows
 */
public class VendingFlowController implements MultiSelectListener, View.OnClickListener {
    public static String TAG = VendingFlowController.class.getSimpleName();
    private VendScriptResult vendScript;
    /**
     * Position of the current script in vendScript's list; advance moves it forward and the
     * next-script queries look ahead from it.
     */
    private int scriptIndex;
    private int scriptId;
    /**
     * Live list of the current prompt's views: field views in numbering order, then the button
     * row. getViews hands out this same list, so a later buildFields changes what callers already
     * hold.
     */
    private List<View> views;
    /**
     * Answers for the current prompt keyed by field number. buildFields replaces it with a new map
     * rather than clearing it, because onClick stores the old map object in savedSelections.
     */
    private Map<Integer, FieldState> selections;
    private VendScriptListener callback;
    /**
     * Button definitions of the current script as caption:payload strings, read by addButtons.
     */
    private List<String> options;
    private Activity activity;
    /**
     * Next number buildFields gives to a field view, starting at 1.
     */
    private int fieldIndex;
    private ActionListener listener;
    /**
     * One answer map per successful submit, in submit order; collectResults pairs them with PROMPT
     * scripts by position.
     */
    private List<Map<Integer, FieldState>> savedSelections;

    /**
     * Only the first script is handled here; later ones are reached through advance. A PROMPT
     * builds views and hands them to the callback, a PRINT opens the print dialog, and any other
     * type leaves the view list empty.
     */
    public VendingFlowController(Activity activity, VendScriptResult vendScript, VendScriptListener callback, int sessionId, ActionListener listener) {
        this.activity = activity;
        this.vendScript = vendScript;
        this.listener = listener;

        selections = new HashMap<>();
        savedSelections = new ArrayList<>();
        scriptIndex = 0;
        scriptId = 0;
        views = new ArrayList<>();
        this.callback = callback;

        List<Script> scripts = vendScript.getScript();
        Script script = scripts.get(scriptIndex);
        // Type codes start at 1, so code 2 maps to values()[1], which is PROMPT; a code outside 1
        // to 6 throws ArrayIndexOutOfBoundsException.
        ScriptType type = ScriptType.values()[script.getFuncType() - 1];
        options = script.getData();

        switch (type) {
            case PROMPT:
                buildFields(activity, script);
                if (this.callback != null) {
                    this.callback.addViewsToContainer(views);
                }
                break;
            case PRINT:
                // The script after the print script supplies the second dialog value, so a flow
                // that starts with PRINT needs at least two scripts.
                showPinDialog(script, scripts.get(scriptIndex + 1), activity, sessionId);
                break;
        }
    }

    /**
     * Each option must contain a colon, since the part after the first colon is read without a
     * length check. For "Cancel:0" the button shows Cancel and carries the tag "0", which onClick
     * treats as close. Text after a second colon is dropped, and a null option list adds no row.
     */
    private void addButtons(final Activity activity) {
        // options are "caption:payload" pairs
        if (options != null) {
            List<Button> buttons = new ArrayList<>();
            for (String option : options) {
                String[] parts = option.split(":");
                String caption = parts[0];
                String payload = parts[1];

                final Button button = new Button(activity);
                button.setText(caption);
                button.setTag(payload);
                button.setOnClickListener(this);
                buttons.add(button);
            }

            // All buttons share one row, appended after the field views.
            View titleRow = FieldViewFactory.createButtonRow(buttons, activity);
            views.add(titleRow);
        }
    }

    /**
     * Rebuilds the views and the answer map for one script. Fields are numbered from 1 in list
     * order, but only those that get a view take a number. For fields TEXT, HIDDEN, DATE, the TEXT
     * view is 1 and the DATE view is 2.
     */
    private void buildFields(final Activity activity, Script script) {
        fieldIndex = 1;
        views.clear();
        selections = new HashMap<>();

        for (final Field field : script.getFields()) {
            FieldType fieldType = FieldType.values()[field.getFieldType() - 1];
            View view;
            switch (fieldType) {
                case READONLY:
                case INTEGER:
                case TEXT:
                    view = FieldViewFactory.createTextField(field, fieldIndex, activity, this);
                    break;
                case DATE:
                    view = FieldViewFactory.createDateField(field, fieldIndex, activity, this);
                    break;
                case SELECT:
                    final List<String> choices = field.getData();
                    // The clicked view's id becomes the answer key, and onMultiSelectDone and
                    // validateFields look that key up through view tags. A select view's id must
                    // therefore equal the number in its tag.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            openSelectionDialog(id, field, choices);
                        }
                    };
                    view = FieldViewFactory.createSelectField(field, fieldIndex, listener, activity);
                    break;
                // Multi-select fields use the same select view and dialog; the difference shows
                // only when results are collected.
                case MULTI_SELECT:
                    final List<String> mChoices = field.getData();
                    View.OnClickListener mlistener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            openSelectionDialog(id, field, mChoices);
                        }
                    };
                    view = FieldViewFactory.createSelectField(field, fieldIndex, mlistener, activity);
                    break;
                case MONETARY_AMOUNT:
                    view = FieldViewFactory.createMonetaryField(field, fieldIndex, activity, this);
                    break;
                case MSISDN:
                    view = FieldViewFactory.createMsisdnField(field, fieldIndex, activity, this);
                    break;
                default:
                    continue; // Skip field types without an input view
            }

            views.add(view);
            fieldIndex++;
        }

        addButtons( activity);

    }

    /**
     * Find the first EditText within a parent layout view, searching nested layouts
     *
     * @param parent A parent layout view
     * @return The EditText view that represents the widget, or null if none is found
     */
    private EditText findEditText(View parent) {
        EditText widget = null;
        int count = ((ViewGroup)parent).getChildCount();
        for (int i = 0; i < count; i++) {
            View view = ((ViewGroup)parent).getChildAt(i);
            if (view instanceof EditText) {
                widget = (EditText) view;
                break;
            } else if (view instanceof ViewGroup) {
                widget = findEditText((ViewGroup) view);
                if (widget != null)
                    break;
            }
        }

        return widget;
    }

    /**
     * Open the dialog box where options will be set for a select or multi select box
     *
     * @param id      The select box Id
     * @param options The list strings that represents the options
     */
    private void openSelectionDialog(int id, Field field, List<String> options) {
        // LinkedHashMap keeps the options in the order given, which is the order the entries reach
        // the dialog and the order the results are later walked.
        LinkedHashMap<String, Boolean> map = new LinkedHashMap<>();
        // An earlier answer for this field is reused so the dialog opens with its previous
        // choices; otherwise every option starts unchecked.
        if (selections.containsKey(id)) {
            map = selections.get(id).getSelections();
        } else {
            for (String option : options)
                map.put(option, false);
        }

        MultiSelectDialogFragment dialog = MultiSelectDialogFragment.newInstance(map, field);
        // The controller passes itself as listener with the same id, so the dialog's result comes
        // back through onMultiSelectDone or onSingleSelectDone under that key.
        dialog.show(activity.getFragmentManager(), MultiSelectDialogFragment.class.getSimpleName(), this, id);
    }

    /**
     * Sets error message for invalid fields
     *
     * @param mView   The field layout view
     * @param message The error message to show
     * @param valid   Flag to check if field is valid or invalid
     */
    private void setFieldError(View mView, String message, boolean valid) {
        // Expects the status ImageView to sit right after the EditText in the same parent. A valid
        // field clears the error and shows that image; an invalid one shows the message and hides
        // it. Views without an EditText are left unchanged.
        EditText widget = findEditText(mView);
        if (widget != null) {
            int index = ((ViewGroup)widget.getParent()).indexOfChild(widget);
            ImageView imageView = (ImageView) ((ViewGroup)widget.getParent()).getChildAt(index + 1);

            int visibility;
            if (valid) {
                widget.setError(null);
                visibility = View.VISIBLE;
            } else {
                widget.setError(message);
                visibility = View.GONE;
            }
            imageView.setVisibility(visibility);
        }
    }

    /**
     * Checks fields against their regular expressions, and ensures the drop down items & edit text fields
     * without any are non-blank
     *
     * @return A boolean flag to notify if fields are valid or not
     */
    private boolean validateFields() {
        // Views without a tag are skipped. Checking continues past a failing field so every field
        // shows its state. The exception is a tagged field with no stored answer: it is marked,
        // and false is returned at once without checking the rest.
        boolean valid = true;
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getTag() != null) {
                int fieldId = (Integer) view.getTag();
                boolean isChecked = false;
                if (!selections.containsKey(fieldId)) {
                    setFieldError(view, "", false);
                    return false;
                }
                FieldState state = selections.get(fieldId);
                Field field = state.getField();
                List<Validation> validationList = field.getValidation();
                String text = state.getText();

                if (validationList != null && validationList.size() > 0) {
                    for (Validation validation : field.getValidation()) {
                        // Each rule's parameters are a regular expression that must match the
                        // whole text. With a rule of \d{10}, the text 0712 fails, and the rule's
                        // message or the default is shown. The first failing rule ends the checks
                        // for that field.
                        Pattern pattern = Pattern.compile(validation.getParameters());
                        if (!pattern.matcher(text).matches()) {
                            valid = false;
                            String error = validation.getErrorMessage();
                            if (TextUtils.isEmpty(error))
                                error = "Validation failed for this field!";
                            setFieldError(view, error, false);
                            break;
                        }
                    }
                } else {
                    //this checks for empty or null data
                    if (field.getFieldType() == FieldType.SELECT.getCode()
                            || field.getFieldType() == FieldType.MULTI_SELECT.getCode()) {
                        // A select field passes when at least one entry in its map is true; a
                        // missing or empty map counts as nothing chosen.
                        LinkedHashMap<String, Boolean> selectionMap = state.getSelections();
                        if (selectionMap != null && selectionMap.size() > 0) {
                            for (Map.Entry<String, Boolean> entry : selectionMap.entrySet()) {
                                boolean checked = entry.getValue();
                                if (checked) {
                                    isChecked = true;
                                    break;
                                }
                            }
                        }
                        if (!isChecked) {
                            valid = false;
                            setFieldError(view, "", valid);
                        } else {
                            setFieldError(view, "", true);
                        }
                    }else {
                        // Other fields without rules pass when their stored text is neither null
                        // nor empty.
                        isChecked = !TextUtils.isEmpty(text);
                        if (isChecked){
                            setFieldError(view, "", true);
                        } else {
                            valid = false;
                            setFieldError(view, "", valid);
                        }
                    }
                }
            }
        }

        return valid;
    }

    /**
     * Replaces any earlier answer for this id with the new map, then finds the view whose tag
     * equals id and writes the checked options into its EditText. Inside that view, the first
     * RelativeLayout child must hold the EditText at position 0 and the status ImageView at
     * position 1.
     */
    @Override
    public void onMultiSelectDone(LinkedHashMap<String, Boolean> itemMap, int id, Field field) {
        Log.d(TAG, "onMultiSelection itemMap values - " + itemMap.values());

        FieldState state = new FieldState();
        state.setField(field);
        state.setSelections(itemMap);
        selections.put(id, state);

        for (View view : views) {
            if (view.getTag() != null) {
                int fieldId = (Integer) view.getTag();
                if (fieldId == id) {
                    int count = ((ViewGroup)view).getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = ((ViewGroup) view).getChildAt(i);
                        if (v instanceof RelativeLayout) {
                            RelativeLayout layout = (RelativeLayout) v;
                            EditText editText = (EditText) layout.getChildAt(0);

                            // Checked keys are joined with " , " and the last two characters cut.
                            // With A and C checked, the builder holds "A , C , " (8 characters)
                            // and the result is "A , C " with its trailing space. With nothing
                            // checked the result stays empty.
                            StringBuilder sb = new StringBuilder();
                            for (Map.Entry<String, Boolean> entry : itemMap.entrySet()) {
                                String text = entry.getKey();
                                if (entry.getValue() == true) {
                                    sb.append(text).append(" , ");
                                }
                            }
                            String result = sb.toString();
                            if (result.length() > 2) {
                                result = result.substring(0, result.length() - 2);
                            }

                            editText.setText(result);
                            // Validation rules match the text shown.
                            state.setText(result);
                            ImageView imageView = (ImageView) layout.getChildAt(1);
                            // An empty result hides the status image but leaves any error already
                            // set on the EditText.
                            if (!TextUtils.isEmpty(result)) {
                                imageView.setVisibility(View.VISIBLE);
                                editText.setError(null);
                            } else {
                                imageView.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A single choice is stored as text only, with no selection map, and no view is updated here.
     */
    @Override
    public void onSingleSelectDone(String option, int id, Field field) {
        FieldState state = new FieldState();
        state.setText(option);
        state.setField(field);
        selections.put(id, state);
    }

    /**
     * Use collected information to create the vend script data.
     *
     * @return A list of VendScriptDatum objects that represents the information entered.
     */
    public List<VendScriptDatum> collectResults() {
        List<VendScriptDatum> valuesList = new ArrayList<>();

        List<Script> scriptList = vendScript.getScript();
        // Counts the prompts met so far: savedSelections holds one map per submitted prompt.
        int promptNumber = 0;
        for (int i = 0; i < scriptList.size(); i++) {
            Script script = scriptList.get(i);
            VendScriptDatum data = new VendScriptDatum();
            // scriptId is set to 0 in the constructor and never changed, so every datum carries 0.
            data.setScriptId(scriptId);
            // funcIndex is the script's position in the whole list, counting non-prompt scripts.
            // For scripts PRINT, PROMPT, PROMPT with two saved maps, the two data get funcIndex 1
            // and 2.
            data.setFuncIndex(i);

            // A prompt not yet submitted has no answers and, like other scripts, creates no datum.
            if (script.getFuncType() == ScriptType.PROMPT.getCode() && promptNumber < savedSelections.size()) {
                // Saved maps are appended once per successful submit, in prompt order, so the n-th
                // prompt reads the n-th map.
                Map<Integer, FieldState> fieldValueMap = savedSelections.get(promptNumber++);

                List<Field> fields = script.getFields();
                List<Field> outboundFields = new ArrayList<>();
                // buildFields numbers only the fields that get a view, so answers are read by
                // that number, not by the position in the field list.
                int fieldNumber = 0;

                for (int j = 0; j < fields.size(); j++) {
                    Field field = fields.get(j);
                    // CARD, HIDDEN and SYSTEM_DATA keep the new empty FieldState, since their
                    // values are read from the field or preferences or not sent at all.
                    FieldType fieldType = FieldType.values()[field.getFieldType() - 1];
                    FieldState state = new FieldState();
                    try {
                        // Map.get returns null for a missing key. fieldValueMap is always the map of
                        // a submitted prompt, so nothing here throws.
                        if (fieldType != FieldType.CARD && fieldType != FieldType.HIDDEN && fieldType != FieldType.SYSTEM_DATA)
                            state = fieldValueMap.get(++fieldNumber);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    Field outboundField = new Field();
                    List<String> fieldData;
                    switch (fieldType) {
                        case READONLY:
                            String text = state.getText();
                            outboundField.setFieldType(FieldType.READONLY.getCode());
                            fieldData = Arrays.asList(text);
                            outboundField.setData(fieldData);
                            break;
                        case INTEGER:
                            text = state.getText();
                            outboundField.setFieldType(FieldType.INTEGER.getCode());
                            fieldData = Arrays.asList(text);
                            outboundField.setData(fieldData);
                            break;
                        case TEXT:
                            text = state.getText();
                            outboundField.setFieldType(FieldType.TEXT.getCode());
                            fieldData = Arrays.asList(text);
                            outboundField.setData(fieldData);
                            break;
                        case DATE:
                            text = state.getText();
                            outboundField.setFieldType(FieldType.DATE.getCode());
                            fieldData = Arrays.asList(text);
                            outboundField.setData(fieldData);
                            break;
                        case SELECT:
                            // Only the first checked entry, in map order, is sent.
                            LinkedHashMap<String, Boolean> selectionMap = state.getSelections();
                            fieldData = new ArrayList<>();
                            for (Map.Entry<String, Boolean> entry : selectionMap.entrySet()) {
                                if (entry.getValue()) {
                                    String key = entry.getKey();
                                    fieldData.add(key);
                                    break;
                                }
                            }
                            outboundField.setFieldType(FieldType.SELECT.getCode());
                            outboundField.setData(fieldData);
                            break;
                        case HIDDEN:
                            outboundField.setFieldType(FieldType.HIDDEN.getCode());
                            // Hidden fields send the data they arrived with, not a user answer.
                            fieldData = field.getData();
                            outboundField.setData(fieldData);
                            break;
                        case MULTI_SELECT:
                            selectionMap = state.getSelections();
                            fieldData = new ArrayList<>();
                            // Every checked entry is sent, in map order.
                            for (Map.Entry<String, Boolean> entry : selectionMap.entrySet()) {
                                if (entry.getValue()) {
                                    String key = entry.getKey();
                                    fieldData.add(key);
                                }
                            }
                            outboundField.setFieldType(FieldType.MULTI_SELECT.getCode());
                            outboundField.setData(fieldData);
                            break;
                        case MONETARY_AMOUNT:
                            text = state.getText();
                            // The field's first data entry goes before the entered text, so data X
                            // and text 150 give [X, 150]; the field must carry at least one data
                            // entry.
                            String currency = field.getData().get(0);
                            outboundField.setFieldType(FieldType.MONETARY_AMOUNT.getCode());
                            fieldData = Arrays.asList(currency, text);
                            outboundField.setData(fieldData);
                            break;
                        case SYSTEM_DATA:
                            // The last login name is read from shared preferences at collection
                            // time, not when the prompt was shown.
                            String mName = SharedPrefsUtils.getStringPreference(activity, "LAST_USER_LOGIN_NAME");
                            outboundField.setFieldType(FieldType.SYSTEM_DATA.getCode());
                            fieldData = Arrays.asList(mName);
                            outboundField.setData(fieldData);
                            break;
                        case MSISDN:
                            text = state.getText();
                            outboundField.setFieldType(FieldType.MSISDN.getCode());
                            fieldData = Arrays.asList(text);
                            outboundField.setData(fieldData);
                            break;
                        default:
                            continue; // Skip field types that are not sent
                    }
                    outboundFields.add(outboundField);
                }
                data.setFields(outboundFields);
                valuesList.add(data);
            }
        }

        return valuesList;
    }

    /**
     * Returns the live list that buildFields clears and refills, not a copy.
     */
    public List<View> getViews() {
        return views;
    }

    /**
     * When the current script is the last, NEXT_SCRIPT is reported. With three scripts and
     * scriptIndex 2, size 3 is not greater than 3, so code 6 maps to NEXT_SCRIPT.
     */
    public ScriptType getNextScriptType() {
        int type = ScriptType.NEXT_SCRIPT.getCode();
        if (vendScript.getScript().size() > (scriptIndex + 1)) {
            type = vendScript.getScript().get(scriptIndex + 1).getFuncType();
        }
        return ScriptType.values()[type - 1];
    }

    /**
     * Returns null when the current script is the last.
     */
    public Script getNextScript() {
        Script script = null;
        if (vendScript.getScript().size() > (scriptIndex + 1)) {
            script = vendScript.getScript().get(scriptIndex + 1);
        }
        return script;
    }

    /**
     * Callers must check hasNextScript first, since the index moves without a bound check. options
     * is updated before buildFields because addButtons reads the field, not the script. The next
     * script is built as a prompt whatever its type.
     */
    public List<View> advance(Activity activity) {
        scriptIndex++;
        options = vendScript.getScript().get(scriptIndex).getData();
        buildFields(activity, vendScript.getScript().get(scriptIndex));
        return getViews();
    }

    /**
     * Looks two scripts ahead and returns null if the list is shorter.
     */
    public Script getScriptAfterNext() {
        Script script = null;
        if (vendScript.getScript().size() > (scriptIndex + 2)) {
            script = vendScript.getScript().get(scriptIndex + 2);
        }
        return script;
    }

    public boolean hasNextScript() {
        return (vendScript.getScript().size() > (scriptIndex + 1));
    }

    /**
     * The payload "0" closes the flow without validating. Any other payload is sent only after
     * validateFields passes. The answer map is saved just before the callback so collectResults
     * can still read it after buildFields replaces selections; with no callback nothing is saved.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            Button button = (Button) v;
            button.getText().toString();
            String tag = (String) button.getTag();

            if (tag.equals("0")) {
                if (callback != null) {
                    callback.onClose();
                }
            } else if (validateFields()) {
                if (callback != null) {
                    savedSelections.add(selections);
                    callback.handleScriptResult(tag);
                }
            }

        }
    }

    /**
     * Both scripts need at least one data entry; their first entries and the session id go to the
     * print dialog as arguments. The completion listener does nothing, and onRetry is posted 500
     * ms later whether or not the dialog has finished.
     */
    public void showPinDialog(Script firstScript, Script secondScript, Activity activity, int sessionId) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_PIN", firstScript.getData().get(0));
        args.putString("BUNDLE_KEY_PUSH_SETTLE", secondScript.getData().get(0));
        args.putInt("BUNDLE_KEY_SESSION_ID", sessionId);

        PrintDialogFragment printDialogFragment = new PrintDialogFragment();
        printDialogFragment.setArguments(args);
        printDialogFragment.showWithListener(activity.getFragmentManager(), PrintDialogFragment.class.getSimpleName(), new PrintDialogFragment.SendCompleteListener() {
            @Override
            public void onSendComplete() {
            }
        });

        if (listener != null) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onRetry();
                }
            }, 500);
        }
    }

    /**
     * Codes equal position plus 1, which the values()[code - 1] lookups in this class rely on.
     * Inserting or reordering constants changes how every script code is read.
     */
    public enum ScriptType {
        STOP(1),
        PROMPT(2),
        PRINT(3),
        ENCODE(4),
        PUSH_SETTLE(5),
        NEXT_SCRIPT(6);

        private int code;

        ScriptType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes equal position plus 1 for the same values()[code - 1] lookups. CARD, HIDDEN and
     * SYSTEM_DATA get no input view and take no field number.
     */
    public enum FieldType {
        READONLY(1),
        INTEGER(2),
        TEXT(3),
        DATE(4),
        SELECT(5),
        CARD(6),
        HIDDEN(7),
        MULTI_SELECT(8),
        MONETARY_AMOUNT(9),
        SYSTEM_DATA(10),
        MSISDN(11);

        private int code;

        FieldType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
