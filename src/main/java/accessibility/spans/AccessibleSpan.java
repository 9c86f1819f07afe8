package accessibility.spans;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Clickable span that forwards a click as an action on a node,
 * passing the span id as an argument.
 */
public final class AccessibleSpan extends ClickableSpan {

    private final int spanId;
    private final AccessibilityNodeInfoCompat listener;
    private final int actionId;

    public AccessibleSpan(int sid, AccessibilityNodeInfoCompat listener, int aid) {
        this.spanId = sid;
        this.listener = listener;
        this.actionId = aid;
    }

    /**
     * The span id is sent in the action arguments under ACCESSIBILITY_CLICKABLE_SPAN_ID so the
     * receiver can tell which span was clicked.
     */
    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        listener.performAction(actionId, args);
    }

}
