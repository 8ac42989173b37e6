package script;

import android.view.View;

import java.util.List;

/**
 * What VendingFlowController asks of the screen that shows a vend script.
 */
public interface VendScriptListener {
    /** Shows the views of the current prompt in place of the previous ones. */
    void addViewsToContainer(List<View> views);

    /** A button other than cancel was pressed with valid answers; its payload is passed on. */
    void handleScriptResult(String resultFlag);

    /** The cancel button (payload "0") was pressed. */
    void onClose();
}
