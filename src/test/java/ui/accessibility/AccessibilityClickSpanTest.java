/*
 * Checks that clicking an AccessibilityClickSpan makes its wrapped node perform an action, with
 * the span's id in the arguments bundle.
 */
package ui.accessibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccessibilityClickSpanTest {
    @Test
    public void clickPerformsTheActionWithTheSpanId() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        // The assertions below show that the first argument, 4, ends up as the span id in the
        // bundle and the last, 77, as the action performed.
        new AccessibilityClickSpan(4, AccessibilityNodeInfoCompat.wrap(node), 77)
                .onClick(new View(RuntimeEnvironment.getApplication()));
        // Robolectric's shadow records each performAction call with its arguments, and the click
        // must produce the first one.
        Pair<Integer, Bundle> action = shadowOf(node).getPerformedActionsWithArgs().get(0);
        assertEquals(77, (int) action.first);
        assertEquals(4, action.second.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
    }
}
