/*
 * Draws a 3×3 pattern-lock grid and collects the cells a finger crosses. Touch events hit-test
 * each point against the cell centres set in onMeasure and append each newly hit cell once to
 * mSelectedCells, in touch order. onDraw paints every cell by its type (0 normal, 1 selected,
 * other values error) and joins the selection with lines. On finger up the selection goes to the
 * listener's finishMove; setSelectedCellStatus(2) then marks it as error, and
 * postResetSelectedStatus clears it after 500 ms.
 */
package com.taobao.android.membercenter.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ali.user.mobile.lock.Cell;
import com.ali.user.mobile.lock.LockStatusListener;
import com.taobao.android.membercenter.R;

import java.util.ArrayList;

public class LockView extends View {
  public static String TAG = "login.LockView";
  public static int LOCK_SIZE = 3;
  /**
   * Padding in pixels on each side of the grid, taken off the width before circle sizes are worked
   * out.
   */
  public int mOffset = 10;
  private Matrix mMatrix;
  private Path mTrianglePath;
    /*容器*/
  private Cell[][] mCells = new Cell[LOCK_SIZE][LOCK_SIZE];
  private Paint mErrorPaint;
  private Paint mCheckedPaint;
  private Paint mNormalPaint;
    /*当前选中的*/
  private ArrayList<Cell> mSelectedCells = new ArrayList<Cell>();
  private LockStatusListener mListener;
  /**
   * Status 0 sets the selected cells back to normal and empties the selection.
   */
  private Runnable mResetRunnable = new Runnable() {
    @Override
    public void run() {
      setSelectedCellStatus(0);
    }
  };
  private boolean mIsUp = true;
  private boolean mISMove = false;

  private int mWidth;
  private int mHeight;
  private int mCircleRadius;
  private int mCellWidth;
  private int mSmallCircleRadius;

  public LockView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  /*设置结果回调*/
  public LockStatusListener getListener() {
    return mListener;
  }

  public void setListener(LockStatusListener listener) {
    mListener = listener;
  }

  public LockView(Context context) {
    this(context, null);
  }

  public LockView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initView() {
    initCells();
    mTrianglePath = new Path();
    mMatrix = new Matrix();

        /*初始化画笔*/
    mNormalPaint = new Paint();
    mNormalPaint.setColor(getResources().getColor(R.color.aliuser_color_orange));
    mNormalPaint.setStrokeWidth(2);
    mNormalPaint.setStyle(Paint.Style.STROKE);
    mNormalPaint.setAntiAlias(true);

    // Error and checked paints get no style here; drawCells switches each between STROKE and FILL
    // before every circle.
    mErrorPaint = new Paint();
    mErrorPaint.setColor(getResources().getColor(R.color.aliuser_color_red));
    mErrorPaint.setStrokeWidth(3);
    mErrorPaint.setAntiAlias(true);

    mCheckedPaint = new Paint();
    mCheckedPaint.setAntiAlias(true);
    mCheckedPaint.setStrokeWidth(3);
    mCheckedPaint.setColor(getResources().getColor(R.color.aliuser_color_orange_left));
  }

  /*初始化格子*/
  private void initCells() {
    for (int i = 0; i < LOCK_SIZE; i++) {
      for (int j = 0; j < LOCK_SIZE; j++) {
        if (mCells[i][j] == null) {
          mCells[i][j] = new Cell();
        }
        // Numbers run row by row, e.g. row 1, col 2 gives 1*3+2 = 5; the literal 3 equals
        // LOCK_SIZE.
        mCells[i][j].number = i * 3 + j;
        mCells[i][j].row = i;
        mCells[i][j].col = j;
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    mWidth = getMeasuredWidth();
    mHeight = getMeasuredHeight();
    //圆圈的实际半径
    mCircleRadius = (mWidth - mOffset * 2) / 2 / 4;
    //小圆的半径
    mSmallCircleRadius = mCircleRadius / 3;
    //格子的宽度
    mCellWidth = (mWidth - mOffset * 2) / 3;
    // Cell objects are created once and reused on every measure.
    initCells();
    //圆圈之间的宽度
    int interval = mCellWidth + mCellWidth / 2 - mCircleRadius;
    // Example: width 620 and offset 10 leave 600, so radius 75, small radius 25, cell width 200
    // and interval 200+100-75 = 225. Centres fall at 85, 310 and 535, and the last circle ends at
    // 610. Rows use the same interval, so height plays no part in the layout.
    for (int i = 0; i < mCells.length; i++) {
      for (int j = 0; j < mCells[i].length; j++) {
        Cell cell = mCells[i][j];
        cell.xPos = mOffset + j * interval + mCircleRadius;
        cell.yPos = mOffset + i * interval + mCircleRadius;
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float px = event.getX();
    float py = event.getY();
    switch (event.getAction()) {
      // A new gesture cancels any pending reset and clears the last selection before hit-testing
      // the first point.
      case MotionEvent.ACTION_DOWN:
        mIsUp = false;
        mISMove = false;
        removeCallbacks(mResetRunnable);
        setSelectedCellStatus(0);
        addSelectedCell(px, py);
        if (mListener != null) {
          mListener.startMove();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        mIsUp = false;
        mISMove = true;
        addSelectedCell(px, py);
        // Status 1 hits the default branch and only requests a redraw.
        setSelectedCellStatus(1);
        break;
      case MotionEvent.ACTION_UP:
        mIsUp = true;
        mISMove = false;
        setSelectedCellStatus(1);
        if (mListener != null) {
          // The listener gets the live selection list, which the next reset or touch down clears.
          mListener.finishMove(mSelectedCells);
        }
        break;
    }
    return true;
  }

  //批量设置cell 被选中后的样子
  public void setSelectedCellStatus(int status) {
    // 0 resets cells and empties the selection, 2 marks the selected cells as error and keeps
    // them, and any other value only redraws; postInvalidate allows calls off the UI thread.
    switch (status) {
      case 0:
        changeStatus(0);
        mSelectedCells.clear();
        break;
      case 2:
        changeStatus(2);
        break;
      default:
        break;
    }
    postInvalidate();
  }

  public void postResetSelectedStatus() {
    // Removing first means repeated calls restart the 500 ms delay instead of stacking resets.
    removeCallbacks(mResetRunnable);
    postDelayed(mResetRunnable, 500);
  }

  private void changeStatus(int status) {
    for (Cell cell : mSelectedCells) {
      cell.type = status;
    }
  }

  private void addSelectedCell(float px, float py) {
    Cell cell = null;
    for (int i = 0; i < mCells.length; i++) {
      for (int j = 0; j < mCells[i].length; j++) {
        // The hit radius is a fixed 80 px, not mCircleRadius, and the point is shifted by a
        // quarter radius, e.g. 18 px for radius 75. The break leaves only the inner loop, so if
        // two cells matched, the one in the later row wins.
        if (LockUtil.inCircle(px, py, 80, mCells[i][j].xPos, mCells[i][j].yPos, mCircleRadius / 4)) {
          cell = mCells[i][j];
          break;
        }
      }
    }
    // A cell already selected is not added again, so passing back over it adds no segment.
    if (cell != null && !mSelectedCells.contains(cell)) {
      mSelectedCells.add(cell);
      cell.type = 1;
    }
    changeStatus(1);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawCells(canvas);
  }

  /*绘制格子*/
  private void drawCells(Canvas canvas) {
    //cell
    for (int i = 0; i < mCells.length; i++) {
      for (int j = 0; j < mCells[i].length; j++) {
        Cell cell = mCells[i][j];
        if (cell.type == 0) {
          canvas.drawCircle(cell.xPos, cell.yPos, mCircleRadius, mNormalPaint);
        } else if (1 == cell.type) {
          mCheckedPaint.setStyle(Paint.Style.STROKE);
          canvas.drawCircle(cell.xPos, cell.yPos, mCircleRadius, mCheckedPaint);
          mCheckedPaint.setStyle(Paint.Style.FILL);
          canvas.drawCircle(cell.xPos, cell.yPos, mSmallCircleRadius, mCheckedPaint);
        } else {
          mErrorPaint.setStyle(Paint.Style.STROKE);
          canvas.drawCircle(cell.xPos, cell.yPos, mCircleRadius, mErrorPaint);
          mErrorPaint.setStyle(Paint.Style.FILL);
          canvas.drawCircle(cell.xPos, cell.yPos, mSmallCircleRadius, mErrorPaint);
        }
      }
    }

    //line
    if (mSelectedCells.size() > 0) {
      // Segments join consecutive selected cells in touch order; each takes its colour from its
      // end cell's type, and an end cell of type 0 draws none.
      Cell preCell = mSelectedCells.get(0);
      for (int i = 1; i < mSelectedCells.size(); i++) {
        Cell cell = mSelectedCells.get(i);
        if (2 == cell.type) {
          drawLine(preCell, cell, canvas, mErrorPaint);
        } else if (1 == cell.type) {
          drawLine(preCell, cell, canvas, mCheckedPaint);
        }
        preCell = cell;
      }
    }
  }

  private void drawLine(Cell cellBegin, Cell cellEnd, Canvas canvas, Paint paint) {
    Cell midCell = getCellBetweenTwoCells(cellBegin, cellEnd);
    /*中间格子已选中时经由它连线*/
    if (midCell != null && mSelectedCells.contains(midCell)) {
      drawDirectedCell(midCell, cellBegin, canvas, paint);
      drawDirectedCell(midCell, cellEnd, canvas, paint);
    } else {
      drawDirectedCell(cellBegin, cellEnd, canvas, paint);
    }
  }

  /*两格子的连线*/
  private void drawDirectedCell(Cell cellBegin, Cell cellEnd, Canvas canvas, Paint paint) {
    canvas.drawLine(cellBegin.xPos, cellBegin.yPos, cellEnd.xPos, cellEnd.yPos, paint);
  }

  /*取两格子之间的格子*/
  private Cell getCellBetweenTwoCells(Cell cellBegin, Cell cellEnd) {
    // Works only for the 3×3 grid: a gap above 1 means indexes 0 and 2, so the middle sits at
    // index 1. E.g. (0,0) to (2,2) gives mCells[1][1], while (0,0) to (2,1) gives null.
    Cell midCell = null;
    /*同行*/
    if (cellBegin.row == cellEnd.row) {
      if (Math.abs(cellEnd.col - cellBegin.col) > 1) {
        midCell = mCells[cellBegin.row][1];
      }
    } else if (cellBegin.col == cellEnd.col) {
      if (Math.abs(cellEnd.row - cellBegin.row) > 1) {
        midCell = mCells[1][cellBegin.col];
      }
    } else if (Math.abs(cellEnd.col - cellBegin.col) > 1 && Math.abs(cellEnd.row - cellBegin.row) > 1) {
      midCell = mCells[1][1];
    }

    return midCell;
  }
}
