/*
 * Stand-in for androidx.activity.result.contract.ActivityResultContract (androidx.activity is not
 * usable here: see README). Turns an input into an intent and the activity's answer into a result.
 */
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

/**
 * Lacks the library's getSynchronousResult, so every launch goes through the activity.
 */
public abstract class ActivityResultContract<I, O> {

    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
