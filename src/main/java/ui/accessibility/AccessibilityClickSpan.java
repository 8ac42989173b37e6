/*
 * Passes a click on a text span to an accessibility node action. Each click puts the span id into
 * a Bundle under "ACCESSIBILITY_CLICKABLE_SPAN_ID" and performs the stored action code on the node
 * with that Bundle.
 */
package ui.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickSpan extends ClickableSpan {
    private final int spanId;
    private final AccessibilityNodeInfoCompat actionHandler;
    private final int requestCode;

    public AccessibilityClickSpan(final int spanId, final AccessibilityNodeInfoCompat actionHandler, final int requestCode) {
        this.spanId = spanId;
        this.actionHandler = actionHandler;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View widget) {
        Bundle spanData = new Bundle();
        spanData.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        actionHandler.performAction(requestCode, spanData);
    }
}
