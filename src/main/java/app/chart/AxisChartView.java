/*
 * Draws a bordered grid with optional numeric or custom labels along the bottom and left edges,
 * and maps a value range onto the view's pixel area. onDraw calls drawGrid and then the
 * overridable drawExtras, so subclasses paint data on top using valueToX and valueToY, which use
 * the same margins and ranges as the grid. The paints are built once in the constructor. Margins,
 * part counts, ranges, label lists and offsets are plain state read on every draw, and the setters
 * do not invalidate the view, so changes show on the next redraw. X values grow from startValueX
 * at the left to endValueX at the right, while Y labels run from topValueY at the top edge to
 * bottomValueY at the bottom.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class AxisChartView extends View {
    public boolean showXUnit;
    public boolean showYUnit;
    /**
     * Grey 1.5-pixel stroke for the outer border rectangle, set in initPaints.
     */
    public Paint sidePaint;
    /**
     * When non-null it is indexed from 0 to xPartCount, so it needs xPartCount + 1 entries; a null
     * entry falls back to the formatted value.
     */
    public List<String> xAxisTextList;
    public List<String> yAxisTextList;
    /**
     * Uses the CLEAR transfer mode, which erases the pixels it covers instead of painting a
     * colour.
     */
    public Paint clearPaint;
    /**
     * With startValueX at 0, the default x range is 0 to 100.
     */
    public float endValueX = 100.0f;
    public Paint gridsPaint;
    public Paint textPaint;
    /**
     * Horizontal shift added to each x label after the label is centred on its line.
     */
    public float xAxisTextOffsetX;
    /**
     * Formats computed labels with at most two decimals, cut towards negative infinity by the
     * FLOOR mode set in the constructor, so 12.349 shows as 12.34 and -1.005 as -1.01.
     */
    public final DecimalFormat numberFormat = new DecimalFormat("0.##");
    public String unit = "";
    /**
     * Margins in pixels between the view edges and the grid border.
     */
    public float leftSpace = 10.0f;
    public float rightSpace = 10.0f;
    public float topSpace = 10.0f;
    public float bottomSpace = 10.0f;
    /**
     * Number of cells across; counting both borders, the grid has xPartCount + 1 vertical
     * positions.
     */
    public int xPartCount = 10;
    public int yPartCount = 10;
    public float startValueX;
    /**
     * With bottomValueY at -100, the defaults label the top edge 0 and count down to -100 at the
     * bottom.
     */
    public float topValueY;
    public float bottomValueY = -100.0f;
    public boolean showXValue = true;
    public boolean showYValue = true;
    /**
     * Pixels added below the bottom border to place the baseline of the x labels.
     */
    public float xAxisTextOffsetY = 5.0f;

    /**
     * Delegates with defStyleAttr 0; the null check on context runs only after the view has been
     * built.
     */
    public AxisChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * initPaints runs here, so every paint is non-null before the first onDraw; the throw branches
     * elsewhere fire only if a public paint field is later set to null.
     */
    public AxisChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        initPaints();
        this.numberFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    /**
     * Draws the border rectangle, then for each index from 0 to the part count the interior grid
     * line and its label, first along x and then along y. Example: a width of 400, leftSpace and
     * rightSpace of 10 and 10 parts give xStep (400 - 10 - 10) / 10 = 38. Index 3 then sits at x =
     * 10 + 3 * 38 = 124, and with values 0 to 100 its label is 0 + 3 * 10 = 30.
     */
    public final void drawGrid(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float w = ((float) width) - this.leftSpace;
        float right = this.rightSpace;
        float xStep = (w - right) / ((float) this.xPartCount);
        float h = ((float) height) - this.topSpace;
        float bottom = this.bottomSpace;
        float yStep = (h - bottom) / ((float) this.yPartCount);
        float yAxisStartY = ((float) height) - bottom;
        float xValueStep = (this.endValueX - this.startValueX) / ((float) this.xPartCount);
        // This is negative when bottomValueY is below topValueY; with the defaults it is (-100 -
        // 0) / 10 = -10, so labels fall by 10 per row going down.
        float yValueStep = (this.bottomValueY - this.topValueY) / ((float) this.yPartCount);
        float xAxisStartX = this.leftSpace;
        float yAxisEndX = ((float) width) - right;
        float rectBottom = ((float) height) - this.bottomSpace;
        Paint paint = this.sidePaint;
        if (paint == null) {
            // Intrinsics throws an UninitializedPropertyAccessException that names the property,
            // so the throw null after it is not reached.
            Intrinsics.throwUninitializedPropertyAccessException("mSidePaint");
            throw null;
        } else {
            canvas.drawRect(xAxisStartX, this.topSpace, yAxisEndX, rectBottom, paint);
            int xCount = this.xPartCount;
            int xIndex = 0;
            // A negative count skips the x pass; that is possible only by writing the public field
            // directly, since the setters keep the count at 1 or more.
            if (xCount >= 0) {
                while (true) {
                    int nextX = xIndex + 1;
                    float x = this.leftSpace + (((float) xIndex) * xStep);
                    // Index 0 and the last index coincide with the border rectangle, so lines are
                    // drawn only at interior positions.
                    if (!(xIndex == 0 || xIndex == this.xPartCount)) {
                        float y = this.topSpace;
                        Paint linePaint = this.gridsPaint;
                        if (linePaint != null) {
                            canvas.drawLine(x, y, x, yAxisStartY, linePaint);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mGridsPaint");
                            throw null;
                        }
                    }
                    if (this.showXValue) {
                        List<String> xTexts = this.xAxisTextList;
                        // get(xIndex) throws IndexOutOfBoundsException if the list has fewer than
                        // xPartCount + 1 entries.
                        String xLabel = xTexts == null ? null : xTexts.get(xIndex);
                        if (xLabel == null) {
                            xLabel = this.numberFormat.format(Float.valueOf(this.startValueX + (((float) xIndex) * xValueStep)));
                        }
                        if (xLabel == null) {
                            xLabel = "";
                        }
                        Paint measurePaint = this.textPaint;
                        if (measurePaint != null) {
                            float tw = measurePaint.measureText(xLabel);
                            Paint drawPaint = this.textPaint;
                            if (drawPaint != null) {
                                // Subtracts half the measured width to centre the label on its
                                // line, then shifts it by xAxisTextOffsetX; the baseline sits
                                // xAxisTextOffsetY pixels below the bottom border.
                                canvas.drawText(xLabel, (this.xAxisTextOffsetX + x) - (tw / 2), (((float) height) - this.bottomSpace) + this.xAxisTextOffsetY, drawPaint);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mTextPaint");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mTextPaint");
                            throw null;
                        }
                    }
                    // The loop includes xCount and tests for the exit only after drawing, so it
                    // draws xCount + 1 labels and the right border gets one too.
                    if (xIndex == xCount) {
                        break;
                    }
                    xIndex = nextX;
                }
            }
            float lineEndX = ((float) width) - this.rightSpace;
            int yCount = this.yPartCount;
            if (yCount >= 0) {
                int yIndex = 0;
                while (true) {
                    int nextY = yIndex + 1;
                    // Rows run from top to bottom; with a height of 300, topSpace and bottomSpace
                    // of 10 and 10 parts, yStep is 28 and row 10 lands at 10 + 280 = 290, the
                    // bottom border.
                    float y = this.topSpace + (((float) yIndex) * yStep);
                    if (!(yIndex == 0 || yIndex == this.yPartCount)) {
                        float left = this.leftSpace;
                        Paint linePaint = this.gridsPaint;
                        if (linePaint != null) {
                            canvas.drawLine(left, y, lineEndX, y, linePaint);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mGridsPaint");
                            throw null;
                        }
                    }
                    if (this.showYValue) {
                        List<String> yTexts = this.yAxisTextList;
                        // Like the x list, this needs yPartCount + 1 entries when set; a null
                        // entry falls back to the computed value.
                        String yValueStr = yTexts == null ? null : yTexts.get(yIndex);
                        if (yValueStr == null) {
                            yValueStr = this.numberFormat.format(Float.valueOf(this.topValueY + (((float) yIndex) * yValueStep)));
                        }
                        String yLabel = yValueStr == null ? "" : yValueStr;
                        // The bottom row uses yAxisTextOffsetLastY (default -4), which puts its
                        // baseline 4 pixels above the bottom border; the other rows use
                        // yAxisTextOffsetY (default 5), which puts theirs just below their line.
                        if (yIndex == this.yPartCount) {
                            float textX = this.leftSpace + this.yAxisTextOffsetX;
                            Paint drawPaint = this.textPaint;
                            if (drawPaint != null) {
                                canvas.drawText(yLabel, textX, y + this.yAxisTextOffsetLastY, drawPaint);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mTextPaint");
                                throw null;
                            }
                        } else {
                            float textX = this.leftSpace + this.yAxisTextOffsetX;
                            Paint drawPaint = this.textPaint;
                            if (drawPaint != null) {
                                canvas.drawText(yLabel, textX, y + this.yAxisTextOffsetY, drawPaint);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mTextPaint");
                                throw null;
                            }
                        }
                    }
                    if (yIndex == yCount) {
                        return;
                    }
                    yIndex = nextY;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Builds four paints: a grey 1.5-pixel bold stroke for the border, a dark grey 1.5-pixel
     * stroke for the grid lines, white 16-pixel text, and a clearing paint. Each else branch
     * throws through Intrinsics with a property name, but every check tests an object created just
     * before it, so the method runs through to the return.
     */
    public final void initPaints() {
        Paint newSidePaint = new Paint();
        this.sidePaint = newSidePaint;
        if (newSidePaint != null) {
            newSidePaint.setAntiAlias(true);
            Paint sideForColor = this.sidePaint;
            if (sideForColor != null) {
                sideForColor.setColor(Color.GRAY);
                Paint sideForBold = this.sidePaint;
                if (sideForBold != null) {
                    sideForBold.setFakeBoldText(true);
                    Paint sideForStroke = this.sidePaint;
                    if (sideForStroke != null) {
                        sideForStroke.setStrokeWidth(1.5f);
                        Paint sideForStyle = this.sidePaint;
                        if (sideForStyle != null) {
                            sideForStyle.setStyle(Paint.Style.STROKE);
                            Paint newGridsPaint = new Paint();
                            this.gridsPaint = newGridsPaint;
                            if (newGridsPaint != null) {
                                newGridsPaint.setAntiAlias(true);
                                Paint gridsForColor = this.gridsPaint;
                                if (gridsForColor != null) {
                                    gridsForColor.setColor(Color.DKGRAY);
                                    Paint gridsForStroke = this.gridsPaint;
                                    if (gridsForStroke != null) {
                                        gridsForStroke.setStrokeWidth(1.5f);
                                        Paint gridsForStyle = this.gridsPaint;
                                        if (gridsForStyle != null) {
                                            gridsForStyle.setStyle(Paint.Style.STROKE);
                                            Paint newTextPaint = new TextPaint();
                                            this.textPaint = newTextPaint;
                                            if (newTextPaint != null) {
                                                newTextPaint.setColor(Color.WHITE);
                                                Paint textForSize = this.textPaint;
                                                if (textForSize != null) {
                                                    textForSize.setTextSize(16.0f);
                                                    Paint newClearPaint = new Paint();
                                                    this.clearPaint = newClearPaint;
                                                    if (newClearPaint != null) {
                                                        newClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                                        return;
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("mClearPaint");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("mTextPaint");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("mTextPaint");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("mGridsPaint");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mGridsPaint");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mGridsPaint");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mGridsPaint");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mSidePaint");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mSidePaint");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mSidePaint");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mSidePaint");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mSidePaint");
            throw null;
        }
    }

    /**
     * Linear map from a data value to a pixel x, where startValueX lands on leftSpace and
     * endValueX on width - rightSpace. Example: a width of 400, both margins 10 and a range of 0
     * to 100 give, for value 50, 380 / 100 * 50 + (10 * 100) / 100 = 190 + 10 = 200. Values
     * outside the range map outside the grid, with no clamping.
     */
    public final float valueToX(float value) {
        float w = this.endValueX - this.startValueX;
        // An empty range returns 0 rather than dividing by zero.
        if (w == 0.0f) {
            return 0.0f;
        }
        return (((((float) getWidth()) - this.leftSpace) - this.rightSpace) / w) * value + (((this.leftSpace * this.endValueX) + (this.rightSpace * this.startValueX)) - (this.startValueX * ((float) getWidth()))) / w;
    }

    /**
     * The same linear map for y, where topValueY lands on topSpace and bottomValueY on height -
     * bottomSpace. Example: a height of 300, both margins 10, 0 at the top and -100 at the bottom
     * give, for -50, (280 / -100) * -50 + (10 * -100) / -100 = 140 + 10 = 150, halfway down the
     * grid.
     */
    public final float valueToY(float value) {
        float h = this.bottomValueY - this.topValueY;
        // A zero span returns 0, the top pixel row of the view.
        if (h == 0.0f) {
            return 0.0f;
        }
        return (((((float) getHeight()) - this.topSpace) - this.bottomSpace) / h) * value + (((this.topSpace * this.bottomValueY) + (this.bottomSpace * this.topValueY)) - (this.topValueY * ((float) getHeight()))) / h;
    }

    public final float getBottomSpace() {
        return this.bottomSpace;
    }

    public final float getBottomValueY() {
        return this.bottomValueY;
    }

    public final float getEndValueX() {
        return this.endValueX;
    }

    public final float getLeftSpace() {
        return this.leftSpace;
    }

    /**
     * Returns the shared formatter itself, so changing its pattern or rounding changes every
     * computed label.
     */
    public final DecimalFormat getMNumberFormat() {
        return this.numberFormat;
    }

    public final float getRightSpace() {
        return this.rightSpace;
    }

    public final float getStartValueX() {
        return this.startValueX;
    }

    public final float getTopSpace() {
        return this.topSpace;
    }

    public final float getTopValueY() {
        return this.topValueY;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final List<String> getXAxisTextList() {
        return this.xAxisTextList;
    }

    public final float getXAxisTextOffsetX() {
        return this.xAxisTextOffsetX;
    }

    public final float getXAxisTextOffsetY() {
        return this.xAxisTextOffsetY;
    }

    public final int getXPartCount() {
        return this.xPartCount;
    }

    public final List<String> getYAxisTextList() {
        return this.yAxisTextList;
    }

    public final float getYAxisTextOffsetLastY() {
        return this.yAxisTextOffsetLastY;
    }

    public final float getYAxisTextOffsetX() {
        return this.yAxisTextOffsetX;
    }

    public final float getYAxisTextOffsetY() {
        return this.yAxisTextOffsetY;
    }

    public final int getYPartCount() {
        return this.yPartCount;
    }

    /**
     * Hook that onDraw calls after the grid; it does nothing here, and subclasses draw their data
     * in it using valueToX and valueToY.
     */
    public void drawExtras(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
    }

    /**
     * Y labels start this many pixels to the right of the left border.
     */
    public float yAxisTextOffsetX = 2.0f;
    public float yAxisTextOffsetY = 5.0f;
    /**
     * Applies only to the bottom row label; a negative value lifts it above the bottom border.
     */
    public float yAxisTextOffsetLastY = -4.0f;

    /**
     * Values of 1 or less become 1, and so does NaN, because the comparison with it fails; the
     * right and top setters clamp the same way.
     */
    public final void setBottomSpace(float value) {
        if (!(value > 1.0f)) {
            value = 1.0f;
        }
        this.bottomSpace = value;
    }

    public final void setBottomValueY(float value) {
        this.bottomValueY = value;
    }

    public final void setEndValueX(float value) {
        this.endValueX = value;
    }

    public final void setLeftSpace(float value) {
    }

    public final void setRightSpace(float value) {
        if (!(value > 1.0f)) {
            value = 1.0f;
        }
        this.rightSpace = value;
    }

    public final void setShowXUnit(boolean show) {
        this.showXUnit = show;
    }

    public final void setShowXValue(boolean show) {
        this.showXValue = show;
    }

    public final void setShowYUnit(boolean show) {
        this.showYUnit = show;
    }

    public final void setShowYValue(boolean show) {
        this.showYValue = show;
    }

    public final void setStartValueX(float value) {
        this.startValueX = value;
    }

    public final void setTopSpace(float value) {
        if (!(value > 1.0f)) {
            value = 1.0f;
        }
        this.topSpace = value;
    }

    public final void setTopValueY(float value) {
        this.topValueY = value;
    }

    /**
     * Intrinsics rejects null with an exception before the field is written.
     */
    public final void setUnit(String unit) {
        Intrinsics.checkNotNullParameter(unit, "<set-?>");
        this.unit = unit;
    }

    /**
     * The list is kept by reference, so later edits to it show on the next draw.
     */
    public final void setXAxisTextList(List<String> list) {
        this.xAxisTextList = list;
    }

    public final void setXAxisTextOffsetX(float value) {
        this.xAxisTextOffsetX = value;
    }

    public final void setXAxisTextOffsetY(float value) {
        this.xAxisTextOffsetY = value;
    }

    /**
     * Counts of 1 or less become 1, which keeps the divisor of the step in drawGrid away from
     * zero; 0 or -5, for example, give a single cell.
     */
    public final void setXPartCount(int count) {
        if (count > 1) {
            this.xPartCount = count;
        } else {
            this.xPartCount = 1;
        }
    }

    public final void setYAxisTextList(List<String> list) {
        this.yAxisTextList = list;
    }

    public final void setYAxisTextOffsetLastY(float value) {
        this.yAxisTextOffsetLastY = value;
    }

    public final void setYAxisTextOffsetX(float value) {
        this.yAxisTextOffsetX = value;
    }

    public final void setYAxisTextOffsetY(float value) {
        this.yAxisTextOffsetY = value;
    }

    /**
     * Same clamp as the x count: values of 1 or less give one row.
     */
    public final void setYPartCount(int count) {
        if (count > 1) {
            this.yPartCount = count;
        } else {
            this.yPartCount = 1;
        }
    }

    /**
     * Draws the grid first and the extras second, so subclass drawing lands on top; Intrinsics
     * rejects a null canvas before either one runs.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Intrinsics.checkNotNull(canvas);
        drawGrid(canvas);
        drawExtras(canvas);
    }
}
