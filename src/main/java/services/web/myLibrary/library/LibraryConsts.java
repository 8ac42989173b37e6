/*
 * Shared string constants naming a preferences store and a report preference key.
 */
package services.web.myLibrary.library;

public class LibraryConsts {

    public static final String PREFERENCESTORE = "MyPrefs";
    public static final String PREF_REPORT_STRING = "REPORT STRING";
}
