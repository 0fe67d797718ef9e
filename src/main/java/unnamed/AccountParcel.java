/*
 * Parcelable record of two ints, an account name and an Account, written field by field through
 * ParcelWriter inside one object block.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class AccountParcel extends SafeParcelableBase {

    public static final Parcelable.Creator<AccountParcel> CREATOR =
            new ParcelableCreator(26);

    public final int typeCode;

    public final int versionCode;

    public final String accountName;

    public final Account account;

    public AccountParcel(int typeCode, int versionCode, String accountName, Account account) {
        this.typeCode = typeCode;
        this.versionCode = versionCode;
        this.accountName = accountName;
        // Derives an Account from a non-empty name when none is given; with a null account and an
        // empty or null name, account stays null.
        if (account == null && !TextUtils.isEmpty(accountName)) {
            account = new Account(accountName, "com.google");
        }
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The position returned by beginObject is handed to finishObject, so every field write
        // must sit between the two calls; each int is preceded by a header whose size 4 matches
        // the int's byte width.
        int headerPosition = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(typeCode);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(versionCode);
        ParcelWriter.writeString(parcel, 3, accountName, false);
        ParcelWriter.writeParcelable(parcel, 4, account, i, false);
        ParcelWriter.finishObject(headerPosition, parcel);
    }
}
