/*
 * Collects the wheel's items, its start row, the cancel label and a listener, then build() puts a
 * new LoopView into an AlertDialog. Cancel calls listener.onCancel(). The finish button reads the
 * wheel's selected row and passes that item's text and index to onTimeSelected. The setters must
 * run before build(), and the listener must be set before either button is tapped, since neither
 * click checks it for null.
 */
package com.mellario.goodnightlight.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mellario.goodnightlight.LoopView;
import com.mellario.goodnightlight.R;

import java.util.List;

/**
 * 定时选择对话框：滚轮加取消、完成两个按钮
 */
public class TimePickerBuilder {
    private final Context context;
    private List<String> items;
    private int selectedIndex;
    private String cancelText;
    private TimePickerListener listener;

    public TimePickerBuilder(Context context) {
        this.context = context;
    }

    public TimePickerBuilder setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public TimePickerBuilder setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog build() {
        final LoopView loopView = new LoopView(context);
        loopView.setItems(items);
        // selectedIndex stays 0 unless set, which centres the first item.
        loopView.setInitPosition(selectedIndex);
        // AlertDialog closes itself after either button's listener has run.
        return new AlertDialog.Builder(context).setView(loopView)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton(context.getString(R.string.timepicker_finish), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // selectedItem changes only when a snap finishes, so this is the last row
                        // snapped to or the start row.
                        int index = loopView.getSelectedItem();
                        // items is read from the builder at click time, so it is the list last
                        // passed to setItems that gets indexed.
                        listener.onTimeSelected(items.get(index), index);
                    }
                })
                .create();
    }
}
