/*
 * Derives display-ready fields for one manga volume from a Manga: title and thumbnail defaulted to
 * empty strings, a preview-button flag, a subscription flag and a styled multi-paragraph
 * description. The constructor does all of the work once, so every field is fixed afterwards.
 * equals, hashCode and toString cover the derived fields but not the Manga object itself. The
 * description follows one of two paths depending on whether the manga is free, and only the free
 * path can leave it null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.ixlator.android.R;

import java.util.ArrayList;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MangaVolumeInfo {
    public final String seriesId;
    public final String seriesTitle;
    public final String mangaId;
    public final String mangaTitle;
    public final boolean showPreviewButton;
    public final String price;
    public final String thumbnailUrl;
    public final String author;
    public final SpannableStringBuilder fullDescription;
    public final boolean isSubscriptionIssue;
    public final Manga manga;

    public MangaVolumeInfo(Manga manga, Context context, boolean preview) {
        String seriesId = manga.seriesId;
        String seriesTitle = manga.seriesTitle;
        String mangaId = manga.id;
        String title = manga.title;
        if (title == null) {
            title = "";
        }
        // The preview button shows only for an item that is not downloaded, owned, free or
        // restricted and that both has and allows a preview; any one of these failing hides it.
        boolean showPreview = !manga.isDownloaded && !manga.isOwned && !manga.isFree && !manga.isRestricted && manga.hasPreview() && manga.isPreviewable();
        String price = manga.price;
        String thumbnailUrl = manga.thumbnailUrl;
        if (thumbnailUrl == null) {
            thumbnailUrl = "";
        }
        String author = manga.author;
        ArrayList lines = new ArrayList();

        SpannableStringBuilder fullDescription;
        if (manga.isFree) {
            String expiringText = null;
            Long freeExpiresAt = manga.freeExpiresAt;
            Date date;
            if (freeExpiresAt == null) {
                date = null;
            } else {
                long value = freeExpiresAt;
                date = new Date();
                // freeExpiresAt is in seconds and Date expects milliseconds; for example 60
                // becomes 60000.
                date.setTime(value * 1000);
            }
            if (date == null) {
                // A free item with no expiry gets a plain promotional line.
                expiringText = "Read this chapter for free!";
            } else {
                Date date2 = new Date();
                // Once the expiry moment has passed, no expiry line is added; at or before it, the
                // status word and the warning string are joined with a space.
                if (!date2.after(date)) {
                    ArrayList list3 = new ArrayList();

                    String label = manga.isDownloaded ? "Downloaded" : "Free";

                    list3.add(label);
                    list3.add(context.getString(R.string.expiring_chapter_warning));

                    // list3 always holds two entries here, so expiringText is always set on this
                    // path.
                    if (!list3.isEmpty()) {
                        expiringText = TextUtils.join(" ", list3);
                    }
                }
            }
            if (expiringText != null) {
                lines.add(expiringText);
            }

            String postedText = manga.getPostedDate(context, false);
            // The posted date is added only when it is non-null and not blank, wrapped in its
            // paragraph template.
            if (postedText != null && !StringsKt.isBlank(postedText)) {
                String postedMsg = context.getString(R.string.description_posted_paragraph, postedText);
                lines.add(postedMsg);
            }

            String description = manga.description;
            if (description != null && !StringsKt.isBlank(description)) {
                lines.add(description);
            }
            // With no expiry line, no posted date and no usable description, the free path leaves
            // fullDescription null.
            if (lines.isEmpty()) {
                fullDescription = null;
            } else {
                String joined = TextUtils.join("\n\n", lines);
                // Formatting each paragraph template with an empty argument leaves only the
                // template's own text; indexOf then finds where that text first occurs in the
                // joined string so it can be styled.
                Object postedStr = context.getString(R.string.description_posted_paragraph, "");
                Intrinsics.checkNotNullExpressionValue(postedStr, "getString(...)");
                String availableStr = context.getString(R.string.description_available_paragraph, "");
                Intrinsics.checkNotNullExpressionValue(availableStr, "getString(...)");
                Intrinsics.checkNotNull(joined);
                int postedStart = StringsKt.indexOf(joined, (String) postedStr, 0, false);
                int postedEnd = ((String) postedStr).length() + postedStart;
                int availableStart = StringsKt.indexOf(joined, availableStr, 0, false);
                // When a template's text is not found, indexOf gives -1 and the computed end is
                // meaningless, which is why both span blocks check start >= 0.
                int availableEnd = availableStr.length() + availableStart;

                fullDescription = new SpannableStringBuilder(joined);
                if (postedStart >= 0) {
                    RelativeSizeSpan postedSpan = new RelativeSizeSpan(1.20f);
                    // Each found template text gets a 1.2x size span and a bold span over the same
                    // range; the inclusive-inclusive flags make text inserted at either edge take
                    // on the styling.
                    fullDescription.setSpan(postedSpan, postedStart, postedEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
                    fullDescription.setSpan(boldSpan1, postedStart, postedEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (availableStart >= 0) {
                    RelativeSizeSpan availabilitySpan = new RelativeSizeSpan(1.20f);
                    fullDescription.setSpan(availabilitySpan, availableStart, availableEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
                    fullDescription.setSpan(boldSpan2, availableStart, availableEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

        } else {
            // Non-free path: an optional two-line preview follow-up, then the description, joined
            // with blank lines; the result is never null and is empty when neither is present.
            if (preview) {
                lines.add("That was a preview.");
                lines.add("Now check out the full version!");
            }
            String description = manga.description;
            String paragraphSeparator = "\n\n";
            if (description != null) {
                lines.add(description);
            }
            fullDescription = new SpannableStringBuilder(TextUtils.join(paragraphSeparator, lines));
        }

        // The flag is a plain string comparison of the series id against a fixed value.
        boolean isSubscriptionIssue = Intrinsics.areEqual(manga.seriesId, "122");

        // These null checks run after the description work, so a null series id, series title or
        // manga id is reported only at this point.
        Intrinsics.checkNotNullParameter(seriesId, "seriesId");
        Intrinsics.checkNotNullParameter(seriesTitle, "seriesTitle");
        Intrinsics.checkNotNullParameter(mangaId, "mangaId");

        this.seriesId = seriesId;
        this.seriesTitle = seriesTitle;
        this.mangaId = mangaId;
        this.mangaTitle = title;
        this.showPreviewButton = showPreview;
        this.price = price;
        this.thumbnailUrl = thumbnailUrl;
        this.author = author;
        this.fullDescription = fullDescription;
        this.isSubscriptionIssue = isSubscriptionIssue;

        this.manga = manga;
    }

    /**
     * Returns the stored Manga and throws an uninitialized-property exception if it is null.
     */
    public final Manga getManga() {
        Manga manga = this.manga;
        if (manga != null) {
            return manga;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_manga");
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MangaVolumeInfo)) {
            return false;
        }
        MangaVolumeInfo other = (MangaVolumeInfo) obj;
        // Compares each derived field in declaration order and stops at the first difference; the
        // Manga reference is not part of equality.
        if (!Intrinsics.areEqual(this.seriesId, other.seriesId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seriesTitle, other.seriesTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mangaId, other.mangaId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mangaTitle, other.mangaTitle)) {
            return false;
        }
        if (this.showPreviewButton != other.showPreviewButton) {
            return false;
        }
        if (!Intrinsics.areEqual(this.price, other.price)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thumbnailUrl, other.thumbnailUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.author, other.author)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fullDescription, other.fullDescription)) {
            return false;
        }
        return this.isSubscriptionIssue == other.isSubscriptionIssue;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the same order as equals with multiplier 31; nullable price, author
        // and description contribute 0 when null, and each boolean adds 1231 or 1237 as
        // Boolean.hashCode does.
        String seriesIdValue = this.seriesId;
        int hashCode = seriesIdValue.hashCode();
        int seed = hashCode * 31;
        int prime = 31;
        String seriesTitleValue = this.seriesTitle;
        int withSeriesTitle = FormatHelpers.hashStep(seed, prime, seriesTitleValue);
        String mangaIdValue = this.mangaId;
        int withMangaId = FormatHelpers.hashStep(withSeriesTitle, prime, mangaIdValue);
        String mangaTitleValue = this.mangaTitle;

        int withPreviewFlag = FormatHelpers.hashStep(withMangaId, prime, mangaTitleValue) + (this.showPreviewButton ? 1231 : 1237);
        int beforePrice = withPreviewFlag * 31;
        String priceValue = this.price;
        if (priceValue == null) {
            hashCode = 0;
        } else {
            hashCode = priceValue.hashCode();
        }
        String thumbnailValue = this.thumbnailUrl;

        int withThumbnail = FormatHelpers.hashStep((beforePrice + hashCode) * prime, prime, thumbnailValue);
        String authorValue = this.author;
        if (authorValue == null) {
            hashCode = 0;
        } else {
            hashCode = authorValue.hashCode();
        }

        int beforeDescription = (withThumbnail + hashCode) * prime;
        SpannableStringBuilder description = this.fullDescription;
        if (description != null) {
            hashCode = description.hashCode();
        } else {
            hashCode = 0;
        }

        return ((beforeDescription + hashCode) * prime) + (this.isSubscriptionIssue ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        String seriesIdValue = this.seriesId;
        String seriesTitleValue = this.seriesTitle;
        String mangaIdValue = this.mangaId;
        String mangaTitleValue = this.mangaTitle;
        String priceValue = this.price;
        String thumbnailValue = this.thumbnailUrl;
        String authorValue = this.author;
        SpannableStringBuilder description = this.fullDescription;
        // Builds a data-class style string that lists every field except the Manga, in declaration
        // order.
        StringBuilder builder = FormatHelpers.newBuilder("MangaVolumeInfo(seriesId=", seriesIdValue, ", seriesTitle=", seriesTitleValue, ", mangaId=");
        FormatHelpers.appendAll(builder, mangaIdValue, ", mangaTitle=", mangaTitleValue, ", showPreviewButton=");
        builder.append(this.showPreviewButton);
        builder.append(", price=");
        builder.append(priceValue);
        builder.append(", thumbnailUrl=");
        FormatHelpers.appendAll(builder, thumbnailValue, ", author=", authorValue, ", fullDescription=");
        builder.append((Object) description);
        builder.append(", isSubscriptionIssue=");
        builder.append(this.isSubscriptionIssue);
        builder.append(")");

        return builder.toString();
    }
}
