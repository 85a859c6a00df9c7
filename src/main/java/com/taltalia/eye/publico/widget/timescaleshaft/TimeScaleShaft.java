/*
 * Draws a horizontal time ruler and lets the user drag or fling it to pick a time. The fixed
 * centre line marks the current time, and the ruler shows tick labels, recorded-time bands
 * coloured by mode, and the centred date and time. The position is held as an hour (mHour) plus a
 * pixel offset (mOffset) from that hour's tick to the centre. Touch and Scroller callbacks change
 * mOffset, updateOffsetAndValue carries whole hours into mHour, and onDraw folds mHour into one
 * day, derives minutes and seconds from the offset and writes them back into mCalendar. External
 * setters load a Calendar and turn its minutes and seconds into an offset, but they do nothing
 * while isDraggingScaleShaft is set, which lasts from touch down until a slow release or the end
 * of a fling.
 */
package com.taltalia.eye.publico.widget.timescaleshaft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.util.ConvertUtils;
import com.taltalia.qvlib.util.QvTimeUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间刻度尺
 */
public class TimeScaleShaft extends View {

    /**
     * Height in dp of the tick band, measured up from the bottom padding; region bands use the
     * same vertical range.
     */
    private static final int SCALE_LINE_HEIGHT = 10;
    private static final int STROKE_WIDTH_DEFAULT = 2;
    private static final int STROKE_WIDTH_MIDDLE_LINE = 4;
    private static final int TEXT_SIZE_DEFAULT = 14;
    private static final int TEXT_SIZE_MIDDLE = 18;
    /**
     * Width in dp of one tick; an hour spans SCALE_NUM of these, so the ruler is
     * SCALE_UNIT_INTERVAL * SCALE_NUM dp per hour.
     */
    private static final int SCALE_UNIT_INTERVAL = 60;//时间刻度单位间隔(控制密集度)

    /** 刻度线画笔 */
    private Paint mScaleLinePaint;
    /** 当前刻度线画笔 */
    private Paint mCurrentScaleLinePaint;
    /** 时间记录区域画笔 */
    private Paint mTimeRegionPaint;
    /** 刻度文字画笔 */
    private TextPaint mTextPaint;
    /** 中间时间文字画笔 */
    private TextPaint mCurrentTimeTextPaint;
    /** View的宽高 */
    private float mWidth, mHeight;
    /** 时间小时 */
    private int mHour;
    /** 时间分钟 */
    private int mMinute;
    /** 时间秒 */
    private int mSecond;
    /** 时间轴当前时间 */
    private Calendar mCalendar;

    /** 刻度单位 */
    private float scaleUnitWidth;
    /**
     * Pixel distance from the tick of mHour to the centre line; after updateOffsetAndValue it
     * normally lies between 0 and one hour's width, so larger moves show up as changes to mHour
     * instead.
     */
    private float mOffset;
    /**
     * Last touch x, or the last Scroller x during a fling; countMoveEnd resets it to 0 so that the
     * first fling step is measured from the Scroller's start position of 0.
     */
    private float mLastX;

    /** value 监听 */
    private OnValueChangeListener mListener;
    /** 惯性滑动辅助 */
    private Scroller mScroller;
    /** 文字宽度 */
    private float textWidth = 0;
    /** 判断是否在拖动时间刻度尺 */
    private boolean isDraggingScaleShaft;
    /** 判断速度计算 */
    private VelocityTracker mVelocityTracker;
    /** 最小滑动速度 */
    private int mMinVelocity;
    /** 刻度线顶部 */
    private float lineTop;
    /** 刻度线底部 */
    private float lineBottom;

    /** 时间轴可见区域左侧时间 */
    private Calendar leftCalendar;
    /** 时间轴可见区域右侧时间 */
    private Calendar rightCalendar;
    /** 时间记录区域数据 */
    private List<TimeShaftRegionItem> timeShaftData;
    /**
     * When true, the region drawing treats the whole list as one span from the first item's begin
     * to the last item's end.
     */
    public boolean isPicMode = false;

    /**
     * Only this two-argument constructor exists, so the view is built from layout XML. Paints are
     * created first, then time and sizes.
     */
    public TimeScaleShaft(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    private void initView(Context context) {
        //初始化刻度尺
        mScroller = new Scroller(getContext());
        mScaleLinePaint = new Paint();
        mScaleLinePaint.setStrokeWidth(STROKE_WIDTH_DEFAULT);
        mScaleLinePaint.setColor(getResources().getColor(R.color.playback_scale_shaft_line_color));

        mCurrentScaleLinePaint = new Paint();
        mCurrentScaleLinePaint.setStrokeWidth(STROKE_WIDTH_MIDDLE_LINE);
        mCurrentScaleLinePaint.setColor(getResources().getColor(R.color.playback_scale_shaft_middle_line));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(sp2px(TEXT_SIZE_DEFAULT));
        mTextPaint.setColor(getResources().getColor(R.color.public_text));
        //初始化中间时间位置文字画笔
        mCurrentTimeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCurrentTimeTextPaint.setTextSize(sp2px(TEXT_SIZE_MIDDLE));
        mCurrentTimeTextPaint.setColor(getResources().getColor(R.color.colorPrimary));
        //初始化时间记录区域画笔
        mTimeRegionPaint = new Paint();
        mTimeRegionPaint.setStrokeWidth(STROKE_WIDTH_DEFAULT);
        mTimeRegionPaint.setColor(context.getResources().getColor(R.color.playback_scale_shaft_time_region_default));

    }

    /**
     * scaleUnitWidth must be assigned before initOffset runs; otherwise the offset computes as 0
     * and the centre would show the whole hour.
     */
    private void initData() {
        //可以被view的 fling 识别到的最小的速度
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        //当前时间
        initCurrentTime(Calendar.getInstance());

        leftCalendar = Calendar.getInstance();
        rightCalendar = Calendar.getInstance();

        //初始化刻度尺参数
        //每一个刻度尺的宽度
        scaleUnitWidth = dp2px(SCALE_UNIT_INTERVAL);
        //偏移量
        initOffset();
    }

    /**
     * 初始化当前的时间
     *
     * @param calendar 时间
     */
    private void initCurrentTime(Calendar calendar) {
        // The caller's Calendar object becomes mCalendar, and drawTimeText and the day roll later
        // set its fields, so the caller's instance changes as the ruler moves.
        mCalendar = calendar;
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
        mSecond = mCalendar.get(Calendar.SECOND);
    }

    public void initOffset() {
        // The offset is the fraction of the hour past mHour times the hour's pixel width. Example:
        // 10:30:00 with SCALE_NUM 12 and a 180 px tick gives 1800 / 3600 * 12 * 180 = 1080 px.
        mOffset = ((mMinute * 60 + mSecond) * Constants.SCALE_NUM * scaleUnitWidth / 3600f);
    }

    public List<TimeShaftRegionItem> getTimeShaftData() {
        return timeShaftData;
    }

    /**
     * Unlike the two setters below, this one replaces the data even while the user is dragging.
     */
    public void setTimeShaftData(List<TimeShaftRegionItem> listData) {
        timeShaftData = listData;
        invalidate();
    }

    /**
     * Ignored while a drag or fling is in progress, so playback updates cannot pull the ruler away
     * from the user's finger.
     */
    public void setCalendar(Calendar date) {
        if (!isDraggingScaleShaft) {
            //初始化当前的时间
            initCurrentTime(date);
            //偏移量
            initOffset();
            //重绘
            invalidate();
        }
    }

    /**
     * A null Calendar keeps the current time and only swaps the data; the whole call is skipped
     * while dragging, including the data.
     */
    public void setTimeShaftDataAndCurrentTime(List<TimeShaftRegionItem> listData, Calendar dateCalendar) {
        if (!isDraggingScaleShaft) {
            timeShaftData = listData;
            if (dateCalendar != null) {
                //初始化当前的时间
                initCurrentTime(dateCalendar);
                //偏移量
                initOffset();
            }
            //重绘
            invalidate();
        }
    }

    /**
     * hour 的监听
     *
     * @param listener 监听事件
     */
    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Width and height are captured only here, so they stay 0 until the first layout, and all
     * positions are computed from them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre line is drawn before the ticks and bands, so those paint over it where they
        // overlap.
        super.onDraw(canvas);
        drawMiddleLine(canvas);
        drawScaleLine(canvas);

    }

    //中间画线段
    private void drawMiddleLine(Canvas canvas) {
        canvas.save();
        canvas.drawLine(mWidth / 2f, 0, mWidth / 2f, mHeight, mCurrentScaleLinePaint);
        canvas.restore();
    }

    /**
     * Each frame draws the region bands, normalises mHour into a day, rebuilds minute and second
     * from mOffset, draws the centre text, then lays ticks outward from the mHour tick until both
     * edges are passed.
     */
    private void drawScaleLine(Canvas canvas) {
        int index;
        float rightTickX;
        float leftTickX;

        canvas.save();
        float mainPosX = mWidth;
        lineBottom = mHeight - getPaddingBottom();
        // The bands occupy the same vertical range from lineTop to lineBottom, and labels sit 5 px
        // above lineTop.
        lineTop = lineBottom - dp2px(SCALE_LINE_HEIGHT);
        //画时间记录区域
        if (timeShaftData != null && timeShaftData.size() > 0) {
            // Bands are placed against mCalendar as it stands before this frame's drawTimeText
            // rewrites its hour, minute and second.
            calculateDrawPosition(canvas);
        }
        //此处要注意 不能放在循环里来算 否则 分针到59后 时针就不是递增而是分針歸0继续建增  同理 当秒針归0 分针也是如此
        if (mHour >= 24) {
            // Carries of whole hours from dragging can push mHour past 23 or below 0; the calendar
            // day is moved by one here before the hour is folded back into 0 to 23.
            mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        }
        mHour = mHour % 24;
        // Java's % keeps the sign of the dividend, so -1 % 24 is -1; adding 24 gives 23 on the
        // previous day.
        if (mHour < 0) {
            mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            mHour = mHour + 24;
        }

        //此处需要计算当前的分钟和秒
        calculateCurrentMinAndSecond();
        //绘制中间时间位置的文本
        drawTimeText(canvas);
        //从中线向左右两侧依次画刻度
        int i = 0;
        boolean leftStop = true;
        boolean rightStop = true;
        // i counts ticks from the mHour tick; each side sets its stop flag once a tick falls
        // outside the padded edge and never draws again, and the loop ends when both flags are
        // off.
        while (true) {
            //drawTimeStr从00点 到24点
            String drawTimeStr = getTimeStr(mHour, i);
            String leftTimeStr = getTimeStr(mHour, 0 - i);
            //得到i个刻度尺在屏幕的正确位置
            rightTickX = mainPosX / 2f - mOffset + scaleUnitWidth * i;
            // Ticks with a negative x still pass this test and are drawn off screen; only the
            // right edge ends this side.
            if (rightStop && rightTickX + getPaddingRight() < mWidth) {
                canvas.drawLine(rightTickX, lineTop, rightTickX, lineBottom, mScaleLinePaint);
                textWidth = Layout.getDesiredWidth(drawTimeStr, mTextPaint);
                canvas.drawText(drawTimeStr, rightTickX - textWidth / 2, lineTop - 5, mTextPaint);
            } else {
                rightStop = false;
            }

            if (i > 0) {
                // Left ticks start at i = 1 because i = 0 is already drawn by the right-hand
                // branch.
                leftTickX = mainPosX / 2f - mOffset - scaleUnitWidth * i;
                if (leftStop && leftTickX > getPaddingLeft()) {
                    canvas.drawLine(leftTickX, lineTop, leftTickX, lineBottom, mScaleLinePaint);
                    textWidth = Layout.getDesiredWidth(leftTimeStr, mTextPaint);
                    canvas.drawText(leftTimeStr, leftTickX - textWidth / 2, lineTop - 5, mTextPaint);
                } else {
                    leftStop = false;
                }
            }
            if (!leftStop && !rightStop) {
                break;
            }
            i++;
        }
        // 刻度线 不间断
        canvas.drawRect(getLeft(), getBottom() - 1, getRight(), getBottom(), mTextPaint);
        canvas.restore();
    }


    private void calculateDrawPosition(Canvas canvas) {
        //根据中线位置和刻度尺宽度 计算两侧的开始结束时间
        long leftTime = px2TimeOffset(mWidth / 2);
        // Half the view width converted to milliseconds gives the span on each side of the centre,
        // so leftCalendar and rightCalendar bound the visible time window.
        long rightTime = px2TimeOffset(mWidth / 2);
        long timeMillis = mCalendar.getTimeInMillis();
        leftCalendar.setTimeInMillis(timeMillis - leftTime);
        rightCalendar.setTimeInMillis(timeMillis + rightTime);

        // The items are checked in list order, and the first one that matches a case picks the
        // clipped start or end for drawRegionRect. That call then draws the matched item and the
        // items after it, so the loop breaks at once.
        if (!isPicMode) {
            for (int i = 0; i < timeShaftData.size(); i++) {
                TimeShaftRegionItem data = timeShaftData.get(i);
                Calendar startDate = data.getBeginCalendar();
                Calendar endDate = data.getEndCalendar();
                int iCreateMode = data.getiCreateMode();
                //考虑四种 屏幕绘制开始在剪辑片段中；剪辑片段开始在屏幕中
                if (leftCalendar.before(startDate) && rightCalendar.after(startDate)) {
                    drawRegionRect(canvas, startDate, endDate, i, iCreateMode);
                    break;
                } else if (leftCalendar.after(startDate) && leftCalendar.before(endDate)) {
                    drawRegionRect(canvas, leftCalendar, endDate, i, iCreateMode);
                    break;
                }
                // This case runs only if neither of the first two checks matched for this item.
                if (rightCalendar.before(startDate)) {
                    drawRegionRect(canvas, startDate, rightCalendar, i, iCreateMode);
                    break;
                } else if (leftCalendar.after(startDate) && rightCalendar.before(endDate)) {
                    drawRegionRect(canvas, leftCalendar, rightCalendar, i, iCreateMode);
                    break;
                }
            }

        } else {
            // The span uses mode 0 colouring and starts the follow-on drawing at index 0, so items
            // from index 1 on are also drawn over it in their own colours.
            TimeShaftRegionItem dataFirst = timeShaftData.get(0);
            TimeShaftRegionItem dataLast = timeShaftData.get(timeShaftData.size() - 1);
            Calendar startDate = dataFirst.getBeginCalendar();
            Calendar endDate = dataLast.getEndCalendar();
            //考虑四种 屏幕绘制开始在剪辑片段中；剪辑片段开始在屏幕中
            if (leftCalendar.before(startDate) && rightCalendar.after(startDate)) {
                drawRegionRect(canvas, startDate, endDate, 0);
            } else if (leftCalendar.after(startDate) && leftCalendar.before(endDate)) {
                drawRegionRect(canvas, leftCalendar, endDate, 0);
            } else if (leftCalendar.before(startDate) && rightCalendar.before(startDate)) {
                drawRegionRect(canvas, startDate, rightCalendar, 0);
            } else if (leftCalendar.after(startDate) && rightCalendar.before(endDate)) {
                drawRegionRect(canvas, leftCalendar, rightCalendar, 0);
            }
        }
    }

    /**
     * Inverse of getPositionByTime's scale. Example: 540 px with a 180 px tick and SCALE_NUM 12 is
     * 3 ticks, which gives 3 * 3600000 / 12 = 900000 ms, or 15 minutes.
     */
    private long px2TimeOffset(float px) {
        return (long) ((px / scaleUnitWidth * 3600 * 1000) / Constants.SCALE_NUM);
    }

    /**
     * Draws the given, possibly clipped, span first, then walks the following items in list order
     * and stops at the first one whose start lies past the right edge. Later items are reached
     * only when they come in ascending start order.
     */
    private void drawRegionRect(Canvas canvas, Calendar startDate, Calendar endDate, int startIndex, int iCreateMode) {
        float startX = getPositionByTime(startDate);
        float endX = getPositionByTime(endDate);
        drawRegionItemRect(canvas, startX, lineTop, endX, lineBottom, iCreateMode);
        for (int i = startIndex + 1; i < timeShaftData.size(); i++) {
            TimeShaftRegionItem data = timeShaftData.get(i);
            Calendar startDate2 = data.getBeginCalendar();
            Calendar endDate2 = data.getEndCalendar();
            startX = getPositionByTime(startDate2);
            endX = getPositionByTime(endDate2);
            // End points beyond the view are not clipped here; the canvas simply draws nothing
            // outside its bounds.
            if (startX <= mWidth) {
                drawRegionItemRect(canvas, startX, lineTop, endX, lineBottom, data.getiCreateMode());
            } else {
                break;
            }
        }
    }

    private void drawRegionRect(Canvas canvas, Calendar startDate, Calendar endDate, int startIndex) {
        drawRegionRect(canvas, startDate, endDate, startIndex, 0);
    }

    /**
     * Modes 0, 1 and 2 pick the timer, manual and alarm colours; any other value uses the default
     * colour. The one shared paint is recoloured on every call.
     */
    private void drawRegionItemRect(Canvas canvas, float startX, float startY, float endX, float endY, int iCreateMode) {
        int record_color = 0;
        if (iCreateMode == 0) {
            record_color = R.color.playback_scale_shaft_time_region_timer;
        } else if (iCreateMode == 1) {
            record_color = R.color.playback_scale_shaft_time_region_manual;
        } else if (iCreateMode == 2) {
            record_color = R.color.playback_scale_shaft_time_region_alarm;
        } else {
            record_color = R.color.playback_scale_shaft_time_region_default;
        }
        mTimeRegionPaint.setColor(getContext().getResources().getColor(record_color));
        canvas.drawRect(startX, startY, endX, endY, mTimeRegionPaint);
    }

    /**
     * Maps a time to an x position relative to the centre time. Example: 15 minutes earlier with
     * SCALE_NUM 12 and a 180 px tick gives 0.25 * 12 * 180 = 540 px, so with width 1080 it lands
     * at x = 0.
     */
    private float getPositionByTime(Calendar calendar) {
        long calTimeDiffInMillis = mCalendar.getTimeInMillis() - calendar.getTimeInMillis();
        double calTimeDiffInHour = calTimeDiffInMillis * 1.0 / 3600 / 1000;
        return (float) (mWidth / 2f - calTimeDiffInHour * Constants.SCALE_NUM * scaleUnitWidth);
    }

    /**
     * Writes the hour, minute and second derived from the offset back into mCalendar, so the shown
     * text, the listener and the next band placement use the same time.
     */
    private void drawTimeText(Canvas canvas) {
        mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
        mCalendar.set(Calendar.MINUTE, mMinute);
        mCalendar.set(Calendar.SECOND, mSecond);
        String currentTime = date2Str_HMS(mCalendar.getTime());
        textWidth = Layout.getDesiredWidth(currentTime, mTextPaint);
        Rect rect = new Rect();
        // Only the first character is measured; its height sets the baseline for both text lines.
        mCurrentTimeTextPaint.getTextBounds(currentTime, 0, 1, rect);
        // textHeight为文字出现的高度
        canvas.drawText(currentTime, mWidth / 2f + dp2px(15), rect.height() + 1 * getHeight() / 10, mCurrentTimeTextPaint);
        drawDateText(canvas, rect.height());
    }

    /**
     * The date is drawn with the larger centre paint but measured with mTextPaint, then placed so
     * that it ends 35 dp left of the centre line.
     */
    private void drawDateText(Canvas canvas, int textHeight) {
        String currentDate = date2Str_YMD(mCalendar.getTime());
        textWidth = Layout.getDesiredWidth(currentDate, mTextPaint);
        canvas.drawText(currentDate, mWidth / 2f - textWidth - dp2px(35), textHeight + 1 * getHeight() / 10, mCurrentTimeTextPaint);
    }

    /**
     * The offset in ticks times the minutes per tick gives fractional minutes. Example: offset
     * 1107 with a 180 px tick and SCALE_NUM 12 gives 6.15 * 5 = 30.75, which is 30 min 45 s.
     */
    private void calculateCurrentMinAndSecond() {
        // 60 / SCALE_NUM is integer division, done before the float conversion, and the result is
        // minutes per tick despite the name.
        float secondsPerSection = 60 / Constants.SCALE_NUM;
        float currentMinFloat = mOffset / scaleUnitWidth * secondsPerSection;
        mMinute = (int) currentMinFloat;
        mSecond = (int) ((currentMinFloat - mMinute) * 60);
    }

    /**
     * BigDecimal is built from the float's exact binary value, so the half-up rounding to 2 places
     * applies to that value rather than to its printed decimal form.
     */
    public static float save2Decimal(float value) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Stretches the bg_scale drawable over the whole view bounds.
     */
    public void drawWheel(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(R.drawable.bg_scale);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    /**
     * Down stops any fling and starts dragging, move shifts the offset by the finger's travel, and
     * up or cancel notifies the listener and then either flings or ends the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int cX = (int) event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // The tracker is created once and is fed every event, so the velocity read at release
        // covers the whole gesture.
        mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = cX;
                isDraggingScaleShaft = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes mLastX - cX positive, which raises the offset and
                // moves the centre to a later time.
                mOffset = mOffset + (mLastX - cX);
                updateOffsetAndValue();
                break;
            case MotionEvent.ACTION_UP:
                countMoveEnd();
                countVelocityTracker(event);
                // Returning false on up and cancel skips the mLastX update below, so the 0 set by
                // countMoveEnd survives for the fling.
                return false;
            case MotionEvent.ACTION_CANCEL:
                countMoveEnd();
                countVelocityTracker(event);
                return false;
        }
        mLastX = cX;
        return true;
    }

    /**
     * Folds whole hours of offset into mHour. Example: with an hour width of 2160 px, an offset of
     * 2500 gives +1 hour and leaves 340; an offset of -50 truncates to 0, so mHour drops by 1 and
     * the offset becomes 2110.
     */
    private void updateOffsetAndValue() {
        //慢慢划刻度尺
        int scrollNum = (int) (mOffset / scaleUnitWidth / Constants.SCALE_NUM);
        if (scrollNum >= 1) {
            mHour += scrollNum;
            mOffset -= scrollNum * scaleUnitWidth * Constants.SCALE_NUM;
        } else if (mOffset < 0) {
            mHour += scrollNum - 1;
            mOffset -= (scrollNum - 1) * scaleUnitWidth * Constants.SCALE_NUM;
        }
        //重绘
        postInvalidate();
    }

    private void countVelocityTracker(MotionEvent event) {
        // Velocity is measured in pixels per second and capped at 1500, which limits how far a
        // fling can travel.
        mVelocityTracker.computeCurrentVelocity(1000, 1500);
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            // The fling starts at x 0 with no practical bounds; computeScroll turns each change in
            // Scroller x into an offset change.
            mScroller.fling(
                    0, 0,    // 开始的坐标
                    (int) xVelocity, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE, // x的最小值和最大值
                    0, 0);  // y的最小值和最大值
        } else {
            // A slow release ends the gesture at once, clearing the dragging flag so external
            // setters work again.
            notifyChangeOver();
        }
    }

    /**
     * Runs at release and again when a fling finishes, so the listener can receive onValueChange
     * twice for one gesture.
     */
    private void countMoveEnd() {
        mLastX = 0;
        notifyValueChange();
        postInvalidate();
    }

    private void notifyValueChange() {
        if (mListener != null) {
            // mHour is passed as it stands; it is folded into 0 to 23 only during drawing, so it
            // can briefly lie outside that range.
            mListener.onValueChange(mHour);
        }
    }

    private void notifyChangeOver() {
        isDraggingScaleShaft = false;
        if (mListener != null) {
            // The view's own mCalendar instance is passed, not a copy.
            mListener.onValueChangeEnd(mCalendar);
        }
    }

    /**
     * Called while the view redraws; each step applies the Scroller's x movement to the offset the
     * same way a finger move does, and reaching the final x ends the gesture.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // Reaching the final x counts as the end of the fling even if computeScrollOffset
            // reports that it is still running.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                // 这里面进行刷新
                countMoveEnd();
                notifyChangeOver();
            } else {
                int xPosition = mScroller.getCurrX();
                mOffset = mOffset + (mLastX - xPosition);
                //刷新
                updateOffsetAndValue();
                mLastX = xPosition;
            }
        }
    }

    //根据当前的小时和每个单位占用小时，计算位置点的时分秒 e.g.10点5分 分隔为2计算
    private String getTimeStr(int hour, int tickOffset) {
        // tickOffset counts ticks from the hour mark, negative to the left; each tick is 1/SCALE_NUM
        // hour. E.g. SCALE_NUM 12, hour 10, tickOffset 3 gives "10:15". SCALE_NUM 2, hour 0, tickOffset -1
        // gives -0.5 + 24, so "23:30". Any other SCALE_NUM gives an empty label.
        float minHour = (float) tickOffset / Constants.SCALE_NUM;

        float newHour = hour + minHour;
        if (newHour < 0f) {
            newHour = newHour + 24f;
        }
        // The cast truncates before the modulo. Example: hour 23, tickOffset 13 and SCALE_NUM 12
        // give 24.08, which becomes 24, then 0, so the label is "00:05".
        int nHour2 = (int) newHour % 24;
        int nMinte = tickOffset * 60 / Constants.SCALE_NUM % 60;
        // Java % keeps the dividend's sign, so tickOffset -1 with SCALE_NUM 2 gives -30 here, corrected
        // to 30.
        if (nMinte < 0) {
            nMinte = nMinte + 60;
        }
        String drawTimeStr = "";
        String strHour = String.valueOf(nHour2);
        // Each case zero-pads the hour to two digits; only case 12 shows the computed minutes,
        // while cases 1 and 2 use fixed ":00" or ":30" text.
        switch (Constants.SCALE_NUM) {
            case 1:
                if (strHour.length() == 1) {
                    drawTimeStr = "0" + strHour + ":00";
                } else if (strHour.length() == 2) {
                    drawTimeStr = strHour + ":00";
                }
                break;
            case 2:
                // For negative odd offsets, tickOffset % 2 is -1, which is not 0, so they also
                // take the ":30" branch.
                if (tickOffset % 2 == 0) {
                    if (strHour.length() == 1) {
                        drawTimeStr = "0" + strHour + ":00";
                    } else if (strHour.length() == 2) {
                        drawTimeStr = strHour + ":00";
                    }
                } else {
                    if (strHour.length() == 1) {
                        drawTimeStr = "0" + strHour + ":30";
                    } else if (strHour.length() == 2) {
                        drawTimeStr = strHour + ":30";
                    }
                }

                break;
            case 12:
                String strMinute = String.valueOf(nMinte);
                if (strHour.length() == 1) {
                    if (strMinute.length() == 1) {
                        drawTimeStr = "0" + strHour + ":0" + strMinute;
                    } else if (strMinute.length() == 2) {
                        drawTimeStr = "0" + strHour + ":" + strMinute;
                    }
                } else if (strHour.length() == 2) {
                    if (strMinute.length() == 1) {
                        drawTimeStr = strHour + ":0" + strMinute;
                    } else if (strMinute.length() == 2) {
                        drawTimeStr = strHour + ":" + strMinute;
                    }
                }
                break;
            default:
                break;
        }
        return drawTimeStr;
    }

    /**
     * Builds a rounded, grey-white-grey left-to-right gradient with a grey stroke for use as the
     * background.
     */
    public GradientDrawable createBackground() {
        float mStrokeWidth = dp2px(4);
        float mRoundRadius = dp2px(6);
        int color = Color.parseColor("#FF666666");

        // Padding is set on this view as a side effect, so the tick band's bottom and the tick
        // stop checks shift by the stroke width.
        setPadding((int) mStrokeWidth, (int) mStrokeWidth, (int) mStrokeWidth, 0);
        //描边渐变
        int[] gradient = new int[]{0xFF999999, 0xFFFFFFFF, 0xFF999999};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient);
        gradientDrawable.setCornerRadius(mRoundRadius);
        //设置时间轴边框和圆角以及背景
        gradientDrawable.setStroke((int) mStrokeWidth, color);
        return gradientDrawable;
    }

    private int dp2px(float dpValue) {
        return ConvertUtils.dp2px(getContext(), dpValue);
    }

    private int sp2px(float spValue) {
        return ConvertUtils.sp2px(getContext(), spValue);
    }

    public String date2Str_YMD(Date date) {
        return QvTimeUtils.date2String(date, "yyyy-MM-dd");
    }

    public String date2Str_HMS(Date date) {
        return QvTimeUtils.date2String(date, "HH:mm:ss");
    }

    /**
     * Subtracts half of one tick width for lengths under 20, or half of two tick widths otherwise.
     * Example: textWidth 100, unit 180 and length 10 give 100 - 90 = 10.
     */
    public float countLeftStart(int length, float textWidth, float scaleUnitWidth) {
        float preWidth = 0;
        if (length < 20) {
            preWidth = scaleUnitWidth * 1;
        } else if (length >= 20) {
            preWidth = scaleUnitWidth * 2;
        }
        return textWidth - preWidth / 2;
    }

    /**
     * onValueChange receives the hour at release and at fling end; onValueChangeEnd receives the
     * calendar once movement has stopped.
     */
    public interface OnValueChangeListener {
        void onValueChange(float value);

        void onValueChangeEnd(Calendar date);
    }

}
