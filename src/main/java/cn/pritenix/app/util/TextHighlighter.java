/*
 * Styles up to two keywords inside a string and sets the result on a TextView. Each variant wraps
 * the text in a SpannableStringBuilder. For each non-empty keyword it spans the first occurrence
 * found by indexOf with the given colour, a typeface or style span, and an AbsoluteSizeSpan. The
 * variants differ in where the size comes from, which style is used, and how a missing keyword is
 * handled.
 */
package cn.pritenix.app.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

public class TextHighlighter {
    /**
     * 在同一段文本中高亮两个关键字
     * @param contentTv
     * @param keyWord1
     * @param keyWord2
     * @param color
     */
    public static void highlightKeywords(String contentTv, String keyWord1, String keyWord2, TextView target, int color) {
        // Non-empty keywords must occur in contentTv, because otherwise indexOf gives -1 and
        // setSpan rejects the negative start with an exception. For example, the text Steps 8000
        // today with keyword 8000 gets spans over 6 to 10.
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(contentTv);
        if(!TextUtils.isEmpty(keyWord1)){
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the keyword outside
            // the span.
            contentBuilder.setSpan(new ForegroundColorSpan(color),
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new TypefaceSpan("monospace"),//更改字体为monospace
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Size 30 is in absolute pixels, since AbsoluteSizeSpan(int) is not scaled by density.
            contentBuilder.setSpan(new AbsoluteSizeSpan(30),
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The second keyword is styled on its own; if it equals the first, the spans stack on the
        // same range.
        if(!TextUtils.isEmpty(keyWord2)){
            contentBuilder.setSpan(new ForegroundColorSpan(color),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new TypefaceSpan("monospace"),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new AbsoluteSizeSpan(30),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        target.setText(contentBuilder);
    }

    /**
     * Same as highlightKeywords, with the pixel size taken from the caller instead of 30.
     */
    public static void highlightKeywordsWithSize(String contentTv, String keyWord1, String keyWord2, TextView target, int color,int size) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(contentTv);
        if(!TextUtils.isEmpty(keyWord1)){
            contentBuilder.setSpan(new ForegroundColorSpan(color),
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new TypefaceSpan("monospace"),//更改字体为monospace
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new AbsoluteSizeSpan(size),
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if(!TextUtils.isEmpty(keyWord2)){
            contentBuilder.setSpan(new ForegroundColorSpan(color),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new TypefaceSpan("monospace"),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new AbsoluteSizeSpan(size),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        target.setText(contentBuilder);
    }
    public static void highlightKeywordsStyled(String contentTv, String keyWord1, String keyWord2, TextView target, int color,int size,StyleSpan styleSpan) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(contentTv);
        // Checks indexOf first, so a keyword absent from the text is skipped instead of failing.
        if(!TextUtils.isEmpty(keyWord1)&&-1!=contentTv.indexOf(keyWord1)){
            contentBuilder.setSpan(new ForegroundColorSpan(color),
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The caller's StyleSpan object goes on the first keyword only. setSpan on an object
            // already attached moves it, so the second keyword needs its own StyleSpan with the
            // same style.
            contentBuilder.setSpan(styleSpan,
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new AbsoluteSizeSpan(size),
                    contentTv.indexOf(keyWord1),
                    contentTv.indexOf(keyWord1) + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The second keyword is styled only when the first is non-empty too, even if the first was
        // not found; an empty first keyword leaves both plain.
        if(!TextUtils.isEmpty(keyWord2)&&!TextUtils.isEmpty(keyWord1)&&-1!=contentTv.indexOf(keyWord2)){
            contentBuilder.setSpan(new ForegroundColorSpan(color),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new StyleSpan(styleSpan.getStyle()),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new AbsoluteSizeSpan(size),
                    contentTv.indexOf(keyWord2),
                    contentTv.indexOf(keyWord2) + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        target.setText(contentBuilder);
    }
}
