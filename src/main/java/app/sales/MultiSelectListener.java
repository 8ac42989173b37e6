/*
 * Receives a finished selection, either as the label-to-checked map or as one label, together with
 * the caller's position and field.
 */
package app.sales;

import java.util.LinkedHashMap;

import services.web.myLibrary.library.webservices.Rest.Field;

public interface MultiSelectListener {
    void onMultiSelectDone(LinkedHashMap<String, Boolean> items, int position, Field field);
    void onSingleSelectDone(String item, int position, Field field);
}
