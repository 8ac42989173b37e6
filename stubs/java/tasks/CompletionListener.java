// Stand-in for Google Play services' task completion listener (not served here).
package tasks;

/**
 * Stand-in for the listener of a Google Play services task (not served here).
 */
public interface CompletionListener<T> {
    void onComplete(TaskResult<T> task);
}
