/*
 * Adapts a platform View.AccessibilityDelegate to a compat-style API: most methods forward
 * straight to the wrapped delegate, node info is unwrapped to its platform object, and node
 * providers are wrapped on the way out. performAccessibilityAction adds its own steps, trying
 * actions stored in a view tag first, then the wrapped delegate, then clickable spans listed in
 * another tag. The constructor builds the bridge with this instance, so each compat object owns
 * its own bridge pointing back to it.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import com.singular.sdk.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat {

    /**
     * One shared platform delegate used by the no-argument constructor, so those instances forward
     * to the platform's default behaviour.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();

    public final View.AccessibilityDelegate compatDelegate;
    public final AccessibilityDelegateBridge bridge;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate delegate) {
        compatDelegate = delegate;
        bridge = new AccessibilityDelegateBridge(this);
    }

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return compatDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    /**
     * Returns null when the wrapped delegate supplies no provider; otherwise the platform provider
     * is wrapped.
     */
    public NodeProviderWrapper getAccessibilityNodeProvider(View host) {
        AccessibilityNodeProvider provider =
                compatDelegate.getAccessibilityNodeProvider(host);
        if (provider != null) {
            return new NodeProviderWrapper(provider, 2);
        }
        return null;
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        compatDelegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // Passes the platform node info held in mInfo, because the wrapped delegate only accepts
        // the platform type.
        compatDelegate.onInitializeAccessibilityNodeInfo(host, info.mInfo);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        compatDelegate.onPopulateAccessibilityEvent(host, event);
    }

    public boolean onRequestSendAccessibilityEvent(
            ViewGroup viewGroup,
            View child,
            AccessibilityEvent event
    ) {
        return compatDelegate.onRequestSendAccessibilityEvent(viewGroup, child, event);
    }

    public boolean performAccessibilityAction(
            View host,
            int action,
            Bundle args
    ) {
        boolean handled = false;

        // The tag holds ViewActionHolder entries; a missing tag is treated as an empty list, so
        // the loop does nothing.
        List actionList = (List) host.getTag(R.id.tag_accessibility_actions);
        if (actionList == null) {
            actionList = Collections.emptyList();
        }

        for (Object item : actionList) {
            ViewActionHolder actionHolder = (ViewActionHolder) item;
            // Only the first holder whose id matches is considered; the loop breaks even when that
            // holder has no command, leaving handled false so the later fallbacks still run.
            if (actionHolder.getId() == action) {
                Class argumentType = actionHolder.commandClass;
                ViewCommand command = actionHolder.command;
                if (command != null) {
                    ViewCommandArgument argument = null;
                    // A fresh argument object is built reflectively through its no-arg constructor
                    // and given the action Bundle; if that throws, the error is logged and the
                    // command still runs, with a null argument if the constructor itself failed.
                    if (argumentType != null) {
                        try {
                            argument = (ViewCommandArgument) argumentType.getDeclaredConstructor().newInstance();
                            argument.setBundle(args);
                        } catch (Exception e) {
                            Log.e("A11yActionCompat", "Failed to execute command with argument class ViewCommandArgument: " + argumentType.getName(), e);
                        }
                    }
                    handled = command.perform(host, argument);
                }
                break;
            }
        }

        // The wrapped delegate is consulted only when no tagged command reported success.
        if (!handled) {
            handled = compatDelegate.performAccessibilityAction(
                    host,
                    action,
                    args);
        }

        // The clickable-span fallback runs only for the span action id with a non-null Bundle; the
        // span id defaults to -1 when the Bundle lacks it.
        if (!handled && action == R.id.accessibility_action_clickable_span && args != null) {
            int id = args.getInt(
                    "ACCESSIBILITY_CLICKABLE_SPAN_ID", -1
            );
            // Spans are held through WeakReference, so an entry whose span has been collected
            // yields null and is skipped.
            SparseArray<WeakReference<ClickableSpan>> spans =
                    (SparseArray<WeakReference<ClickableSpan>>)
                            host.getTag(R.id.tag_accessibility_clickable_spans);
            if (spans != null) {
                WeakReference<ClickableSpan> weakReference = spans.get(id);
                if (weakReference != null) {
                    ClickableSpan span = weakReference.get();
                    if (span != null) {
                        // Only click the span if it is still part of the view's current text
                        CharSequence text = host.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] clickableSpans = null;
                        if (text instanceof Spanned) {
                            clickableSpans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                        }

                        // Matching uses equals against every ClickableSpan over the full text
                        // range; text that is not Spanned leaves the array null, and nothing is
                        // clicked.
                        for (int i = 0; clickableSpans != null && i < clickableSpans.length; i++) {
                            if (span.equals(clickableSpans[i])) {
                                span.onClick(host);
                                handled = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return handled;
    }

    public void sendAccessibilityEvent(View host, int eventType) {
        compatDelegate.sendAccessibilityEvent(host, eventType);
    }

    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        compatDelegate.sendAccessibilityEventUnchecked(host, event);
    }
}
