// Stand-in for the Google Places SDK's AutocompletePrediction: one autocomplete answer, with its
// place id and its full text; the given style (if any) marks the parts that matched the query.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;
    private final int[] matchStarts;
    private final int[] matchEnds;

    /** matchStarts/matchEnds: the ranges of fullText that matched the query (may be empty). */
    public AutocompletePrediction(String placeId, String fullText, int[] matchStarts, int[] matchEnds) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.matchStarts = matchStarts.clone();
        this.matchEnds = matchEnds.clone();
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        if (matchStyle != null) {
            for (int i = 0; i < matchStarts.length; i++) {
                text.setSpan(CharacterStyle.wrap(matchStyle), matchStarts[i], matchEnds[i],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{placeId=" + placeId + ", fullText=" + fullText + "}";
    }
}
