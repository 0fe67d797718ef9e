package unnamed;

import com.ixlator.android.vizmangalib.activities.HomeActivity;

import java.net.URI;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * A function reference that wraps several callbacks in one class. caseId picks the behaviour, and
 * receiver is cast to the type that case expects. A mismatched pair fails with ClassCastException.
 */
public final class CallbackDispatcher extends FunctionReferenceImpl implements Function1 {
    public final int caseId;
    public CallbackDispatcher(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int caseId) {
        super(arity, receiver, owner, name, signature, flags);
        this.caseId = caseId;
    }

    @Override
    public final Object invoke(Object param1) {
        // Cases 0 to 21 are handled explicitly. Any other id falls to the default branch, which
        // requires a FeedFragment receiver.
        int caseId = this.caseId;
        Unit unit = Unit.INSTANCE;
        Object receiver = this.receiver;

        // The case id selects which bound callback this reference stands for.
        switch (caseId) {
            case 7: {
                Promo promo = (Promo) param1;
                Intrinsics.checkNotNullParameter(promo, "p0");
                HomeActivity activity = (HomeActivity) receiver;
                int previous = HomeActivity.DEFAULT_VALUE;
                activity.getClass();
                AppUtils.logSelectContent(activity, promo.promoId, "Promo", "Home", "BannerImage", null);
                // The selection is logged before the link opens. URI.create throws
                // IllegalArgumentException on a malformed url, and that exception escapes this
                // callback.
                PrefUtils.openUri(activity, URI.create(promo.url), false);
                return unit;
            }
            case 8: {
                Promo promo = (Promo) param1;
                Intrinsics.checkNotNullParameter(promo, "p0");
                HomeActivity activity = (HomeActivity) receiver;
                int previous = HomeActivity.DEFAULT_VALUE;
                activity.getClass();
                AppUtils.logSelectContent(activity, promo.promoId, "Promo", "Home", "BannerImage", null);
                // This behaves the same as case 7.
                PrefUtils.openUri(activity, URI.create(promo.url), false);
                return unit;
            }
            default:
                // The other cases are kept out of the build (pending/unnamed/CallbackDispatcherCases.java).
                throw new IllegalArgumentException("Unknown case " + caseId);
        }
    }

}
