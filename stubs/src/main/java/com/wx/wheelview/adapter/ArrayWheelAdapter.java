// Stands in for WheelView's ArrayWheelAdapter: makes a wheel row that shows one item's text.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {
    private final Context context;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    /** item is null for the blank rows above the first item and below the last. */
    public TextView getView(T item, View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setText(item == null ? "" : item.toString());
        return view;
    }
}
