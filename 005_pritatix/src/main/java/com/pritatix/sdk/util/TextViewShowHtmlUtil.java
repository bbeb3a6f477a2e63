/*
 * Renders an HTML string into the held TextView and then rebuilds the view's spans so that links
 * become MyURLSpan objects tied to the context. The HTML is parsed with a URLImageGetter for
 * images and set on the view. The text is then read back from the view and copied into a
 * SpannableStringBuilder whose spans are all stripped. Only links, images and a fixed set of style
 * span types are attached again, and that copy replaces the view's text. The context is held
 * weakly, so once it is collected the call only logs and leaves the view as it was.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.pritatix.sdk.view.MyURLSpan;
import com.pritatix.sdk.view.URLImageGetter;

import java.lang.ref.WeakReference;

/**
 * 处理文字带颜色的TextView
 */
public class TextViewShowHtmlUtil {

    /**
     * Weak so this helper does not keep the context alive; a null get() is the signal to stop
     * before touching the view.
     */
    private WeakReference<Context> mReference;
    /**
     * Held strongly and used both as the target of setText and as the view passed to each
     * URLImageGetter.
     */
    private TextView mTvHtmlView;

    public TextViewShowHtmlUtil(Context context, TextView textView) {
        this.mReference = new WeakReference<>(context);
        this.mTvHtmlView = textView;
    }

    /**
     * Example: for tipsVal "<a href='x'>agree</a>", parsing yields a URLSpan over "agree", and the
     * rebuilt text carries MyURLSpan("x", context) over the same five characters instead.
     */
    public void showProtocolTip(String tipsVal) {
        Context context = mReference.get();
        if (context == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "Activity is shutdown !!!");
            return;
        }

        Spanned spanned;
        // API 24 and up takes an explicit parse mode; LEGACY is chosen so both branches parse
        // block elements the same way, and both pass the same image getter with no tag handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(tipsVal, Html.FROM_HTML_MODE_LEGACY,
                    new URLImageGetter(mTvHtmlView, context), null);
        } else {
            spanned = Html.fromHtml(tipsVal,
                    new URLImageGetter(mTvHtmlView, context), null);
        }

        mTvHtmlView.setText(spanned);

        // The text is read back from the view, not from spanned. When the view did not keep a
        // Spannable, the rebuild is skipped and the plain fromHtml result stays.
        CharSequence text = mTvHtmlView.getText();
        if (text instanceof Spannable) {
            // One length serves as the query range for every span type, so every span anywhere in
            // the text is collected.
            int end = text.length();
            Spannable sp = (Spannable) text;

            // All span arrays are gathered from sp before the builder exists, and their start and
            // end offsets are read from sp later, which stays unchanged throughout.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            ImageSpan[] imgs = sp.getSpans(0, end, ImageSpan.class);
            StyleSpan[] styleSpans = sp.getSpans(0, end, StyleSpan.class);
            TextAppearanceSpan[] textAppearanceSpans = sp.getSpans(0, end, TextAppearanceSpan.class);
            ForegroundColorSpan[] foregroundColorSpans = sp.getSpans(0, end, ForegroundColorSpan.class);
            TypefaceSpan[] typefaceSpans = sp.getSpans(0, end, TypefaceSpan.class);
            AbsoluteSizeSpan[] absoluteSizeSpans = sp.getSpans(0, end, AbsoluteSizeSpan.class);
            RelativeSizeSpan[] relativeSizeSpans = sp.getSpans(0, end, RelativeSizeSpan.class);

            ScaleXSpan[] scaleXSpans = sp.getSpans(0, end, ScaleXSpan.class);
            SuperscriptSpan[] superscriptSpans = sp.getSpans(0, end, SuperscriptSpan.class);

            UnderlineSpan[] underlineSpans = sp.getSpans(0, end, UnderlineSpan.class);
            AlignmentSpan[] alignmentSpans = sp.getSpans(0, end, AlignmentSpan.class);


            // The builder copies the characters and also the existing spans, which is why they
            // must be cleared before spans are added again.
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            // Without clearing, each original URLSpan would remain beside its MyURLSpan, and span
            // types not listed here would also remain.
            style.clearSpans();//should clear old spans

            for (URLSpan url : urls) {
                // Only the URL string is taken from the parsed span; the replacement is built with
                // the context that was checked at the top of this method.
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), context);
                // EXCLUSIVE_INCLUSIVE lets text typed at the end of a link extend it; other spans
                // use EXCLUSIVE_EXCLUSIVE and do not grow.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }


            for (ImageSpan img : imgs) {
                // A new ImageSpan wraps the same Drawable that URLImageGetter supplied, with the
                // default bottom alignment.
                style.setSpan(new ImageSpan(img.getDrawable()), sp.getSpanStart(img),
                        sp.getSpanEnd(img), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            for (StyleSpan styleSpan : styleSpans) {
                // The same StyleSpan objects are attached again at their original ranges; the
                // loops below do the same for each remaining collected type.
                style.setSpan(styleSpan, sp.getSpanStart(styleSpan), sp.getSpanEnd(styleSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (TextAppearanceSpan textAppearanceSpan : textAppearanceSpans) {

                style.setSpan(textAppearanceSpan, sp.getSpanStart(textAppearanceSpan), sp.getSpanEnd(textAppearanceSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (ForegroundColorSpan foregroundColorSpan : foregroundColorSpans) {

                style.setSpan(foregroundColorSpan, sp.getSpanStart(foregroundColorSpan), sp.getSpanEnd(foregroundColorSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (TypefaceSpan typefaceSpan : typefaceSpans) {

                style.setSpan(typefaceSpan, sp.getSpanStart(typefaceSpan), sp.getSpanEnd(typefaceSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (AbsoluteSizeSpan absoluteSizeSpan : absoluteSizeSpans) {

                style.setSpan(absoluteSizeSpan, sp.getSpanStart(absoluteSizeSpan), sp.getSpanEnd(absoluteSizeSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            for (RelativeSizeSpan relativeSizeSpan : relativeSizeSpans) {

                style.setSpan(relativeSizeSpan, sp.getSpanStart(relativeSizeSpan), sp.getSpanEnd(relativeSizeSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (ScaleXSpan scaleXSpan : scaleXSpans) {

                style.setSpan(scaleXSpan, sp.getSpanStart(scaleXSpan), sp.getSpanEnd(scaleXSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (SuperscriptSpan superscriptSpan : superscriptSpans) {

                style.setSpan(superscriptSpan, sp.getSpanStart(superscriptSpan), sp.getSpanEnd(superscriptSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (UnderlineSpan underlineSpan : underlineSpans) {

                style.setSpan(underlineSpan, sp.getSpanStart(underlineSpan), sp.getSpanEnd(underlineSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (AlignmentSpan alignmentSpan : alignmentSpans) {

                style.setSpan(alignmentSpan, sp.getSpanStart(alignmentSpan), sp.getSpanEnd(alignmentSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Replaces the first setText; any span type not collected above, such as bullets or
            // strikethrough, is missing from what the view finally shows.
            mTvHtmlView.setText(style);
        }
    }

}
