// Stands in for WheelView's WheelView: a three-row list that snaps to the row in the middle and reports it as selected.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WheelView<T> extends ListView {
    /**
     * Fixed at three rows in this stub, unlike the library's WheelView, where setWheelSize sets
     * the count.
     */
    private static final int WHEEL_SIZE = 3;
    private static final int BLANK_ROWS = WHEEL_SIZE / 2;

    /**
     * Only Holo exists here; the library's Skin also has Common and None.
     */
    public enum Skin {
        /** Lines above and below the middle row. */
        Holo
    }

    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        /** In sp. */
        public int textSize = 16;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private final Rows rows = new Rows();
    private final List<T> data = new ArrayList<>();
    private ArrayWheelAdapter<T> wheelAdapter;
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private int selection;
    private OnWheelItemSelectedListener<T> listener;
    private WheelView<T> joinedWheel;
    private Map<String, List<T>> joinedData;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View top = getChildAt(0);
                if (scrollState != SCROLL_STATE_IDLE || top == null) return;
                select(getFirstVisiblePosition() + (-top.getTop() > itemHeight / 2 ? 1 : 0), false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> wheelAdapter) {
        this.wheelAdapter = wheelAdapter;
        setAdapter(rows);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        rows.notifyDataSetChanged();
    }

    /** Shows these items with the first one selected. */
    public void setWheelData(List<T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        select(0, true);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public void setSelection(int position) {
        select(position, true);
    }

    /** When this wheel's selection changes, wheel shows the list that joinDatas keeps under the selected item's text. */
    public void join(WheelView<T> wheel) {
        joinedWheel = wheel;
    }

    public void joinDatas(Map<String, List<T>> data) {
        joinedData = data;
    }

    private void select(int position, boolean always) {
        int index = Math.max(0, Math.min(position, data.size() - 1));
        boolean changed = index != selection;
        selection = index;
        rows.notifyDataSetChanged();
        setSelectionFromTop(index, 0);
        if (data.isEmpty() || !(changed || always)) return;
        T item = data.get(index);
        if (listener != null) listener.onItemSelected(index, item);
        if (joinedWheel != null && joinedData != null) joinedWheel.setWheelData(joinedData.get(String.valueOf(item)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin != Skin.Holo) return;
        linePaint.setColor(style.textColor);
        canvas.drawRect(0, BLANK_ROWS * itemHeight - 1, getWidth(), BLANK_ROWS * itemHeight + 1, linePaint);
        canvas.drawRect(0, (BLANK_ROWS + 1) * itemHeight - 1, getWidth(), (BLANK_ROWS + 1) * itemHeight + 1, linePaint);
    }

    /** The items with blank rows before and after, so that the first and last can stand in the middle. */
    private class Rows extends BaseAdapter {
        @Override
        public int getCount() {
            return wheelAdapter == null ? 0 : data.size() + 2 * BLANK_ROWS;
        }

        @Override
        public T getItem(int position) {
            int index = position - BLANK_ROWS;
            return index >= 0 && index < data.size() ? data.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = wheelAdapter.getView(getItem(position), convertView);
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            view.setTextSize(style.textSize);
            view.setTextColor(position - BLANK_ROWS == selection ? style.selectedTextColor : style.textColor);
            return view;
        }
    }
}
