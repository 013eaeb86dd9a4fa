/*
 * Shows a popup for choosing a start and an end date on year/month/day wheels and reports both
 * through OnTimeSelectListener when the confirm button is pressed. Two tappable rows choose which
 * end is being edited; startSelected records that choice, and the wheels are rebuilt and
 * positioned on the matching calendar. Touching a wheel copies its current time into startCalendar
 * or endCalendar and into that row's text, immediately and again one second later. Both calendars
 * are owned by this object and handed to the listener by reference.
 */
package com.lanvatra.wtp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerPopup {

    private Activity context;
    private View rootView; // 总的布局
    private LinearLayout timePicker;
    private TextView startDateView;
    private TextView endDateView;
    private Button confirmButton;
    private OnTimeSelectListener listener;
    /**
     * Date the wheels are positioned on; null means the current time. After a row is tapped it
     * refers to startCalendar or endCalendar itself, not a copy.
     */
    private Calendar selectedDate;
    private PopupWindow popupWindow;
    private int gravity = Gravity.CENTER;
    private TimePickerView.Type type;
    private boolean cyclic;
    private String yearLabel;
    private String monthLabel;
    private String dayLabel;
    private String hourLabel;
    private String minuteLabel;
    private String secondLabel;
    /**
     * Passed to each new WheelTime as its text size.
     */
    private int textSize = 18;
    private int textColorOut;
    private int textColorCenter;
    private WheelView.DividerType dividerType;
    private float lineSpacing = 1.6f;
    private boolean centerLabel = false;
    private int startYear;
    private int endYear;

    private LinearLayout startLayout, endLayout;
    /**
     * True while the start row is being edited; updateDateText writes to startCalendar when true
     * and to endCalendar otherwise.
     */
    private boolean startSelected;
    private Calendar startCalendar, endCalendar;
    /**
     * Zero means unset, in which case the picker background falls back to defaultBgColor.
     */
    private int bgColor;
    protected int defaultBgColor = Color.WHITE;

    private int popupHeight;
    private int popupWidth;
    private int dividerColor;

    public TimePickerPopup(Activity activity, int popupWidth, int popupHeight) {
        this.context = activity;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        // Both calendars must exist before initView, whose listeners and updateDateText write into
        // them; popupWidth and popupHeight must be set first too, because initView creates the
        // window with them.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startSelected = true;
        initView();
    }

    private void initView() {

        rootView = context.getLayoutInflater().inflate(R.layout.popwindow_picktime, null);
        startDateView = (TextView) rootView.findViewById(R.id.txt_startdate);
        endDateView = (TextView) rootView.findViewById(R.id.txt_enddate);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch delivered to the root view closes the popup; returning false leaves
                // the event unconsumed.
                popupWindow.dismiss();
                return false;
            }
        });
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);


        popupWindow = DialogUtils.createPopupWindow(context, rootView, popupWidth, popupHeight);
        popupWindow.setOutsideTouchable(true);
        // A non-null background together with outside touchability lets a touch outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only reports the dates and does not dismiss the popup; it passes the
                // calendars this object keeps mutating, not copies.
                if (listener != null) {
                    listener.onTimeSelect(startCalendar, endCalendar);
                }
            }
        });

        startLayout = (LinearLayout) rootView.findViewById(R.id.layout_startdate);
        endLayout = (LinearLayout) rootView.findViewById(R.id.layout_enddate);
        // The start row begins highlighted to match startSelected being true from the constructor.
        startLayout.setBackgroundColor(context.getResources().getColor(R.color.window_bg_2));
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLayout.setBackgroundColor(context.getResources().getColor(R.color.window_bg_2));
                endLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                startSelected = true;
                // The picker is rebuilt first and then positioned on the calendar of the row just
                // chosen, so the wheels show that row's date.
                setupPicker();
                setSelectedDate(startCalendar);
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endLayout.setBackgroundColor(context.getResources().getColor(R.color.window_bg_2));
                startLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                startSelected = false;
                setupPicker();
                setSelectedDate(endCalendar);
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Back is consumed whether or not a window exists; other keys fall through.
                    return true;
                }
                return false;
            }
        });

        setupPicker();
    }

    private void setupPicker() {
        // Each call builds a new WheelTime on the same container, so the whole wheel configuration
        // is re-applied every time a row is tapped.
        type = TimePickerView.Type.YEAR_MONTH_DAY;
        cyclic = true;
        textColorOut = Color.BLACK;
        timePicker = (LinearLayout) rootView.findViewById(R.id.timepicker);
        timePicker.setBackgroundColor(bgColor == 0 ? defaultBgColor : bgColor);
        pickerView = new com.bigkoo.pickerview.view.WheelTime(timePicker, type, gravity, textSize);

        WheelView yearWheel = (WheelView) rootView.findViewById(R.id.year);
        WheelView monthWheel = (WheelView) rootView.findViewById(R.id.month);
        WheelView dayWheel = (WheelView) rootView.findViewById(R.id.day);

        yearWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reads the wheels at touch time and again 1000 ms later, so a value the wheel
                // reaches after the touch, such as after a fling, also reaches the calendar and
                // text; returning false lets the wheel handle the touch itself.
                CommonUtils.printLog("------->timePickerView-onTouch--year:" + pickerView.getTime());
                updateDateText();
                yearWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDateText();
                    }
                }, 1000);
                return false;
            }
        });
        monthWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.printLog("------->timePickerView-onTouch--month:" + pickerView.getTime());
                // Same immediate-plus-delayed update as the year wheel.
                updateDateText();
                monthWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDateText();
                    }
                }, 1000);
                return false;
            }
        });

        dayWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same immediate-plus-delayed update as the year wheel, here done before the log
                // line.
                updateDateText();
                CommonUtils.printLog("------->timePickerView-onTouch--day:" + pickerView.getTime());
                dayWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDateText();
                    }
                }, 1000);
                return false;
            }
        });

        // The year range is applied only when both years are non-zero and in order, e.g. 2015 and
        // 2030; otherwise setRange is skipped.
        if (startYear != 0 && endYear != 0
                && startYear <= endYear)
            setRange();
        // 设置时间
        applyCurrentTime();
        // 设置显示的label字符串
        pickerView.setLabels(yearLabel, monthLabel, dayLabel, hourLabel, minuteLabel, secondLabel);
        pickerView.setCyclic(cyclic);
        pickerView.setDividerColor(dividerColor);
        pickerView.setDividerType(dividerType);
        pickerView.setLineSpacingMultiplier(lineSpacing);
        pickerView.setTextColorCenter(textColorCenter);
        pickerView.setTextColorOut(textColorOut);
        pickerView.isCenterLabel(centerLabel);

    }

    private void updateDateText() {
        String text = "";
        try {
            // Parsed with WheelTime's dateFormat; a ParseException is only printed, leaving both
            // calendars and both texts unchanged.
            Date date = com.bigkoo.pickerview.view.WheelTime.dateFormat.parse(pickerView.getTime());
            if (startSelected) {
                startCalendar.setTime(date);
                // The row text comes from the calendar just updated, in the app's default date
                // format.
                text = CommonUtils.formatDateDefault(startCalendar.getTime());
                startDateView.setText(text);
            } else {
                endCalendar.setTime(date);
                text = CommonUtils.formatDateDefault(endCalendar.getTime());
                endDateView.setText(text);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置可以选择的时间范围
     */
    private void setRange() {
        pickerView.setStartYear(startYear);
        pickerView.setEndYear(endYear);
    }

    /**
     * 设置当前选中的时间
     */
    private void applyCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = 0;
        int currentMonth = 0;
        int currentDay = 0;
        int currentHour = 0;
        int currentMinute = 0;
        int currentSecond = 0;
        // Without a selected date the wheels start at the current moment; otherwise they start at
        // selectedDate's fields.
        if (selectedDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March is passed to setPicker as 2.
            currentMonth = calendar.get(Calendar.MONTH);
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            currentMinute = calendar.get(Calendar.MINUTE);
            currentSecond = calendar.get(Calendar.SECOND);
        } else {
            currentYear = selectedDate.get(Calendar.YEAR);
            currentMonth = selectedDate.get(Calendar.MONTH);
            currentDay = selectedDate.get(Calendar.DAY_OF_MONTH);
            currentHour = selectedDate.get(Calendar.HOUR_OF_DAY);
            currentMinute = selectedDate.get(Calendar.MINUTE);
            currentSecond = selectedDate.get(Calendar.SECOND);
        }
        // Hour, minute and second are passed as well, although setupPicker configures the wheels
        // for year, month and day.
        pickerView.setPicker(currentYear, currentMonth, currentDay, currentHour, currentMinute, currentSecond);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 设置起始时间
     *
     * @param startDate
     */
    public void setStartDate(Calendar startDate) {
        // Copies the time into the existing startCalendar instead of replacing it, so any
        // reference already held, such as selectedDate after a tap, sees the change; the wheels
        // are not moved.
        this.startCalendar.setTime(startDate.getTime());
        startDateView.setText(CommonUtils.formatDateDefault(startCalendar.getTime()));
    }

    public void setSelectedDate(Calendar selectedDate) {
        // Stores the reference, not a copy, and repositions the wheels at once.
        this.selectedDate = selectedDate;
        applyCurrentTime();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void setEndDate(Calendar endDate) {
        this.endCalendar.setTime(endDate.getTime());
        // Same as setStartDate but for endCalendar and the end row.
        endDateView.setText(CommonUtils.formatDateDefault(endCalendar.getTime()));
    }

    public void show(View view) {
        // The popup opens anchored below the given view.
        popupWindow.showAsDropDown(view);
    }

    /**
     * Assigned by setupPicker, which initView runs from the constructor, so it is set after
     * construction and replaced on every row tap.
     */
    com.bigkoo.pickerview.view.WheelTime pickerView;

    public interface OnTimeSelectListener {
        /**
         * Receives this popup's own startCalendar and endCalendar objects, which later wheel
         * touches keep changing.
         */
        public void onTimeSelect(Calendar start, Calendar end);
    }
}
