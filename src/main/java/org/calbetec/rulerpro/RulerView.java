/*
 * Draws full-screen rulers with an optional grid, spacing the ticks from the saved unit and
 * calibration. The top ruler is always drawn, and the bottom or left ruler depends on the mode.
 * Construction runs init, which sizes everything from the display size and builds the paints, and
 * then updateSettings. updateSettings reads the persisted settings, derives the tick counts and
 * calls updateRuler. updateRuler fills flat float arrays of segment endpoints (four floats per
 * segment) plus label strings and positions, and onDraw hands these to Canvas.drawLines and
 * drawText. changeMode flips the left and bottom flags, rebuilds the arrays and plays the show
 * animation.
 */
package org.calbetec.rulerpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class RulerView extends View {
    /**
     * Window size
     */
    private float Height, Width;

    /**
     * Calibration setting
     */
    private EMeasure measure = EMeasure.INCH; // default
    /**
     * This is the base pixel size from RulerUtils for the chosen measure; multiplied by
     * calibration it gives calibrationInPx, the distance between neighbouring ticks.
     */
    private float measureInPx = 0f;
    private float calibration;
    private float calibrationInPx = 0f;
    /**
     * This is the number of tick steps between two long, labelled ticks; half of it (shifted right
     * by one) picks the middle ticks.
     */
    private int countLinesInMeasure = 0;
    private boolean showGrid;

    /**
     * Fix count lines in screen size
     */
    private int HorizontalCountLines = 0;
    /**
     * These are tick counts across the width and down the height, each including the tick at 0;
     * updateSettings recomputes them.
     */
    private int VerticalCountLines = 0;

    /**
     * Fix count long lines in screen size
     */
    int CountLongLinesHorizontal = 0;
    /**
     * These size the label and long-line arrays and can be one more than the long ticks actually
     * placed, which leaves spare slots at zero and empty strings.
     */
    int CountLongLinesVertical = 0;

    /**
     * Ruler lines sizes in px
     */
    private float longLineHorizontal, middleLineHorizontal, shortLineHorizontal;
    /**
     * The *Vertical lengths size the top and bottom ruler ticks, and the *Horizontal lengths size
     * the left ruler ticks.
     */
    private float longLineVertical, middleLineVertical, shortLineVertical;

    /**
     * Stroke width for rulers and grid
     */
    private float strokeWidthMajorLines, strokeWidthMinorLines, strokeWidthGrid;

    /**
     * Ruler colors
     */
    private int colorLongLine, colorLine, colorText;
    private int colorGrid;

    /**
     * Topography paints
     */
    private Paint paintMajorLines, paintMinorLines, paintTextVertical, paintTextHorizontal, paintGrid;

    /**
     * Arrays of lines
     */
    private float[] topRulesLines, topRulesLongLines,
            leftRulesLines, leftRulesLongLines,
            bottomRulesLines, bottomRulesLongLines,
            gridHorizontal, gridVertical;
    private String[] textHorizontal, textVertical;
    /**
     * textHorizontalX holds each long tick's x for the top and bottom labels; textVerticalY holds
     * each left label's baseline y.
     */
    private float[] textHorizontalX, textVerticalY;
    private float textPaddingVertical = 0;         // from long line to text
    private float textPaddingHorizontal = 0;

    /**
     * These defaults match the ONEPOINT and TWOPOINT modes; updateRuler reads them to clip ticks
     * near the corners, so they must be set before it runs.
     */
    private boolean showLeft = false, showBottom = true;

    /**
     * It is loaded in init and replayed on this view after each changeMode.
     */
    Animation show;

    /**
     * Every constructor ends in init, so the arrays are built before the first draw.
     */
    public RulerView(Context context) {
        super(context);
        init(context);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * set size and default settings
     */
    private void init(Context context) {
        // get size for draw ruler and grid
        Point displaySize = Utils.getDisplaySize(context);
        // This uses the display size, not the laid-out size; onMeasure forces the view to match
        // it.
        Height = displaySize.y;
        Width = displaySize.x;

        // set size for lines
        longLineVertical = Utils.dp2px(context, 25);
        middleLineVertical = Utils.dp2px(context, 20);
        shortLineVertical = Utils.dp2px(context, 15);
        longLineHorizontal = Utils.dp2px(context, 25);
        middleLineHorizontal = Utils.dp2px(context, 20);
        shortLineHorizontal = Utils.dp2px(context, 15);

        strokeWidthMajorLines = Utils.dp2px(context, 1.2f);
        strokeWidthMinorLines = Utils.dp2px(context, 0.7f);
        strokeWidthGrid = Utils.dp2px(context, 0.7f);

        textPaddingVertical = Utils.dp2px(context, 7);
        textPaddingHorizontal = Utils.dp2px(context, 7);

        float textSizeVertical = Utils.sp2px(context, 25);
        float textSizeHorizontal = Utils.sp2px(context, 30);

        colorLongLine = ContextCompat.getColor(context, R.color.blue);
        colorLine = ContextCompat.getColor(context, R.color.black_54);
        colorText = ContextCompat.getColor(context, R.color.gray);
        colorGrid = ContextCompat.getColor(context, R.color.black_54);

        Typeface tf = Typefaces.get(context, context.getText(R.string.font_opensans_condlight).toString());

        paintMajorLines = new Paint();
        paintMajorLines.setAntiAlias(true);
        paintMajorLines.setColor(colorLongLine);
        paintMajorLines.setStrokeWidth(strokeWidthMajorLines);
        paintMajorLines.setStyle(Paint.Style.STROKE);
        // XOR combines line pixels with what is already drawn beneath them, and a
        // LightingColorFilter with a zero multiplier drops the source RGB and adds its second
        // argument, so that argument sets the drawn colour.
        paintMajorLines.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintMajorLines.setColorFilter(new LightingColorFilter(0x000000, colorLongLine)); // add to light colors

        // The next setAntiAlias call repeats the flag.
        paintMinorLines = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMinorLines.setAntiAlias(true);
        // Minor ticks use colorText, not colorLine.
        paintMinorLines.setColor(colorText);
        paintMinorLines.setStrokeWidth(strokeWidthMinorLines);
        paintMinorLines.setStyle(Paint.Style.STROKE);
        paintMinorLines.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintMinorLines.setColorFilter(new LightingColorFilter(0x000000, colorText)); // add to light colors

        paintTextVertical = new Paint();
        paintTextVertical.setAntiAlias(true);
        paintTextVertical.setColor(colorText);
        paintTextVertical.setTextAlign(Paint.Align.CENTER);
        // Top and bottom labels are centred on their tick's x.
        paintTextVertical.setTextSize(textSizeHorizontal); // horizontal font !
        paintTextVertical.setTypeface(tf);
        paintTextVertical.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintTextVertical.setColorFilter(new LightingColorFilter(0x000000, colorText)); // add to light colors

        paintTextHorizontal = new Paint();
        paintTextHorizontal.setAntiAlias(true);
        paintTextHorizontal.setColor(colorText);
        // Left labels start at textLeftPadding and extend to the right.
        paintTextHorizontal.setTextAlign(Paint.Align.LEFT);
        paintTextHorizontal.setTextSize(textSizeHorizontal); // horizontal font !
        paintTextHorizontal.setTypeface(tf);
        paintTextHorizontal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintTextHorizontal.setColorFilter(new LightingColorFilter(0x000000, colorText)); // add to light colors

        paintGrid = new Paint();
        paintGrid.setAntiAlias(true);
        paintGrid.setColor(colorGrid);
        // An alpha of 100 out of 255 fades the grid; the filter below keeps that alpha but gives
        // the lines colorText's RGB.
        paintGrid.setAlpha(100);
        paintGrid.setStrokeWidth(strokeWidthGrid);
        paintGrid.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintGrid.setColorFilter(new LightingColorFilter(0x000000, colorText)); // add to light colors

        Rect bounds = new Rect();
        // The bounds of a two-digit label set the text spacing: its height feeds textTopPadding,
        // and half its width shifts the left labels in updateRuler.
        paintTextVertical.getTextBounds("99", 0, 2, bounds);
        textWidth = bounds.height(); // because angle
        textHeight = bounds.width();
        textHalfHeight = textHeight / 2;

        // The top labels' baseline sits textWidth below long tick plus padding, so the digits
        // start about 7 dp under a long tick; the bottom labels' baseline sits 32 dp (25 + 7)
        // above the bottom edge.
        textTopPadding = longLineVertical + textWidth + textPaddingVertical; // top padding for text
        textBottomPadding = Height - (longLineVertical + textPaddingVertical); // bottom padding for text

        // Left labels start 32 dp from the left edge, and onDraw also uses this value to hide top
        // and bottom labels that would fall inside the left ruler.
        textLeftPadding = longLineHorizontal + textPaddingHorizontal; // left padding for text

        show = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
                R.anim.show2);
        // get settings
        updateSettings();
    }

    /**
     * These are set in init before updateSettings runs, because updateRuler reads textHalfHeight.
     */
    float textWidth, textHeight, textHalfHeight, textTopPadding, textBottomPadding, textLeftPadding;

    /**
     * Set ruler main color with lighting
     *
     * @param color Color to lighting
     */
    public void setMainColor(int color) {
        // Only the long ticks change colour, and nothing invalidates here, so the new colour
        // appears at the next redraw.
        paintMajorLines.setColor(color);
        paintMajorLines.setColorFilter(new LightingColorFilter(0x000000, color)); // add to light colors
    }

    /**
     * Update settings without widget settings
     */
    public void updateSettings() {
        // The shared instance is read on every call, so values saved elsewhere are picked up on
        // resume.
        Settings settings = Settings.getInstance(getContext());
        measure = settings.getMeasure();
        calibration = settings.getCalibration();
        showGrid = settings.getShowGrid();

        measureInPx = RulerUtils.getSizeInPx(getContext(), measure);

        // count lines per measure unit
        countLinesInMeasure = RulerUtils.getCountLine(measure);

        // count pixels from settings
        calibrationInPx = measureInPx * calibration;

        // we need this to draw measure unit lines (need more than need to fix int convert)
        HorizontalCountLines = (int) (Width / calibrationInPx) + 1;
        // For example, a width of 1080 px with calibrationInPx 40 gives 27 + 1 = 28 ticks at x = 0
        // to 1080; the +1 keeps the far-edge tick that integer truncation would drop.
        VerticalCountLines = (int) (Height / calibrationInPx) + 1;

        // With 28 ticks and 10 per unit, 28 / 10 + 1 = 3, matching the long ticks at i = 0, 10 and
        // 20; with 20 ticks it gives 3 although only two are placed.
        CountLongLinesHorizontal = HorizontalCountLines / countLinesInMeasure + 1;
        CountLongLinesVertical = VerticalCountLines / countLinesInMeasure + 1;

        updateRuler();
    }

    /**
     * Arranges rulers according to new settings
     */
    private void updateRuler() {
        // Fresh arrays are allocated on each call, so their sizes follow the current counts.
        textHorizontal = initArrayString(CountLongLinesHorizontal);
        textHorizontalX = initArrayFloat(CountLongLinesHorizontal);
        textVertical = initArrayString(CountLongLinesVertical);
        textVerticalY = initArrayFloat(CountLongLinesVertical);

        topRulesLongLines = initArrayFloat(CountLongLinesHorizontal * 4);
        bottomRulesLongLines = initArrayFloat(CountLongLinesHorizontal * 4);
        leftRulesLongLines = initArrayFloat(CountLongLinesVertical * 4);
        // These arrays hold the short and middle ticks at four floats each; for example, 28 ticks
        // with 3 long ones gives 26 slots for 25 ticks.
        topRulesLines = initArrayFloat((HorizontalCountLines - CountLongLinesHorizontal + 1 ) * 4);
        leftRulesLines = initArrayFloat((VerticalCountLines - CountLongLinesVertical + 1) * 4);
        bottomRulesLines = initArrayFloat((HorizontalCountLines - CountLongLinesHorizontal + 1 ) * 4);

        // There is one full-length grid segment per tick plus a spare slot.
        gridHorizontal = initArrayFloat((VerticalCountLines + 1)* 4);
        gridVertical = initArrayFloat((HorizontalCountLines + 1 )* 4);

        // vertical
        float yTopTop = 0;                                // start y position
        float yTopBottom;                                 // to y position
        float yBottomTop;
        float yBottomBottom = Height;            // end y position
        float x;
        int longCount = 0, lineCount = 0;
        float currentWidthLine = 0;
        // The loop walks the ticks left to right and gives each one a full-height grid line. Every
        // countLinesInMeasure-th tick goes to the long arrays with a label, and the rest go to the
        // minor arrays.
        for (int i = 0; i < HorizontalCountLines; i++) {
            // x position for all lines
            x = (i * calibrationInPx);

            // add line to grid array
            gridVertical[i * 4] = x;
            gridVertical[i * 4 + 1] = 0;
            gridVertical[i * 4 + 2] = x;
            gridVertical[i * 4 + 3] = Height;

            if (i % countLinesInMeasure == 0) {
                // While the left ruler is shown, a tick closer to the left edge than its length is
                // cut to length x, so at x = 0 it has zero length and the corner stays clear.
                if (showLeft && x < longLineVertical)
                    currentWidthLine = x;
                else
                    currentWidthLine = longLineVertical;

                yTopBottom = currentWidthLine;
                yBottomTop = Height - currentWidthLine;

                // Labels count whole units from 0, so the third long tick reads 2.
                textHorizontal[longCount] = String.valueOf(longCount);
                textHorizontalX[longCount] = x;
                topRulesLongLines[longCount * 4] = x;
                topRulesLongLines[longCount * 4 + 1] = yTopTop;
                topRulesLongLines[longCount * 4 + 2] = x;
                topRulesLongLines[longCount * 4 + 3] = yTopBottom;

                // bottom lines
                bottomRulesLongLines[longCount * 4] = x;
                bottomRulesLongLines[longCount * 4 + 1] = yBottomTop;
                bottomRulesLongLines[longCount * 4 + 2] = x;
                bottomRulesLongLines[longCount * 4 + 3] = yBottomBottom;
                longCount++;
            } else {
                // With 10 steps per unit, i = 5, 15 and 25 get middleLineVertical and the others
                // get shortLineVertical.
                if (i % (countLinesInMeasure >> 1) == 0)
                    currentWidthLine = middleLineVertical;
                else
                    currentWidthLine = shortLineVertical;

                if (showLeft && x < currentWidthLine)
                    currentWidthLine = x;

                yTopBottom = currentWidthLine;
                // Bottom ticks rise from Height by the same length as the matching top tick.
                yBottomTop = Height - currentWidthLine;

                topRulesLines[lineCount * 4] = x;
                topRulesLines[lineCount * 4 + 1] = yTopTop;
                topRulesLines[lineCount * 4 + 2] = x;
                topRulesLines[lineCount * 4 + 3] = yTopBottom;

                // bottom lines
                bottomRulesLines[lineCount * 4] = x;
                bottomRulesLines[lineCount * 4 + 1] = yBottomTop;
                bottomRulesLines[lineCount * 4 + 2] = x;
                bottomRulesLines[lineCount * 4 + 3] = yBottomBottom;

                lineCount++;
            }
        }

        // horizontal
        float xLeftLeft = 0;
        float xLeftRight;
        float y;
        lineCount = 0;
        longCount = 0;
        // This is the same walk down the left edge. Left ticks are always clipped near the top,
        // and near the bottom only while the bottom ruler shows, so they don't run into a
        // horizontal ruler.
        for (int i = 0; i < VerticalCountLines; i++) {
            // y position for all lines
            y = (i * calibrationInPx);

            // add line to grid array
            gridHorizontal[i * 4] = 0;
            gridHorizontal[i * 4 + 1] = y;
            gridHorizontal[i * 4 + 2] = Width;
            gridHorizontal[i * 4 + 3] = y;

            if (i % countLinesInMeasure == 0) {
                // For example, a long tick at y = 10 px gets length 10, because y is below
                // longLineVertical.
                if (y < longLineVertical)
                    currentWidthLine = y;
                else if (showBottom && Height - y < longLineHorizontal)
                    currentWidthLine = Height - y;
                else
                    currentWidthLine = longLineHorizontal;

                xLeftRight = currentWidthLine;

                // add text and long lines
                textVertical[longCount] = String.valueOf(longCount);
                // The baseline moves down by textHalfHeight so each number sits roughly centred on
                // its tick instead of above it.
                textVerticalY[longCount] = textHalfHeight + y;
                leftRulesLongLines[longCount * 4] = xLeftLeft;
                leftRulesLongLines[longCount * 4 + 1] = y;
                leftRulesLongLines[longCount * 4 + 2] = xLeftRight;
                leftRulesLongLines[longCount * 4 + 3] = y;

                longCount++;
            } else {
                if (i % (countLinesInMeasure >> 1) == 0)
                    currentWidthLine = middleLineHorizontal;
                else
                    currentWidthLine = shortLineHorizontal;

                if (y < currentWidthLine)
                    currentWidthLine = y;
                else if (showBottom && Height - y < currentWidthLine)
                    currentWidthLine = Height - y;

                xLeftRight = currentWidthLine;

                leftRulesLines[lineCount * 4] = xLeftLeft;
                leftRulesLines[lineCount * 4 + 1] = y;
                leftRulesLines[lineCount * 4 + 2] = xLeftRight;
                leftRulesLines[lineCount * 4 + 3] = y;

                lineCount++;
            }
        }
        invalidate(); // draw it
    }

    /**
     * for resume on main activity
     */
    public void resume() {
        // This rebuilds from the saved settings, since the unit, calibration or grid may have
        // changed while paused.
        updateSettings();
    }

    /**
     * for change position on main activity
     * @param mode to change position
     */
    public void changeMode(@NonNull EMode mode) {
        // ONEPOINT and TWOPOINT show the bottom ruler, and THREEPOINT and FOURPOINT show the left
        // one. Any other mode keeps the current flags but still rebuilds and animates.
        switch (mode) {
            case ONEPOINT:
            case TWOPOINT:
                showBottom = true;
                showLeft = false;
                break;
            case THREEPOINT:
            case FOURPOINT:
                showLeft = true;
                showBottom = false;
                break;
            default:
                break;
        }
        updateRuler();
        this.startAnimation(show);
    }

    /**
     * draw all on canvas
     *
     * @param canvas for draw
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The grid is drawn first so the rulers and labels paint over it.
        if (showGrid) {
            canvas.drawLines(gridHorizontal, paintGrid);
            canvas.drawLines(gridVertical, paintGrid);
        }
        canvas.drawLines(topRulesLines, paintMinorLines);
        canvas.drawLines(topRulesLongLines, paintMajorLines);

        // While the left ruler shows, top labels at or left of textLeftPadding are skipped so they
        // don't overlap the left labels.
        for (int i = 0; i < textHorizontal.length; i++)
            if (!showLeft || textLeftPadding < textHorizontalX[i])
                canvas.drawText(textHorizontal[i], 0, textHorizontal[i].length(),
                    textHorizontalX[i], textTopPadding, paintTextVertical);

        if (showBottom) {
            canvas.drawLines(bottomRulesLines, paintMinorLines);
            canvas.drawLines(bottomRulesLongLines, paintMajorLines);

            for (int i = 0; i < textHorizontal.length; i++)
                if (!showLeft || textLeftPadding < textHorizontalX[i])
                    canvas.drawText(textHorizontal[i], 0, textHorizontal[i].length(),
                            textHorizontalX[i], textBottomPadding, paintTextVertical);
        }

        if (showLeft) {
            canvas.drawLines(leftRulesLines, paintMinorLines);
            canvas.drawLines(leftRulesLongLines, paintMajorLines);

            for (int i = 0; i < textVertical.length; i++) {
                // Left labels are drawn only below the top labels' baseline and, while the bottom
                // ruler shows, above the bottom labels' baseline.
                if (textTopPadding < textVerticalY[i] &&
                        (!showBottom || textBottomPadding > textVerticalY[i]))
                    canvas.drawText(textVertical[i], 0, textVertical[i].length(),
                            textLeftPadding, textVerticalY[i], paintTextHorizontal);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced on the next line by the display size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension((int) Width, (int) Height);  // always the full display size
    }

    @NonNull
    private float[] initArrayFloat(int count) {
        // This returns count zeros; a negative count throws NegativeArraySizeException.
        float[] value = new float[count];
        for (int i = 0; i < value.length; i++)
            value[i] = 0;
        return value;
    }

    @NonNull
    private String[] initArrayString(int count) {
        // Empty strings fill the array instead of nulls, so onDraw can call length() on slots that
        // updateRuler never fills.
        String[] value = new String[count];
        for (int i = 0; i < value.length; i++)
            value[i] = "";
        return value;
    }
}
