package script;

import java.util.LinkedHashMap;

import services.web.myLibrary.library.webservices.Rest.Field;

/**
 * The answer given to one field of a vend script: typed text for text-like fields, or the checked
 * state of each option for select fields.
 */
public class FieldState {
    private Field field;
    private String text;
    private LinkedHashMap<String, Boolean> selections;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LinkedHashMap<String, Boolean> getSelections() {
        return selections;
    }

    public void setSelections(LinkedHashMap<String, Boolean> selections) {
        this.selections = selections;
    }
}
