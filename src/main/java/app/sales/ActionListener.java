/*
 * Callback contract for a retry request or a dismissal notice.
 */
package app.sales;

public interface ActionListener {
    void onRetry();

    void onDismissed();
}
