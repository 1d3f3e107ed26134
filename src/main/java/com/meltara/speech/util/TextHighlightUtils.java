/*
 * Colours every occurrence of each key word in a text and sets the result on the view.
 */
package com.meltara.speech.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.List;

public class TextHighlightUtils {

    /** Shows the text with every place of each key word in the colour. */
    public static void setHighlightText(TextView view, String text, List<String> keyWords, String colorHex) {
        SpannableString span = new SpannableString(text);
        for (String word : keyWords) {
            // Each search resumes after the end of the last match, so overlapping occurrences are
            // skipped; an empty word would never advance, so the loop ends for it at once.
            for (int i = text.indexOf(word); i >= 0 && !word.isEmpty(); i = text.indexOf(word, i + word.length())) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(span);
    }
}
