/*
 * Runs one deferred action on the stored instance with the stored integer, chosen by kind. Kind 0
 * releases a target from a local store: it walks the keys listed for the target id and passes each
 * to the persistence delegate, writes back updated target data, then drops the target from two
 * maps. Kind 1 passes the integer to a method on the instance, and kind 2 passes a side sheet's
 * view and the integer back to its behavior. Any other kind posts the integer as a target version
 * to a remote upgrade endpoint. All three fields are fixed at construction, so the task can be
 * built now and run later on any thread that takes a Runnable.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object instance;
    public final int arg;

    public DispatchTask(Object instance, int arg, int kind) {
        this.kind = kind;
        this.instance = instance;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int value = this.arg;
        Object obj = this.instance;
        switch (kind) {
            case 0:
                gv2 localStore = (gv2) obj;
                ke4 persistence = localStore.a;
                SparseArray targets = localStore.j;
                o35 targetData = (o35) targets.get(value);
                eq5.u(targetData != null, "Tried to release nonexistent target: %s", value);
                Iterator it = localStore.h.u(value).iterator();
                // The loop ends only when the wrapped iterator has no next element, so every key
                // listed for the id is handed on before the updated data is written.
                while (true) {
                    t42 keys = (t42) it;
                    if (!((Iterator) keys.b).hasNext()) {
                        break;
                    }
                    d21 key = (d21) keys.next();
                    persistence.f().f(key);
                }
                z01 delegate = persistence.f();
                // The updated copy is built from the delegate's current value and stored before
                // the target is removed, so the stored data is written even though the live entry
                // goes away.
                o35 updatedTargetData = targetData.b(delegate.d());
                ((ke4) delegate.b).c.e(updatedTargetData);
                // The two maps use different keys: the first is keyed by the id passed in, the
                // second by the target data's a field.
                targets.remove(value);
                localStore.k.remove(targetData.a);
                return;
            case 1:
                ((rt1) obj).O(value);
                return;
            case 2:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                View view = (View) sideSheetBehavior.p.get();
                // When the behavior no longer holds a view, the task does nothing.
                if (view != null) {
                    sideSheetBehavior.z(view, value, false);
                    return;
                }
                return;
            default:
                Context context = (Context) obj;
                String tag = PrefUtils.TAG;
                // Starts from the session's default parameters and adds the integer as
                // target_version.
                ArrayList<NameValuePair> params = UserSession.getDefaultParameters(context, true);
                params.add(new NameValuePair("target_version", String.valueOf(value)));
                try {
                    // The call is a POST with these parameters and the request headers taken from
                    // the context.
                    JSONObject response = ApiClient.request("POST", "https://api.service.example/manga/upgrade_model", params, PreferenceHelper.getRequestHeaders(context));
                    if (response.has("msg")) {
                        response.getString("msg");
                        return;
                    }
                    return;
                } catch (ApiException e) {
                    StringFormatter.report(e);
                    return;
                } catch (JSONException e) {
                    Log.e(tag, "Problem calling upgrade_model...");
                    StringFormatter.report(e);
                    return;
                } catch (NetworkRequestException e) {
                    Log.e(tag, "There was an issue with this network request: upgradeFirestoreDataModel");
                    StringFormatter.report(e);
                    return;
                }
        }
    }
}
