/*
 * Renders a signature text either as an ordinary horizontal text view or, in vertical mode, as
 * columns filled top to bottom and laid out right to left, with an optional solid or gradient
 * colour and a way to capture the rendered view as a bitmap. In vertical mode getDisplayText cuts
 * the text into ordered segments: upright single characters, rotated runs of other characters, and
 * line-break markers. onMeasure sizes the view from the pixel length of those segments, and
 * drawVerticalText walks the same segments with one shared cursor point. The mode, padding,
 * spacing and colour setters take effect on the next measure or draw. toBitmap then copies the
 * rendered pixels.
 */
package com.hihonor.aod.artsignatures.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 竖向艺术签自定义文本控件
 *
 */
public class VerticalTextView extends HwTextView {
    private static final String TAG = "VerticalTextView";
    private static final String LINE_SEPARATOR = System.lineSeparator();
    /**
     * getDisplayText scans the text one char at a time, so only the first char of the platform
     * separator marks a line break.
     */
    private static final char LINE_SEPARATOR_CHAR = LINE_SEPARATOR.charAt(0);
    /**
     * Return codes of the two per-segment draw methods; DRAW_STOP ends the loop in
     * drawVerticalText once the ellipsis has been drawn.
     */
    private static final int DRAW_CONTINUE = 0;
    private static final int DRAW_STOP = -1;
    private static final String OMIT_TEXT = "...";
    /**
     * Column height limit in vertical mode and line width limit in horizontal mode, both read once
     * at construction.
     */
    private int maxHeight = 0;
    private int maxWidth = 0;
    private float wordSpacing = 0;
    private int wordPaddingTop = 0;
    private boolean shouldShowVertical = false;
    /**
     * Built once per instance from the shared font file and set on the paint by every constructor,
     * so measuring and drawing use the same metrics.
     */
    private final Typeface mTypeface =
            new Typeface.Builder(ArtSignatureConstValues.getFontFile()).build();
    private int[] colorSet = null;
    /**
     * Set by setGradientColors and cleared once the colours are applied in onDraw, so the shader
     * is rebuilt only after a new colour set arrives.
     */
    private boolean isColorSetUpdated = false;
    /**
     * Picks the capture path in toBitmap and is reset after each capture.
     */
    private boolean mIsAnimationRun;

    public VerticalTextView(Context context) {
        super(context);
        initDimension();
        initTypeFace();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimension();
        initTypeFace();
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimension();
        initTypeFace();
    }

    private void initDimension() {
        maxWidth = ArtSignatureImageUtils.getMaxImageWidth();
        maxHeight = (int) getContext().getResources().getDimension(R.dimen.art_signature_height);

        HnLog.i(TAG, "max width : " + maxWidth + ", max height: " + maxHeight);
    }

    private void initTypeFace() {
        final TextPaint paint = getPaint();
        if (paint != null) {
            paint.setTypeface(mTypeface);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        HnLog.d(TAG, "width: " + MeasureSpec.getSize(widthMeasureSpec) + ", height: "
                + MeasureSpec.getSize(heightMeasureSpec));
        String text = (getText() == null ? "" : getText().toString());
        TextPaint p = getPaint();
        // Each user line is counted on its own; a line that needs more space than one column or
        // row adds extra lines to the count.
        String[] rowText = text.split(LINE_SEPARATOR);
        int lineCount = 0;
        // In vertical mode a column only has the view height minus the top padding to fill.
        int visualAreaRange = shouldShowVertical ? (maxHeight - wordPaddingTop) : maxWidth;
        Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();
        for (String temp : rowText) {
            float needSpace;
            if (shouldShowVertical) {
                needSpace = getTextShowLengthInPixel(temp, p);
            } else {
                needSpace = p.measureText(temp);
            }
            HnLog.i(TAG, temp + " need :" + needSpace);
            // Compound assignment truncates the float sum, e.g. needSpace 500 over a range of 200
            // adds 2.5 + 1 = 3.5, which leaves a lineCount of 3 after the first line.
            lineCount += needSpace / visualAreaRange + 1;
        }

        int lineHeight = fontMetricsInt.bottom - fontMetricsInt.ascent;

        if (shouldShowVertical) {
            // Adding top minus ascent, which is zero or negative, trims the extra space above the
            // ascent from the first column.
            int width = lineHeight * lineCount + fontMetricsInt.top - fontMetricsInt.ascent;
            int maxWidth = getMaxWidth();
            // Whole columns are removed until the width fits the TextView max width; a negative
            // result falls back to that max.
            while (width > maxWidth) {
                width = width - lineHeight;
            }
            if (width < 0) {
                width = maxWidth;
            }
            HnLog.i(TAG, "line count: " + lineCount + ", width: " + width + ", max width: "
                    + maxWidth + " line height: " + lineHeight);
            // Only vertical mode overrides the size from super.onMeasure; the height is always the
            // fixed signature height.
            setMeasuredDimension(width, maxHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        if (paint == null || canvas == null) {
            HnLog.e(TAG, "to draw the text but paint is null or canvas is null");
            return;
        }

        // Colours must be set on the paint before either draw path uses it.
        setTextColor(paint);
        if (shouldShowVertical) {
            drawVerticalText(canvas, paint);
            // Pairs with the canvas.save() in drawVerticalText; the two must stay matched.
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 竖向绘制文本
     *
     */
    private void drawVerticalText(Canvas canvas, TextPaint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        HnLog.i(TAG, "on draw top: " + fontMetricsInt.top + ", button:" + fontMetricsInt.bottom
                + ", wordWidth: " + (fontMetricsInt.bottom - fontMetricsInt.top));

        // One column is as wide as one line is tall: bottom minus ascent.
        final int wordWidth = fontMetricsInt.bottom - fontMetricsInt.ascent;
        HnLog.i(TAG, "wordWidth: " + getHeight());
        Map<SingleStringWrap, Boolean> displayText = getDisplayText(getText());
        int wordHeight = getWordOccupiedHeight(fontMetricsInt);
        // The cursor starts in the rightmost column, with x on the glyph's left edge since top is
        // negative, and y at the top padding; the segment methods move it down and left in place.
        Point startPoint = new Point(getMeasuredWidth() + fontMetricsInt.top,
                wordPaddingTop);

        WordRect wordRect = new WordRect(wordWidth, wordHeight);
        HnLog.d(TAG, "start x is " + startPoint.x);
        int viewHeight = getMeasuredHeight();
        canvas.save();
        Rect rect = new Rect();

        DrawElement drawElement = new DrawElement(paint, canvas, rect);
        drawElement.topMargin = wordPaddingTop;
        drawElement.textViewHeight = viewHeight;
        // The map keeps insertion order, so segments are drawn in text order; a true value means
        // an upright glyph or a line break, false means a rotated run.
        for (Map.Entry<SingleStringWrap, Boolean> entry : displayText.entrySet()) {
            boolean shouldShowNormal = entry.getValue();
            int shouldShowEnd;
            if (shouldShowNormal) {
                shouldShowEnd =
                        drawNormalTextInVerticalDirection(drawElement, entry.getKey(), startPoint,
                                wordRect);
            } else {
                shouldShowEnd = drawRotateTextInVerticalDirection(drawElement, entry.getKey(),
                        startPoint, wordRect.wordWidth);
            }
            if (shouldShowEnd == DRAW_STOP) {
                break;
            }
        }
    }

    /**
     * 绘制旋转了90度的文字，即非竖排的文字。此类文字不能进行保护功能，
     * 所以单词可能会被一分为二，绘制到当前字符行尾部和下一字符行的起始位置
     *
     */
    private int drawRotateTextInVerticalDirection(DrawElement elem, SingleStringWrap wrap,
            Point startPoint, int wordWidth) {
        String str = wrap.content;
        // breakText returns how many leading chars fit in the rest of the current column. For
        // example, with 300 px of column, y at 100 and chars 30 px wide, the sum passes 200 at the
        // seventh char, so 6 chars are drawn here and the rest go to the next column.
        int length = breakText(elem.paint, str, elem.textViewHeight - startPoint.y);
        Paint.FontMetricsInt fontMetricsInt = elem.paint.getFontMetricsInt();
        Rect rect = elem.textRect;
        // The loop runs only while the run is split, so part fits here and part remains; a run
        // that fits whole skips straight to the final draw below.
        while (length < str.length() && length > 0) {
            String text = str.substring(0, length);
            elem.paint.getTextBounds(str, 0, str.length(), rect);
            // In the last visible column the whole remaining run is ellipsized to the space left,
            // not cut at length.
            if (startPoint.x < wordWidth) {
                HnLog.i(TAG, "it maybe the last line in visual area.");
                text = getEllipsizeText(elem.paint, elem.textViewHeight - startPoint.y, str);
            }
            // Text on a downward vertical path is drawn rotated 90 degrees; adding descent moves
            // the baseline so glyphs sit inside the column.
            showTextOnPath(elem.canvas, elem.paint,
                    new float[] {startPoint.x + fontMetricsInt.descent, startPoint.y},
                    new float[] {startPoint.x + fontMetricsInt.descent, elem.textViewHeight}, text);
            HnLog.i(TAG, "the text position x: " + startPoint.x + ", wordWidth is: " + wordWidth);
            startPoint.x -= wordWidth;
            startPoint.y = elem.topMargin;
            str = str.substring(length);
            length = breakText(elem.paint, str, elem.textViewHeight - startPoint.y);
            // Leaving the loop here still draws the remainder below, at a negative x.
            if (startPoint.x < 0) {
                HnLog.i(TAG, "there is no space for new line in latin word.");
                break;
            }
        }
        // Zero chars fit in the space left, so the run starts at the top of a fresh column.
        if (length <= 0) {
            HnLog.i(TAG, "a new line in latin words.");
            startPoint.x -= wordWidth;
            startPoint.y = elem.topMargin;
        }
        elem.paint.getTextBounds(str, 0, str.length(), rect);
        showTextOnPath(elem.canvas, elem.paint, new float[] {
                        startPoint.x + fontMetricsInt.descent,
                        startPoint.y + fontMetricsInt.descent},
                new float[] {startPoint.x + fontMetricsInt.descent, elem.textViewHeight}, str);
        HnLog.i(TAG, str + " text bound: " + rect.left + ", " + rect.top + ", "
                + rect.bottom + ", " + rect.right);
        // Advancing y by the run's width plus wordSpacing places the next segment after this run
        // in the same column.
        startPoint.y += elem.paint.measureText(str) + wordSpacing;
        HnLog.i(TAG, "last show char at: " + length + " text length: " + str.length());
        return DRAW_CONTINUE;
    }

    /**
     * 正常绘制文字，即平时文字竖排的排列方式
     *
     */
    private int drawNormalTextInVerticalDirection(DrawElement elem, SingleStringWrap wrap,
            Point startPoint, WordRect wordRect) {
        int wordWidth = wordRect.wordWidth;
        int wordHeight = wordRect.wordHeight;
        String text = wrap.content;
        // A null content marks a user line break: the next segment starts at the top of the next
        // column to the left.
        if (text == null) {
            HnLog.i(TAG, "it should be a new line of user input");
            startPoint.x -= wordWidth;
            startPoint.y = elem.topMargin;
            return DRAW_CONTINUE;
        }
        // y is advanced before drawing because drawText takes the baseline, which sits at the
        // bottom of the character cell.
        startPoint.y += wordHeight;

        Rect rect = elem.textRect;
        elem.paint.getTextBounds(text, 0, 1, rect);
        int height = elem.textViewHeight;
        // Only in the last column, and only when this glyph would overflow and more text follows,
        // is "..." drawn in its place and drawing stopped; the final char is still drawn normally.
        if (startPoint.x < wordWidth && wordHeight > height - startPoint.y && !wrap.isLastChar) {
            Paint.FontMetricsInt fontMetricsInt = elem.paint.getFontMetricsInt();
            showTextOnPath(elem.canvas, elem.paint, new float[] {
                    startPoint.x + fontMetricsInt.descent, startPoint.y + rect.top },
                    new float[] { startPoint.x + fontMetricsInt.descent,
                            height + rect.top }, OMIT_TEXT);
            HnLog.i(TAG, "show text end with show normal text. ");
            return DRAW_STOP;
        }
        // The glyph went past the bottom, so it moves to the first cell of the next column,
        // keeping the padding plus one cell height.
        if (startPoint.y > height) {
            startPoint.x -= wordWidth;
            startPoint.y = elem.topMargin + wordHeight;
        }
        HnLog.d(TAG, text + " wordWidth: " + rect.height() + " height1: "
                + wordHeight + " width: " + rect.width() + " stranslate y: " + startPoint.y);
        elem.canvas.drawText(text, startPoint.x, startPoint.y, elem.paint);
        return DRAW_CONTINUE;
    }

    /**
     * 经过省略化后的字符串
     *
     */
    private String getEllipsizeText(TextPaint paint, float availWidth, String text) {
        // An empty ellipsize result means not even the ellipsis fits, yet "..." is still returned
        // so something is drawn.
        CharSequence result = TextUtils.ellipsize(text, paint, availWidth, TextUtils.TruncateAt.END);
        String str = result.toString();
        return TextUtils.isEmpty(str) ? OMIT_TEXT : str;
    }

    /**
     * 沿一条线段绘制文字信息
     *
     */
    private void showTextOnPath(Canvas canvas, TextPaint paint, float[] startPoint,
            float[] endPoint, String text) {
        Path path = new Path();
        path.moveTo(startPoint[0], startPoint[1]);
        path.lineTo(endPoint[0], endPoint[1]);
        canvas.drawTextOnPath(text, path, 0, 0, paint);
    }

    /**
     * 获取竖排字体占据的空间
     *
     */
    private int getWordOccupiedHeight(Paint.FontMetricsInt fontMetricsInt) {
        // This equals 2*bottom - ascent - 2*descent; with ascent -40, descent 10 and bottom 12 it
        // gives 52 + 2 - 10 = 44 px per upright character.
        return fontMetricsInt.bottom - fontMetricsInt.ascent + (fontMetricsInt.bottom
                - fontMetricsInt.descent) - fontMetricsInt.descent;
    }

    /**
     * 获取文本内容的单行显示长度，扩展显示长度为单行显示长度
     *
     */
    private int getTextShowLengthInPixel(String text, Paint paint) {
        int length = 0;
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        Map<SingleStringWrap, Boolean> wordMap = getDisplayText(text);
        for (Map.Entry<SingleStringWrap, Boolean> entry : wordMap.entrySet()) {
            if (entry.getValue()) {
                length += getWordOccupiedHeight(fontMetricsInt);
            } else {
                length += (int) paint.measureText(entry.getKey().content);
            }
        }
        return length;
    }

    /**
     * 根据限制尺寸，获取文本内容的索引
     *
     */
    private int breakText(Paint paint, String text, float maxWidth) {
        int sum = 0;
        int length = text.length();
        float[] measuredWidth = new float[length];
        int measuredCount = paint.getTextWidths(text, measuredWidth);
        if (measuredCount > length) {
            HnLog.i(TAG, "the returned width count is illegal!");
            return 0;
        }
        for (int i = 0; i < measuredCount; i++) {
            sum += (int) measuredWidth[i];
            if (sum > maxWidth) {
                return i;
            }
        }
        return text.length();
    }

    private void setTextColor(TextPaint paint) {
        if (isColorSetUpdated && colorSet != null) {
            if (colorSet.length == 1) {
                setTextColor(colorSet[0]);
                paint.setColor(colorSet[0]);
                paint.setShader(null);
            } else {
                // The gradient runs from the top-right corner to the bottom-left at the current
                // view size, with stops spread evenly since positions is null.
                LinearGradient linearGradient = new LinearGradient(getWidth(), 0, 0, getHeight(),
                        colorSet, null, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            }
            isColorSetUpdated = false;
        }
    }

    public void setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

    /**
     * Han, Hiragana and common CJK or full-width punctuation stay upright in a column; every other
     * char, Latin included, joins a rotated run.
     */
    private boolean shouldNormalDisplayInVertical(char pichar) {
        Character.UnicodeScript script = Character.UnicodeScript.of(pichar);
        return script == Character.UnicodeScript.HAN
                || script == Character.UnicodeScript.HIRAGANA || isChineseCommon(pichar);
    }

    private boolean isChineseCommon(char pichar) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(pichar);
        return (block == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                || (block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS)
                || (block == Character.UnicodeBlock.VERTICAL_FORMS);
    }

    /**
     * Upright chars get an entry each, consecutive other chars are gathered into one run, and a
     * line break first flushes any pending run and then adds a null-content marker. For example,
     * "ab你c" yields "ab" (rotated), "你" (upright) and "c" (rotated, last). The keys compare by
     * identity, so repeated text never merges entries.
     */
    private Map<SingleStringWrap, Boolean> getDisplayText(CharSequence text) {
        if (text == null) {
            return new LinkedHashMap<>(0);
        }

        LinkedHashMap<SingleStringWrap, Boolean> displayResult = new LinkedHashMap<>();
        StringBuilder stringBuilder = new StringBuilder();

        HnLog.i(TAG, "get display text with: " + text);
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char pichar = text.charAt(i);
            if (pichar == LINE_SEPARATOR_CHAR) {
                HnLog.i(TAG, "It is a new line!");
                if (stringBuilder.length() > 0) {
                    SingleStringWrap wrap = new SingleStringWrap(stringBuilder.toString());
                    displayResult.put(wrap, false);
                    stringBuilder.delete(0, stringBuilder.length());
                }
                SingleStringWrap wrap = new SingleStringWrap(null);
                displayResult.put(wrap, true);
                continue;
            }
            if (shouldNormalDisplayInVertical(pichar)) {
                if (stringBuilder.length() > 0) {
                    SingleStringWrap wrap = new SingleStringWrap(stringBuilder.toString());
                    displayResult.put(wrap, false);
                    stringBuilder.delete(0, stringBuilder.length());
                }
                SingleStringWrap wrap = new SingleStringWrap(pichar);
                // isLastChar lets drawNormalTextInVerticalDirection draw the final glyph instead
                // of an ellipsis.
                if (i == length - 1) {
                    wrap.isLastChar = true;
                }
                displayResult.put(wrap, true);
            } else {
                stringBuilder.append(pichar);
            }
        }
        if (stringBuilder.length() > 0) {
            SingleStringWrap wrap = new SingleStringWrap(stringBuilder.toString());
            wrap.isLastChar = true;
            displayResult.put(wrap, false);
        }
        return displayResult;
    }

    /**
     * 转为图片
     *
     */
    public Optional<Bitmap> toBitmap(Activity activity) {
        Bitmap result;
        // A view with no size or no window to copy from yields an empty Optional.
        if (activity == null || getWidth() == 0 || getHeight() == 0) {
            return Optional.empty();
        }
        clearFocus();
        setPressed(false);
        // While an animation runs, the view's own drawing cache is copied; otherwise the window
        // pixels are read with PixelCopy.
        if (mIsAnimationRun) {
            boolean willNotCache = willNotCacheDrawing();
            setWillNotCacheDrawing(false);

            int color = getDrawingCacheBackgroundColor();
            setDrawingCacheBackgroundColor(Color.TRANSPARENT);

            // A cache built with a non-transparent background is discarded so the rebuild uses the
            // transparent one.
            if (color != 0) {
                destroyDrawingCache();
            }
            buildDrawingCache();
            Bitmap cacheBitmap = getDrawingCache();
            // The cache bitmap is copied because the cache is destroyed right after; the earlier
            // cache settings are then restored.
            result = Bitmap.createBitmap(cacheBitmap);
            destroyDrawingCache();
            setWillNotCacheDrawing(willNotCache);
            setDrawingCacheBackgroundColor(color);
        } else {
            result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888, true);
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The callback runs on a separate HandlerThread, so waiting on the latch here does not
            // block its delivery.
            fillBitmapByPixelCopy(activity.getWindow(), this, result, (copyResult) -> {
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                if (copyResult == PixelCopy.SUCCESS) {
                    HnLog.i(TAG, "onPixelCopy success");
                } else {
                    HnLog.i(TAG, "onPixelCopy fail");
                }
            });
            try {
                // The wait is capped at one second; the bitmap is returned even if the copy
                // failed, timed out, or its request threw and the callback never ran.
                countDownLatch.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                HnLog.i(TAG, "onPixelCopy InterruptedException");
            }
        }
        mIsAnimationRun = false;
        return Optional.of(result);
    }

    /**
     * 设置动画标志位的值
     *
     */
    public void setAnimation(boolean isAnimation) {
        mIsAnimationRun = isAnimation;
    }

    private void fillBitmapByPixelCopy(Window window, View srcView, Bitmap bitmap,
            PixelCopy.OnPixelCopyFinishedListener listener) {
        int[] loc = new int[2];
        // PixelCopy takes window coordinates, so the bounds are the view's position in the window
        // plus its size.
        srcView.getLocationInWindow(loc);
        HandlerThread thread = new HandlerThread(TAG);
        try {
            thread.start();
            Rect bounds = new Rect(loc[0], loc[1], loc[0] + srcView.getWidth(),
                    loc[1] + srcView.getHeight());
            PixelCopy.request(window, bounds, bitmap, copyResult -> {
                listener.onPixelCopyFinished(copyResult);
                // Each capture starts its own thread, which is stopped after the callback or when
                // the request throws.
                thread.quitSafely();
            }, new Handler(thread.getLooper()));
        } catch (IllegalArgumentException e) {
            thread.quitSafely();
            HnLog.e(TAG, "fill bitmap argument error");
        }
    }

    public void setShouldShowVertical(boolean shouldShowVertical) {
        this.shouldShowVertical = shouldShowVertical;
    }

    public void setGradientColors(int[] colorSet) {
        // The array is cloned so later changes by the caller do not alter the colours; a null
        // array leaves the paint colours as they are on the next draw.
        this.colorSet = colorSet == null ? null : colorSet.clone();
        isColorSetUpdated = true;
    }

    public void setPaddingTopInVertical(int wordPaddingTop) {
        this.wordPaddingTop = wordPaddingTop;
    }

    /**
     * Bundles the paint, canvas and scratch Rect shared by the segment draw methods, plus the
     * column height and the top margin that a new column starts at.
     */
    private static class DrawElement {
        private final TextPaint paint;
        private final Rect textRect;
        private final Canvas canvas;
        private int textViewHeight;
        private int topMargin;

        private DrawElement(TextPaint paint, Canvas canvas, Rect textRect) {
            this.paint = paint;
            this.textRect = textRect;
            this.canvas = canvas;
        }
    }

    /**
     * A null content marks a line break, and equals is not overridden, so every instance is a
     * separate map key.
     */
    private static class SingleStringWrap {
        private final String content;
        private boolean isLastChar = false;

        private SingleStringWrap(char pichar) {
            this.content = String.valueOf(pichar);
        }

        private SingleStringWrap(String text) {
            this.content = text;
        }
    }

    /**
     * Size of one upright character cell: wordWidth is the column width, wordHeight the vertical
     * step per glyph.
     */
    private static class WordRect {
        private final int wordHeight;
        private final int wordWidth;

        private WordRect(int wordWidth, int wordHeight) {
            this.wordHeight = wordHeight;
            this.wordWidth = wordWidth;
        }
    }
}
