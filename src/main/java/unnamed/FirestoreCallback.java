/*
 * A listener for write tasks on a UserDataStore, in which kind chooses the behavior. onFailure
 * logs a warning under the target's tag: kind 1 names the user document, while kind 0 and any
 * other value name the favorite-series update. onComplete, for every kind, only checks that the
 * task is non-null.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public final class FirestoreCallback implements OnCompleteListener, OnFailureListener {
    public final UserDataStore target;
    public final int kind;

    public FirestoreCallback(UserDataStore target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(Task task) {
        // All kinds behave alike here, and a null task throws from the parameter check.
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(task, "it");
                Object tag = this.target.tag;
                return;
            }
            case 1:
            default: {
                Intrinsics.checkNotNullParameter(task, "it");
                Object tag = this.target.tag;
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(task, "it");
                Object tag = this.target.tag;
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(task, "it");
                Object tag = this.target.tag;
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(task, "it");
                Object tag = this.target.tag;
                return;
            }
        }
    }

    @Override
    public void onFailure(Exception exc) {
        switch (this.kind) {
            case 0:
            default:
                Intrinsics.checkNotNullParameter(exc, "e");
                // tag is cast to String to serve as the log tag, so a tag of any other type throws
                // ClassCastException before anything is logged.
                Log.w((String) this.target.tag, "updateFavoriteSeries: Error writing document", exc);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(exc, "e");
                Log.w((String) this.target.tag, "userDoc: Error writing document", exc);
                return;
        }
    }
}
