/*
 * Draws a 3x3 gesture-unlock grid and turns a finger drag into an ordered list of selected cells.
 * onMeasure places the nine cell centers from the view size, onTouchEvent hit-tests each event
 * against cell bounds and appends newly reached cells, inserting a cell skipped over in a straight
 * line, and on finger lift passes the concatenated cell numbers to the listener. onDraw paints
 * each cell bitmap by its state and a line through the selected centers, optionally out to the
 * finger. markError and clearPassword change cell states and post a delayed reset, which is
 * skipped while a new gesture is being tracked.
 */
package com.alibaba.aliyun.module.security.patternlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.aliyun.module.security.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

/**
 * 自定义view来实现 手势密码，下面是功能描述：
 * 1.pattern是3*3的方格，所有状态下都显示，所以在view内部绘制所有的pattern
 * 2.pattern的不同状态对应不同的图片资源。
 * 3.状态的转换使用代码控制。
 * 4.点击事件在自定义的View中拦截。
 * <p>
 * 两点之间，如A,B,C 点，有可能A，C正好在一条线上，那么AC中间，有可能还会经过B，这种情况要处理。
 */

public class PatternLockView extends View {
    public static final String TAG = "PatternView";
    /**
     * Delay used for the automatic clear when no completion listener is set.
     */
    public static long DEFAULT_CLEAR_DELAY_MS = 800L;

    public OnCompleteListener completeListener;

    public Bitmap normalBitmap, selectedBitmap, errorBitmap;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//专用于点

    public Path linePath = new Path();
    public Paint locusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//专用于线
    public Shader normalShader, errorShader;

    /**
     * Fixed nine cells; array index i is row i / 3, column i % 3.
     */
    public PatternCell[] cells = new PatternCell[9];
    /**
     * Selection order, which sets both the password string and the line path; a cell is added only
     * when not already present, so none repeats.
     */
    public ArrayList<PatternCell> selectedCells = new ArrayList<>();

    public PointF touchPoint = new PointF();
    public boolean drawingToTouch = false;//是否要绘制到当前的“点”

    /**
     * True from a DOWN that lands on a cell until the next UP; MOVE handling and resetPattern both
     * depend on it.
     */
    public boolean tracking = false;

    /**
     * When false, onDraw shows every cell with the normal bitmap and no line, so the selection is
     * invisible.
     */
    public boolean drawLocusLine = false;

    public boolean touchEnabled = true;//控制的是当前类是否拦截点击事件


    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        for (int i = cells.length - 1; i >= 0; i--) {
            //默认下，number和index的顺序都使用的是从0开始，这里只是简单的赋值而已。
            cells[i] = new PatternCell(i, i, 0, 0);
            //点的状态都是从正常到选中，所以在这里初始化item的状态。
            cells[i].setState(ItemState.STATE_NORMAL);
        }

        //初始化图片
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pattern_round_original);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pattern_round_selected);
        errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pattern_round_selected_error);

        //绘制线，先准备资源
        Context context = getContext();
        setLocusLineColor(context.getColor(R.color.locus_fingerprint_line), context.getColor(R.color.locus_fingerprint_error_line));

        //半径取选中图片宽度的一半
        float halfItermSide = selectedBitmap.getWidth() / 2.0F;
        // Every cell gets half the selected bitmap's width as radius, so hit and draw squares are
        // twice that, e.g. a 90 px bitmap gives 90 px squares, a 30 px stroke and 5.625 px
        // corners, independent of the layout spacing.
        for (int i = cells.length - 1; i >= 0; i--) {
            cells[i].setRadius(halfItermSide);
        }

        //locusPaint绘制图形的属性。
        //设置画笔的类型，style有三种，STROKE空心，FILL实心，FILL_AND_STROKE空心加实心。
        locusPaint.setStyle(Paint.Style.STROKE);
        //线条宽度为圆形图片半径的三分之二。
        locusPaint.setStrokeWidth(halfItermSide * 2 / 3F);
        //使用路径拐角获得更加圆滑的路径
        locusPaint.setPathEffect(new CornerPathEffect(halfItermSide / 8F));
    }


    /**
     * 在这里对pattern进行布局，由onMeasure调用，计算所有点的位置。
     */
    public final void layoutCells(int measuredWidth, int measuredHeight) {
        //xOffset是指整个pattern（3*3）距离左右的位置，yOffset是指距离上下的位置，保证我们的图显示在中央。
        int xOffset = getPaddingLeft();
        int yOffset = getPaddingTop();
        int availableWidth = measuredWidth - xOffset - getPaddingRight();
        int availableHeight = measuredHeight - yOffset - getPaddingBottom();
        // The grid is a square of the shorter side, centered in the longer one: 600x800 with no
        // padding gives minEdge 600, xOffset 0 and yOffset 100.
        int availableMinEdge = Math.min(availableWidth, availableHeight);
        xOffset += (availableWidth - availableMinEdge) / 2;
        yOffset += (availableHeight - availableMinEdge) / 2;

        //itemRadius是Canvas图上的概念，item本身bitmap的大小和这里没有关系，setCenter只是告知了Point的具体位置。
        //具体绘制的时候，都是直接绘制的一个正方形，itemBitmap会被自动压缩到这个小正方形里面来显示。
        float itemRadius = availableMinEdge / 6F;
        // Each cell owns a slot of 2 * itemRadius; with itemRadius 100 and yOffset 100, cell 5 (i
        // / 3 = 1, i % 3 = 2) is centered at (500, 400).
        for (int i = cells.length - 1; i >= 0; i--) {
            int xIndex = i / 3;
            int yIndex = i % 3;
            //这里是计算中心点的位置,每个cell的中心点位置X,Y=偏移值+ (1+2*index)*（半径）
            cells[i].setCenter(xOffset + (1 + yIndex * 2) * itemRadius, yOffset + (1 + xIndex * 2) * itemRadius);
        }
    }

    /**
     * 就是判断，a到b，直接可以绘制一条直线，有没有经过一个新的点c
     * 举例来说，c点可能在ab的斜线上，也可能c点在ab的水平线上或垂直线上。
     */
    public final void checkAndAddPassbyCell() {
        int size = selectedCells.size();
        // Needs at least two selected cells, the previous one and the one just added.
        if (size > 1) {
            PatternCell lastCell = selectedCells.get(size - 2);
            PatternCell currentCell = selectedCells.get(size - 1);
            //这部分由于是方阵，所以行数和列数都可以这样算

            int row = lastCell.index / 3, column = lastCell.index % 3;
            int row1 = currentCell.index / 3, column1 = currentCell.index % 3;

            // -1 means no cell lies between; adjacent moves and moves such as 0 to 5 (distances 1
            // and 2) leave it unchanged.
            int passByCellRow = -1, passByCellColumn = -1;
            int rowDistance = Math.abs(row - row1);
            int columnDistance = Math.abs(column - column1);
            //这里很巧妙的使用了 +- 2，但这也是因为默认每个点之间是相等的1
            if (rowDistance == 2 && columnDistance == 0) {
                //两点之间有垂直穿越的点时
                passByCellColumn = column;
                passByCellRow = (row + row1) / 2;
            } else if (rowDistance == 0 && columnDistance == 2) {
                //两点之间有水平穿越的点时
                passByCellRow = row;
                passByCellColumn = (column + column1) / 2;
            } else if (rowDistance == 2 && columnDistance == 2) {
                //两点之间有斜线穿越的点时
                passByCellRow = (row + row1) / 2;
                passByCellColumn = (column + column1) / 2;
            }

            // 准备添加cell到selectedCells,这个cell就是只是个过渡的点，这个逻辑是，点到了某个圆的中间了，就可以自动让这个点变成选中的状态
            if (passByCellRow != -1 && passByCellColumn != -1) {
                // From index 0 (row 0, column 0) to 8 (row 2, column 2) both distances are 2,
                // giving row 1, column 1, so cell 4 is the pass-by candidate.
                PatternCell passByCell = cells[passByCellRow * 3 + passByCellColumn];
                if (!selectedCells.contains(passByCell)) {
                    Log.e(TAG, "checkAndAddPassbyItem");
                    passByCell.setState(ItemState.STATE_CHECK);
                    // Inserted at size - 1, before the cell just added, so the order becomes 0, 4,
                    // 8 and the line runs through 4.
                    selectedCells.add(size - 1, cells[passByCellRow * 3 + passByCellColumn]);//添加到选中中
                }
            }
        }
    }

    public final void resetPattern() {
        // Skipped while tracking, so a delayed clear that fires during a new gesture leaves that
        // gesture intact; otherwise it also re-enables touch.
        if (!tracking) {
            for (PatternCell cell : cells) {
                //点还原成原始状态
                cell.setState(ItemState.STATE_NORMAL);
            }
            //选中的点清空。
            selectedCells.clear();
            //处于启用状态
            touchEnabled = true;
        }
    }

    public static void resetAfterDelay(PatternLockView view) {
        view.resetPattern();
    }

    public interface OnCompleteListener {
        /**
         * 完成之后将进入这里。
         *
         * @param password 选中点的编号依次拼接成的字符串
         */
        void onComplete(String password);
    }

    /**
     * 延迟清除已选中的点并重绘。
     */
    public PatternLockView clearPassword(long delay) {
        // Runs on the view's message queue after the delay; returns this for chaining.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetAfterDelay(PatternLockView.this);
                PatternLockView.this.postInvalidate();
            }
        }, delay);
        return this;
    }

    public final int getCrossState(PatternCell currentCell) {
        // 0 means not selected yet and the caller adds it.
        if (!selectedCells.contains(currentCell)) {
            return 0;
        } else {//已经有了
            int size = selectedCells.size();
            // 1 when the cell is the latest one or at most two cells are selected, which needs no
            // action; 2 when an earlier cell is re-entered with more than two selected, e.g.
            // selection 0, 1, 2 with the finger back on 0.
            return (size > 2 && selectedCells.get(size - 1).number != currentCell.number) ? 2 : 1;
        }
    }

    public final PatternCell getCellAt(float x, float y) {
        // Returns the first cell whose bounds contain the point, or null in the gaps; the gap size
        // follows from the bitmap radius versus the layout spacing.
        for (PatternCell cell : cells) {
            if (cell.bounds.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    public PatternLockView enableTouch(boolean enable) {
        this.touchEnabled = enable;
        return this;
    }

    public final void drawLocusPath(Canvas canvas, Path path, int pathState, Paint paint) {
        // Only an error state uses the error shader; checked and normal states both use the normal
        // one.
        if (pathState == ItemState.STATE_ERROR) {
            paint.setShader(errorShader);
            canvas.drawPath(path, paint);
        } else {
            paint.setShader(normalShader);
            canvas.drawPath(path, paint);
        }
    }

    public void setLocusLineColor(int normalColor, int errorColor) {
        //起止颜色相同，相当于纯色的线
        normalShader = new LinearGradient(0, 1, 0, 1, normalColor, normalColor, Shader.TileMode.CLAMP);
        errorShader = new LinearGradient(0, 1, 0, 1, errorColor, errorColor, Shader.TileMode.CLAMP);
    }

    public PatternLockView setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public PatternLockView setPatternLineAlpha(int alpha) {
        // Changes only the line paint; cell bitmaps use bitmapPaint.
        locusPaint.setAlpha(alpha);
        return this;
    }

    public PatternLockView showLocusLine(boolean drawLocusLine) {
        this.drawLocusLine = drawLocusLine;
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cells are placed from the raw spec sizes before super sets the measured dimension;
        // padding is subtracted inside layoutCells.
        int xMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int yMeasureSize = MeasureSpec.getSize(heightMeasureSpec);
        //根据测量尺寸布局各个点
        layoutCells(xMeasureSize, yMeasureSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!drawLocusLine) {
            for (PatternCell cell : cells) {
                //以cell.bounds为目标区域，把bitmap绘制到canvas上。
                canvas.drawBitmap(normalBitmap, null, cell.bounds, bitmapPaint);
            }
        } else {
            for (PatternCell cell : cells) {
                if (PatternCell.getState(cell) == ItemState.STATE_CHECK) {
                    canvas.drawBitmap(selectedBitmap, null, cell.bounds, bitmapPaint);
                } else if (PatternCell.getState(cell) == ItemState.STATE_ERROR) {
                    canvas.drawBitmap(errorBitmap, null, cell.bounds, bitmapPaint);
                } else {
                    canvas.drawBitmap(normalBitmap, null, cell.bounds, bitmapPaint);
                }
            }

            //默认情况下，Path都是空的，reset用来清状态。
            int patternState = ItemState.STATE_CHECK;
            // No line is drawn until at least one cell is selected.
            if (selectedCells.size() > 0) {
                PatternCell tmpPatternCell = selectedCells.get(0);
                linePath.moveTo(tmpPatternCell.center.x, tmpPatternCell.center.y);
                for (int i = 1; i < selectedCells.size(); i++) {
                    tmpPatternCell = selectedCells.get(i);
                    linePath.lineTo(tmpPatternCell.center.x, tmpPatternCell.center.y);
                }

                //线的一端始终是圆心
                if (drawingToTouch) {
                    //绘制线到当前的点。
                    linePath.lineTo(touchPoint.x, touchPoint.y);
                }
                // Line color follows the last selected cell; markError sets every selected cell to
                // error, so the whole line turns error-colored.
                patternState = PatternCell.getState(tmpPatternCell);
                //画path，Shader决定了显示什么颜色，Paint决定了显示什么形状。
                drawLocusPath(canvas, linePath, patternState, locusPaint);
                // Reset after each draw so the next frame builds the path afresh instead of
                // appending to it.
                linePath.reset();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN means the rest of that gesture is not delivered to this view.
        if (!touchEnabled) {
            return false;
        }
        //每次处理事件前，都先恢复成不绘制到触摸点的状态
        drawingToTouch = false;

        float touchX = event.getX();
        float touchY = event.getY();
        PatternCell currentCell = null;
        boolean autoFinish = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时先重置状态
                Log.e(TAG, "MotionEvent.ACTION_DOWN " + touchX + "  " + touchY);
                // Clears the previous pattern; tracking is always false here after an UP, so the
                // reset takes effect.
                resetPattern();
                currentCell = getCellAt(touchX, touchY);
                if (currentCell != null) {
                    // A DOWN in a gap leaves tracking false, so the MOVEs of that gesture select
                    // nothing.
                    tracking = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "MotionEvent.ACTION_MOVE " + touchX + "  " + touchY);
                if (tracking) {
                    currentCell = getCellAt(touchX, touchY);
                    if (currentCell == null) {
                        //说明是走到了空白处，
                        //那么线要从某个点到当前的“足迹”点，所以设置成drawingToTouch为true
                        drawingToTouch = true;
                        touchPoint.set(touchX, touchY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "MotionEvent.ACTION_UP " + touchX + "  " + touchY);
                currentCell = getCellAt(touchX, touchY);
                // The cell under the finger at lift is not added, because autoFinish blocks the
                // selection step below; only cells reached on DOWN or MOVE count.
                autoFinish = true;
                tracking = false;
                break;
            default:
                Log.e(TAG, "MotionEvent." + event.getAction());
                break;
        }

        //未抬起且命中了某个点
        if (!autoFinish && tracking && currentCell != null) {
            // State 1 falls through with no change, so the line ends at the last selected center.
            int crossState = getCrossState(currentCell);
            if (crossState == 2) {
                Log.e(TAG, "crossState == 2  " + selectedCells.size());
                drawingToTouch = true;
                touchPoint.set(touchX, touchY);
            }
            //如果该cell还没被选中
            else if (crossState == 0) {
                currentCell.setState(ItemState.STATE_CHECK);
                selectedCells.add(currentCell);
                //添加过渡cell,两个点连过来的时候，有可能会经过第三个点，所以这个时候需要加入这个经过点。
                checkAndAddPassbyCell();
                Log.e(TAG, "crossState == 0  " + selectedCells.size());
            }
        }

        //拿到密码字符串，这个字符串可以用来校验输入的密码。
        if (autoFinish && !selectedCells.isEmpty()) {
            // With a listener the selection stays until the caller calls markError or
            // clearPassword; without one it clears after DEFAULT_CLEAR_DELAY_MS. An UP with
            // nothing selected reports nothing.
            if (completeListener != null) {
                Log.e(TAG, "mCompleteListener.onComplete");
                completeListener.onComplete(getPatternString());
            } else {
                Log.e(TAG, "mCompleteListener == null  clearPassword");
                clearPassword(DEFAULT_CLEAR_DELAY_MS);
            }
        }
        //postInvalidate内部用Handler发送了一个消息来刷新
        postInvalidate();
        // While touch is enabled every event is consumed, so MOVE and UP keep arriving.
        return true;
    }

    public final String getPatternString() {
        // Numbers are 0 to 8, one digit each, so selection 0, 4, 8 gives "048".
        if (selectedCells.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternCell cell : selectedCells) {
            builder.append(cell.number);
        }
        return builder.toString();
    }

    public PatternLockView markError(long mills) {
        for (PatternCell cell : selectedCells) {
            cell.setState(ItemState.STATE_ERROR);
        }
        // Returns this through clearPassword, after the reset is posted.
        return clearPassword(mills);
    }


    /**
     * number feeds the password string and index gives row and column; initView sets both to the
     * array position.
     */
    public static class PatternCell {
        public final int number, index;
        public PointF center;
        public RectF bounds;
        public float radius;
        public int state;

        public PatternCell(int passcodeNum, int cellIndex, float centerX, float centerY) {
            this.center = new PointF(centerX, centerY);
            // radius is still 0 here, so bounds start as an empty rect at the center until
            // setRadius runs.
            this.bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            this.number = passcodeNum;
            this.index = cellIndex;
        }

        /**
         * setCenter and setRadius both rebuild bounds from center and radius, so their call order
         * does not change the result.
         */
        public void setCenter(float centerX, float centerY) {
            center.set(centerX, centerY);
            bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }

        public void setRadius(float radius) {
            this.radius = radius;
            bounds.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        }

        public void setState(@ItemState int state) {
            this.state = state;
        }

        public static int getState(PatternCell patternCell) {
            return patternCell.state;
        }
    }

    /**
     * Int constants used as a typedef on setState; onDraw shows the selected bitmap for CHECK, the
     * error bitmap for ERROR, and the normal one otherwise.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface ItemState {
        /**
         * 选中的样子
         */
        int STATE_CHECK = 3;
        /**
         * 错误状态下圈的样子
         */
        int STATE_ERROR = 2;
        /**
         * 默认的状态，没有选中的样子
         */
        int STATE_NORMAL = 1;
    }
}
