/*
 * Lets the user draw an unlock pattern on a square grid and keeps the chosen cells in order. Touch
 * points are mapped to cells by hitCell; each new cell is marked in selected, appended to pattern
 * and announced, with onPatternStart before the first cell and onPatternDetected when the finger
 * lifts. onDraw paints the path through the cell centres, extended to the finger while drawing,
 * then one dot or bitmap per cell, coloured by displayMode and hidden by the two stealth flags. A
 * pending delayed clear lives in clearRunnable and is cancelled by a new touch, reset, refresh or
 * detach.
 */
package com.zalnono.applocker.locker.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern grid of size x size cells. The user draws a pattern by touching and dragging over the
 * cells; the pattern is reported through OnPatternListener and read with getPatternString, one
 * character per cell with the value row * size + column (row * 3 + column on the 3 x 3 grid, as
 * PatternConverter reads it back).
 */
public class PatternView extends View {

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded();

        void onPatternDetected();
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * of makes a new instance on every call, and cells are never compared by value; repeats are
     * kept out through the selected array instead.
     */
    public static class Cell {
        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }
    }

    private static final int COLOR_CORRECT = Color.WHITE;
    private static final int COLOR_WRONG = Color.rgb(0xE5, 0x39, 0x35);

    /**
     * Cells in the order they were touched; selected always marks the same cells, because addCell
     * and the clears change both together.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * These drawing objects are reused on every onDraw call instead of being allocated there.
     */
    private final Path path = new Path();
    private final Rect bitmapSource = new Rect();
    private final RectF bitmapTarget = new RectF();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private int size = 3;
    /**
     * Sized size by size; onDraw rebuilds it if its length no longer matches size.
     */
    private boolean[][] selected = new boolean[3][3];
    private Bitmap selectedBitmap;
    private boolean tactileFeedback;
    private boolean stealthMode;
    private boolean errorStealthMode;
    private boolean drawing;
    /**
     * Last finger position, used only to extend the path while drawing; -1 until the first touch.
     */
    private float touchX = -1;
    private float touchY = -1;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * The image drawn on each selected cell; a resource that is no bitmap leaves a filled dot.
     */
    public void setSelectedBitmap(int resId) {
        selectedBitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Number of rows and columns of the grid; takes effect on refresh().
     */
    public void setSize(int size) {
        // Sizes below 2 are raised to 2, so setSize(1) gives a 2 by 2 grid.
        this.size = Math.max(2, size);
    }

    public void setTactileFeedbackEnabled(Boolean enabled) {
        this.tactileFeedback = enabled != null && enabled;
    }

    /**
     * In stealth mode the drawn path and the selected cells are not shown.
     */
    public void setInStealthMode(boolean stealthMode) {
        this.stealthMode = stealthMode;
        invalidate();
    }

    /**
     * In error stealth mode a wrong pattern is not shown in the error colour.
     */
    public void setInErrorStealthMode(boolean errorStealthMode) {
        this.errorStealthMode = errorStealthMode;
        invalidate();
    }

    /**
     * Rebuilds the grid for the current size and clears the pattern.
     */
    public void refresh() {
        removeCallbacks(clearRunnable);
        // A new array is made because size may have changed since the last one.
        selected = new boolean[size][size];
        pattern.clear();
        displayMode = DisplayMode.Correct;
        drawing = false;
        // requestLayout is needed because measurement and cell geometry depend on the grid.
        requestLayout();
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Cancels a pending delayed clear and shows the pattern in the normal colour again.
     */
    public void resetState() {
        // Unlike clearPattern, the drawn cells stay and the listener is not told.
        removeCallbacks(clearRunnable);
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        pattern.clear();
        // The listener is told even when the pattern was already empty, as on an ACTION_CANCEL
        // with no cells.
        selected = new boolean[size][size];
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public void clearPatternDelayed(long delayMillis) {
        removeCallbacks(clearRunnable);
        // Any earlier pending clear is dropped first, so at most one is ever waiting.
        postDelayed(clearRunnable, delayMillis);
    }

    public String getPatternString() {
        StringBuilder builder = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            // Each cell becomes a raw char value, not a digit character: on 3 by 3, row 1 column 2
            // gives 5, and the top-left, centre, bottom-right stroke gives values 0, 4, 8.
            builder.append((char) (cell.row * size + cell.column));
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is always square. With exact width 600 and height 800 the side is 600; if one
        // dimension is unspecified, the other is used whole.
        int side = Math.min(width, height);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = width;
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // Cells share the padded area equally as floats, so widths such as 100/3 are kept without
        // rounding.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) size;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
    }

    private float centerX(int column) {
        // Example: width 300, no padding, size 3 gives cellWidth 100, so column 2 is centred at
        // 200 + 50 = 250.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The cell whose inner circle holds the point, or null.
     */
    private Cell hitCell(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        // Before layout the width is 0, so no touch can select a cell.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // The int cast truncates toward zero, so a point just left of the padding still maps to
        // column 0; the radius check below then rejects it.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (row < 0 || row >= size || column < 0 || column >= size) {
            return null;
        }
        // Only the inner circle of a cell counts. With 100 by 100 cells the radius is 35, so a
        // point 10 from the centre hits and a cell corner does not.
        float radius = Math.min(w, h) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        return Cell.of(row, column);
    }

    private void addCell(Cell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            listener.onPatternCellAdded();
        }
    }

    private void handleTouchPoint(float x, float y) {
        Cell cell = hitCell(x, y);
        // Cells already chosen are skipped, so each appears at most once; a cell is added only
        // when touched, never filled in between two others.
        if (cell != null && !selected[cell.row][cell.column]) {
            if (pattern.isEmpty() && listener != null) {
                listener.onPatternStart();
            }
            addCell(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending delayed clear and wipes any pattern still shown
                // from the last attempt.
                removeCallbacks(clearRunnable);
                if (!pattern.isEmpty()) {
                    clearPattern();
                }
                drawing = true;
                touchX = event.getX();
                touchY = event.getY();
                handleTouchPoint(touchX, touchY);
                if (getParent() != null) {
                    // Stops a scrolling or paging parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into this event are checked too, so a fast drag still
                // picks up every cell it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleTouchPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchX = event.getX();
                touchY = event.getY();
                handleTouchPoint(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                // Lifting the finger with no cell selected reports nothing; a finished pattern
                // stays on screen until cleared.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A cancelled gesture is dropped and reported as cleared, not as detected.
                clearPattern();
                return true;
        }
        // Other actions, such as a second pointer, fall through to View's default handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keeps the loops below from indexing past the array when size changed without refresh.
        if (selected.length != size) {
            selected = new boolean[size][size];
        }
        float w = cellWidth();
        float h = cellHeight();
        // For 100 by 100 cells: idle dot radius 8, selected area radius 30, stroke width 12, plain
        // selected dot radius 15.
        float dotRadius = Math.min(w, h) * 0.08f;
        float selectedRadius = Math.min(w, h) * 0.3f;
        // Stealth mode always hides the path; a wrong pattern in error stealth mode is hidden as
        // well and stays white, while a wrong pattern without it is drawn in the error colour.
        boolean showPath = !stealthMode && !(displayMode == DisplayMode.Wrong && errorStealthMode);
        int color = displayMode == DisplayMode.Wrong && !errorStealthMode ? COLOR_WRONG : COLOR_CORRECT;

        if (showPath && !pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(color);
            // Alpha is set after setColor because setColor also replaces the alpha.
            pathPaint.setAlpha(160);
            pathPaint.setStrokeWidth(dotRadius * 1.5f);
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                // Unselected cells, and every cell while the path is hidden, show the small idle
                // dot, so stealth mode shows only the plain grid.
                if (showPath && selected[row][column]) {
                    if (selectedBitmap != null) {
                        // The whole bitmap is scaled into a square of side twice selectedRadius
                        // around the cell centre.
                        bitmapSource.set(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight());
                        bitmapTarget.set(cx - selectedRadius, cy - selectedRadius, cx + selectedRadius, cy + selectedRadius);
                        canvas.drawBitmap(selectedBitmap, bitmapSource, bitmapTarget, bitmapPaint);
                    } else {
                        dotPaint.setColor(color);
                        canvas.drawCircle(cx, cy, selectedRadius / 2f, dotPaint);
                    }
                } else {
                    dotPaint.setColor(COLOR_CORRECT);
                    canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending delayed clear so it cannot fire after the view leaves the window.
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }
}
