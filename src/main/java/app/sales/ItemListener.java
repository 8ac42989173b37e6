/*
 * Generic callback that reports a selected item along with its list position.
 */
package app.sales;

public interface ItemListener<T> {
    void onItemSelected(T item, int position);
}
