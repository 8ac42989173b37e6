package e1;

/**
 * Posted on the event bus with the result of a Bluetooth print: true once the printer has taken
 * the job, false when it failed or could not be reached.
 */
public class StatusEvent {
    private final boolean success;

    public StatusEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
