/*
 * Draws a grid with one date-label column plus BitUtils.CHANNEL_COUNT value columns, and one row
 * per entry of timeArray; by default the rows are the seven days after today, formatted as MM/dd.
 * cellValues holds one int per row and value column. In select mode (showSelectIcon) each cell
 * shows the selected bitmap when its value is 1 and the unselected bitmap otherwise. In scan mode
 * each positive value is drawn as text, which a CellDataProvider may supply. When onlyScan is
 * false, a tap toggles a cell, a tap on the date column flips a whole row, and a horizontal drag
 * sets a run of cells to 1; after an edit updateSelectAll tells the SelectionListener whether no
 * cell is 0.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.util.BitUtils;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.Date;

public class FormMissionView extends BaseDrawView {

    /**
     * Row labels; its length sets the row count used by initCells, onDraw and onMeasure.
     */
    private String[] timeArray;

    /**
     * Indexed [row][column - 1], because column 0 holds labels and has no value slot.
     */
    private int[][] cellValues;

    /**
     * Grid origin for drawing and hit-testing; nothing here assigns either offset, so both stay 0.
     */
    private int offsetX = 0;

    private int offsetY = 0;

    /**
     * Right bound for isInside; onMeasure resets it to the screen width.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * One label column plus one column per channel.
     */
    private int columnCount = 1 + BitUtils.CHANNEL_COUNT;

    /**
     * Integer division leaves the remainder unused at the right edge, e.g. a 1080px screen with 8
     * columns gives 135px cells.
     */
    private int cellWidth;

    private int cellHeight;

    private int minHeight;

    /**
     * Position of the last ACTION_DOWN; both drag and tap measure from it rather than from the
     * previous move.
     */
    private float downX;

    private float downY;

    /**
     * Created only in select mode and posted one second after each down.
     */
    private Runnable longPressRunnable;

    private SelectionListener<Boolean> selectAllCallback;

    private boolean showSelectIcon;

    /**
     * When true, touches go straight to the superclass and no cell can change.
     */
    private boolean onlyScan;

    private int lineOffset;

    private Paint paint;

    /**
     * Decoded only in select mode; recycleBitmaps releases both icons.
     */
    private Bitmap selectedIcon;

    private Bitmap unselectedIcon;

    public FormMissionView(Context context) {
        this(context, null);
    }

    public FormMissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * If reading the attribute throws before the assignment, showSelectIcon keeps its default
     * false, and the view starts in scan mode.
     */
    public FormMissionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        timeArray = new String[7];
        cellWidth = ContextUtils.getScreenWidth() / columnCount;
        cellHeight = ContextUtils.dpToPx(60);
        minHeight = cellHeight;
        lineOffset = ContextUtils.dpToPx(5);
        try {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.FormView);
            // Attribute index 0 of FormView defaults to true, so a view without the attribute
            // starts in select mode.
            showSelectIcon = a.getBoolean(0, true);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initCells must run after timeArray is allocated, because it sizes the rows from
        // timeArray.length.
        initCells();
        initDates();
        paint = new Paint();

        this.context = context;

        // A scan-mode grid ignores edits unless setOnlyScan(false) is called later.
        onlyScan = !showSelectIcon;

        if (showSelectIcon) {
            selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_select);
            unselectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_unselect);

            longPressRunnable = new Runnable() {

                @Override
                public void run() {
                    // Once set, MOVE and UP events in the same gesture skip editing and the
                    // superclass until the next ACTION_DOWN clears it.
                    longPressed = true;

                }
            };
        }
    }

    private void initCells() {
        cellValues = new int[timeArray.length][columnCount - 1];
        for (int i = 0; i < cellValues.length; i++) {
            for (int j = 0; j < cellValues[i].length; j++) {
                cellValues[i][j] = 0;
            }
        }
    }

    /**
     * count must not exceed the row count, or indexing throws ArrayIndexOutOfBoundsException.
     */
    public void selectRows(int count) {
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < cellValues[i].length; j++) {
                cellValues[i][j] = 1;
            }
        }
        postInvalidate();
    }

    private void initDates() {
        Date date = new Date();
        for (int i = 0; i < timeArray.length; i++) {
            // Adding i + 1 days makes row 0 tomorrow and row 6 a week from today.
            Date addDate = DateUtils2.addDays(date, i + 1);
            timeArray[i] = DateUtils2.format4(addDate, "MM/dd");
        }
    }

    public void setTimeArray(String[] timeArray) {

        // Only a change in length needs a new layout, because onMeasure derives the height from
        // the length alone.
        if (this.timeArray.length != timeArray.length) {
            requestLayout();
        }

        this.timeArray = timeArray;
        postInvalidate();
    }

    /**
     * The array is kept as given, so later touch edits write straight into the caller's array.
     */
    public void setCellValue(int[][] cellValues) {

        this.cellValues = cellValues;
        postInvalidate();
        updateSelectAll();
    }

    public void setAllCells(boolean isSelected) {
        for (int i = 0; i < cellValues.length; i++) {
            for (int j = 0; j < cellValues[i].length; j++) {
                cellValues[i][j] = isSelected ? 1 : 0;
            }
        }

        postInvalidate();
    }

    /**
     * Returns the live array, not a copy.
     */
    public int[][] getCellValue() {
        return cellValues;
    }

    public void setOnlyScan(boolean onlyScan) {
        this.onlyScan = onlyScan;
    }

    public void setViewWidth(int width) {
        if (viewWidth != width) {
            viewWidth = width;
            requestLayout();
        }
    }

    public void setViewHeight(int height) {
        if (viewHeight != height) {
            viewHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < timeArray.length; i++) {
            for (int j = 0; j < columnCount; j++) {

                // For example, with 135px by 180px cells, row 1 column 2 spans x 270 to 405 and y
                // 180 to 360.
                int left = offsetX + cellWidth * j;
                int top = offsetY + cellHeight * i;
                int right = offsetX + cellWidth * (j + 1);
                int bottom = offsetY + cellHeight * (i + 1);

                if (j == 0) {
                    fillRect(canvas, paint, left, top, right, bottom,
                            Color.parseColor("#fafafa"));
                    drawCenteredText(canvas, paint, left, top, right, bottom,
                            timeArray[i], context.getResources().getColor(R.color.text_grey));

                } else {
                    int data = cellValues[i][j - 1];

                    if (showSelectIcon) {
                        // Even rows get the first background colour and odd rows white, which
                        // stripes the rows in select mode.
                        if (i % 2 == 0) {
                            fillRect(canvas, paint, left, top, right, bottom,
                                    Color.parseColor("#fafafa"));
                        } else {
                            fillRect(canvas, paint, left, top, right, bottom, Color.WHITE);
                        }
                        drawCenteredBitmap(canvas, paint, left, top, right, bottom,
                                data == 1 ? selectedIcon : unselectedIcon);
                    } else {

                        fillRect(canvas, paint, left, top, right, bottom, Color.WHITE);

                        if (data > 0) {
                            String text = String.valueOf(data);
                            int color = Color.GREEN;

                            // The provider receives a 1-based row number and a 0-based value
                            // index; its text and colour replace the plain number drawn in green.
                            if (cellDataProvider != null) {
                                text = cellDataProvider.getCellText(i + 1, j - 1);
                                color = cellDataProvider.getCellColor(i + 1, j - 1);
                            }

                            drawCenteredText(canvas, paint, left, top, right, bottom,
                                    text, color);
                        }
                    }
                }

            }
        }

        // The stroke is 1dp; halving it uses integer division, e.g. a 3px stroke gives 1px.
        int lineWidth = ContextUtils.dpToPx(1);

        // first column divider and bottom border
        drawLine(canvas, paint, cellWidth, 0, cellWidth, viewHeight,
                Color.parseColor("#f3f3f3"), lineWidth);

        // The border is inset half a stroke from viewHeight so the whole line falls inside the
        // view.
        drawLine(canvas, paint, 0, viewHeight - lineWidth / 2,
                ContextUtils.getScreenWidth(), viewHeight - lineWidth / 2,
                Color.parseColor("#f3f3f3"), lineWidth);

        if (showSelectIcon) {

            for (int i = 0; i < 3; i++) {

                // The separators fall at x = 3, 5 and 7 cell widths, one for each pass of the
                // loop.
                drawStripedLine(canvas, paint, cellWidth * 3 + i * 2 * cellWidth, 0, cellWidth * 3
                        + i * 2 * cellWidth, viewHeight - lineWidth / 2, Color.parseColor("#b1b1b1"),
                        ContextUtils.dpToPx(0), lineOffset);

            }
        } else {

            // inner grid
            for (int i = 0; i < timeArray.length - 1; i++) {

                // Horizontal rule between row i and row i + 1, running from the right edge of the
                // label column to the screen edge.
                int left = cellWidth;
                int top = (i + 1) * cellHeight;
                int right = ContextUtils.getScreenWidth();
                int bottom = top;
                int color = Color.parseColor("#e5e5e5");
                int strokeWidth = lineWidth / 2;

                drawLine(canvas, paint, left, top, right, bottom, color, strokeWidth);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Stays true for a down and during a long press, so the rest of the gesture keeps arriving
        // here.
        boolean consumed = true;

        if (onlyScan) {

            consumed = super.onTouchEvent(event);

        } else {

            Logger.d("FormView", "event action %d ,x : %f ,y : %f ", event.getAction(), event.getX()
                    , event.getY());


            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                longPressed = false;
                // Runs after 1000 ms unless an UP or CANCEL removes it first.
                postDelayed(longPressRunnable, 1000);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!longPressed) {
                    // Each move re-applies the span from the original down point and only ever
                    // sets cells to 1, so selection during a drag only adds cells.
                    selectDrag(downX, downY, event.getX(), event.getY());
                    consumed = super.onTouchEvent(event);
                }
            } else {
                // Covers UP, CANCEL and any other action; each of them cancels the pending long
                // press.
                if (!longPressed) {
                    removeCallbacks(longPressRunnable);

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        Logger.d("FormView", "x %f , y %f :", event.getX(), event.getY());

                        // tap
                        if (event.getX() - downX > cellWidth || event.getY() - downY > cellHeight) {
                            // Movement of more than one cell to the right or downward counts as a
                            // drag, so no toggle happens; tapCell checks the cells itself for
                            // other cases.
                            return consumed;
                        }

                        tapCell(downX, downY, event.getX(), event.getY());
                    }

                    consumed = super.onTouchEvent(event);
                }

            }

        }

        return consumed;
    }

    private boolean isInside(float x, float y) {
        // Bounds are strict, so a touch exactly on x 0 or y 0 counts as outside.
        return x > offsetX && y > offsetY && x < viewWidth && y < viewHeight;
    }

    /**
     * Both points must be inside, and the downward movement must be at most one cell height.
     * Coordinates become cell indices by truncation: with 135px cells, x 150 gives column 1 and x
     * 420 gives column 3, so value indices 0 to 2 are set. The start and end must be in the same
     * row and in different columns, and neither may be the label column.
     */
    private boolean selectDrag(float tStartX, float tStartY, float x, float y) {
        boolean result = false;

        if (isInside(tStartX, tStartY) && isInside(x, y)) {
            if (y - tStartY <= cellHeight) {

                int startY = (int) ((tStartY - offsetY) / cellHeight);
                int startX = (int) ((tStartX - offsetX) / cellWidth);
                int endY = (int) ((y - offsetY) / cellHeight);
                int endX = (int) ((x - offsetX) / cellWidth);

                if (startX > 0 && endX > 0 && startX < columnCount && endX < columnCount
                        && startY == endY && endX != startX) {

                    Logger.d("FormView", "tstartY %d ,tendY %d", startX, endX);
                    // Converts grid columns into cellValues indices.
                    startX--;
                    endX--;

                    if (startX < endX) {
                        for (int i = startX; i <= endX; i++) {
                            cellValues[startY][i] = 1;
                        }
                    } else {
                        for (int i = startX; i >= endX; i--) {
                            cellValues[startY][i] = 1;
                        }
                    }

                    postInvalidate();
                    updateSelectAll();
                }
            }
        }
        return result;
    }

    /**
     * Returns true whenever both points are inside, and then updateSelectAll runs even if no cell
     * changed.
     */
    private boolean tapCell(float tStartX, float tStartY, float x, float y) {
        boolean result = false;

        if (isInside(tStartX, tStartY) && isInside(x, y)) {
            result = true;

            int startY = (int) ((tStartY - offsetY) / cellHeight);
            int startX = (int) ((tStartX - offsetX) / cellWidth);
            int endY = (int) ((y - offsetY) / cellHeight);
            int endX = (int) ((x - offsetX) / cellWidth);

            Logger.d("FormView", "tX %d , tY %d :", endY, endX);

            if (endX == 0) {
                // The first cell decides the row: row [1,0,1] becomes all 0, and row [0,1,1]
                // becomes all 1.
                int value = cellValues[startY][0] == 0 ? 1 : 0;

                for (int i = 0; i < columnCount - 1; i++) {
                    cellValues[startY][i] = value;
                }
                postInvalidate();

            } else {
                // A value cell toggles only when the down and up points fall in the same cell.
                if (endX > 0 && endX < columnCount && startY == endY && startX == endX) {

                    cellValues[endY][endX - 1] = cellValues[endY][endX - 1] == 1 ? 0
                            : 1;

                    postInvalidate();
                }
            }

            updateSelectAll();
        }

        return result;

    }

    public void setSelectAllCallBack(SelectionListener<Boolean> selectAllCallBack) {
        this.selectAllCallback = selectAllCallBack;
    }

    public void setCellDataByPosition(CellDataProvider provider) {
        this.cellDataProvider = provider;
    }

    protected boolean longPressed;

    private CellDataProvider cellDataProvider;

    /**
     * Stops at the first 0, and any non-zero value counts as selected; an array with no cells
     * reports true.
     */
    private void updateSelectAll() {
        boolean isAllSelect = true;

        for (int i = 0; i < cellValues.length; i++) {
            for (int j = 0; j < cellValues[i].length; j++) {
                if (cellValues[i][j] == 0) {
                    isAllSelect = false;
                    break;
                }
            }

            if (!isAllSelect) {
                break;
            }
        }

        if (selectAllCallback != null) {
            selectAllCallback.onSelected(isAllSelect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("FormView", "----onMeasure----");
        // The measure specs are ignored, so the width is always the screen width.
        viewWidth = ContextUtils.getScreenWidth();
        if (timeArray == null || timeArray.length == 0) {
            // With no rows the height falls back to one cell, so the view never measures to zero
            // height.
            viewHeight = minHeight;
        } else {

            viewHeight = cellHeight * timeArray.length;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Nulling the fields makes a second call do nothing.
     */
    public void recycleBitmaps() {
        if (selectedIcon != null) {
            selectedIcon.recycle();
            selectedIcon = null;
        }
        if (unselectedIcon != null) {
            unselectedIcon.recycle();
            unselectedIcon = null;
        }
    }

    /**
     * onDraw calls it only in scan mode and only for cells with a positive value; x is the 1-based
     * row and y is the 0-based value index.
     */
    public interface CellDataProvider {
        String getCellText(int x, int y);

        int getCellColor(int x, int y);
    }

}
