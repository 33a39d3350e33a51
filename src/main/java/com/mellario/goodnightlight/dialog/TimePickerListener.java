/*
 * Receives either the chosen row's text and index or a cancel.
 */
package com.mellario.goodnightlight.dialog;

public interface TimePickerListener {
    void onTimeSelected(String timeText, int selectedIndex);

    void onCancel();
}
