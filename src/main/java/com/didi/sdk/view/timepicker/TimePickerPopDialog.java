/*
 * Dialog fragment that lets the user pick a day, hour and minute no earlier than now plus
 * earliestDelta minutes, optionally with a leading "now" day entry. It reports the choice as epoch
 * millis, or 0 for now, to OnTimeSelectedListener. Setters must run before the view is created:
 * onCreateView builds day names from withNow, binds three Wheel views, then selects
 * appointmentTime or the earliest slot. Each day or hour change recomputes which hours and minutes
 * remain valid, resets choices that fall before the earliest time, and refreshes the picker's
 * content description. Minute lists move in steps of 10.
 */
package com.didi.sdk.view.timepicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.log.AppLog;
import com.didi.sdk.log.LogForwarder;
import com.didi.sdk.view.wheel.Wheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerPopDialog extends DialogFragment {

    /**
     * The day wheel listener passes SOURCE_HOUR and the hour wheel listener passes SOURCE_MINUTE;
     * only SOURCE_HOUR gets special handling in updateForSelection.
     */
    private final static int SOURCE_HOUR = 0;
    private final static int SOURCE_MINUTE = 1;

    private static final String TAG = "miracle-debug";

    private static final int HOURS_PER_DAY = 24;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int MINUTE_STEP = 10;

    private Wheel hourWheel;
    private Wheel minuteWheel;
    private Wheel dayWheel;

    private CharSequence title;

    /**
     * Drives how many dated day labels addDateLabels appends; must be positive.
     */
    private int appointmentDay = 3;
    /**
     * Minutes from now to the earliest selectable time; must not be negative.
     */
    private int earliestDelta;
    private boolean withNow;
    /**
     * While false, the Back key is consumed without closing the dialog.
     */
    private boolean dismissOnBack;

    /**
     * Preset selection in epoch millis; 0 is treated as no preset.
     */
    private long appointmentTime;

    private List<String> hourItems;
    private List<String> minuteItems;
    private String[] dayNames;

    private OnTimeSelectedListener listener;
    private TextView titleView;

    private TimePickerView timePickerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.getLogger(TAG).d("TimePickerPopDialog onCreateView");
        getDialog().requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.timepicker_pop, null);
        // initLists must run first because populateDays indexes dayNames, which depends on withNow
        // being set before the view is created. bindViews then has to assign the wheels before
        // applyInitialTime fills them.
        initLists();
        bindViews(view);
        applyInitialTime();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is always consumed so it never reaches the dialog's default handling; it
                // closes the dialog only when dismissOnBack is set.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dismissOnBack) {
                        TimePickerPopDialog.this.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.getLogger(TAG).d("TimePickerPopDialog onAttach");
    }

    @Override
    public void onPause() {
        AppLog.getLogger(TAG).d("TimePickerPopDialog onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.getLogger(TAG).d("TimePickerPopDialog onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.getLogger(TAG).d("TimePickerPopDialog onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.getLogger(TAG).d("TimePickerPopDialog onDestroyView");
    }

    public void setEarliestDelta(int earliestDelta) {
        if (earliestDelta < 0) {
            throw new IllegalArgumentException("earliestDelta can not negative");
        }
        this.earliestDelta = earliestDelta;
    }

    /**
     * Before the view exists, the title is kept and applied in bindViews.
     */
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            this.title = title;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PopDialog);
    }

    public void setAppointmentTime(long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    private void initLists() {
        int i;
        hourItems = new ArrayList<>(HOURS_PER_DAY);
        minuteItems = new ArrayList<>(MINUTES_PER_HOUR / MINUTE_STEP);
        for (i = 0; i < HOURS_PER_DAY; i++) {
            hourItems.add(String.valueOf(i));
        }
        for (i = 0; i < MINUTES_PER_HOUR; i += MINUTE_STEP) {
            minuteItems.add(String.valueOf(i));
        }
        dayNames = loadDayNames();
    }

    private String[] loadDayNames() {
        if (withNow) {
            return getResources().getStringArray(R.array.time_picker_date_with_now);
        }
        return getResources().getStringArray(R.array.time_picker_date);
    }

    public void setWithNow(boolean withNow) {
        this.withNow = withNow;
    }

    public void setAppointmentDay(int appointmentDay) {
        if (appointmentDay <= 0) {
            throw new IllegalArgumentException("appointmentDay can not negative");
        }
        this.appointmentDay = appointmentDay;
    }

    private void bindViews(View rootView) {
        View confirmBtn = rootView.findViewById(R.id.yes);
        View cancelBtn = rootView.findViewById(R.id.cancel);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogForwarder.print("theone_ppx_call02_ck");
                if (listener != null) {
                    // The selection is committed only when a listener is set; the dialog closes
                    // either way.
                    commitSelection();
                }
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogForwarder.print("theone_ppx_call01_ck");
                dismiss();
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(title);
        timePickerView = (TimePickerView) rootView.findViewById(R.id.time_picker);
        dayWheel = (Wheel) rootView.findViewById(R.id.day_picker);
        hourWheel = (Wheel) rootView.findViewById(R.id.hour_picker);
        minuteWheel = (Wheel) rootView.findViewById(R.id.minute_picker);

        dayWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                // getResources needs the fragment attached, so wheel callbacks that arrive after
                // detaching are dropped.
                if (!isAdded()) {
                    return;
                }
                // With withNow, day index 0 is the "now" entry: the hour and minute wheels
                // collapse to a single now item with no unit suffix.
                if (withNow && selectedIndex == 0) {
                    hourWheel.setSuffix("");
                    minuteWheel.setSuffix("");
                    showNowOnly();
                } else {
                    hourWheel.setSuffix(getResources().getString(R.string.time_picker_hour));
                    minuteWheel.setSuffix(getResources().getString(R.string.time_picker_min));
                    // Leaving the now entry is detected inside updateForSelection, because the
                    // hour wheel still shows the now text.
                    updateForSelection(TimePickerPopDialog.SOURCE_HOUR);
                }
                timePickerView.setContentDescription(buildDescription());
            }
        });

        hourWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                if (!isAdded()) {
                    return;
                }
                updateForSelection(TimePickerPopDialog.SOURCE_MINUTE);
                timePickerView.setContentDescription(buildDescription());
            }
        });
        minuteWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                timePickerView.setContentDescription(buildDescription());
            }
        });
    }

    private String buildDescription() {
        // Accessibility text made of the selected day value followed by hour plus 时 and minute
        // plus 分, such as a day value then "9时30分".
        return dayWheel.getSelectedValue() + hourWheel.getSelectedValue() + "时" + minuteWheel.getSelectedValue() + "分";
    }

    private void commitSelection() {
        Calendar calendar;
        long resultTime;
        calendar = Calendar.getInstance();

        int index = dayWheel.getSelectedIndex();
        // Result 0 signals the now entry; otherwise it is today's calendar moved by the selected
        // day offset, with the chosen hour and minute.
        if (withNow && index == 0) {
            resultTime = 0L;
        } else {
            addDays(calendar, dayWheel.getSelectedIndex());
            calendar.set(Calendar.MINUTE, Integer.valueOf(minuteWheel.getSelectedValue()));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourWheel.getSelectedValue()));
            resultTime = calendar.getTimeInMillis();
        }

        if (listener != null) {
            listener.onTimeSelected(resultTime);
        }
    }

    private void showNowOnly() {
        ArrayList<String> times = new ArrayList<>();
        times.add(getResources().getString(R.string.time_picker_now));
        hourWheel.setData(times);
        minuteWheel.setData(times);
        hourWheel.setSelectedIndex(0);
        minuteWheel.setSelectedIndex(0);
    }

    private void updateForSelection(int sourceType) {
        String hour = hourWheel.getSelectedValue();
        String minute = minuteWheel.getSelectedValue();

        // Coming from the day wheel while the hour wheel still shows the now text means the user
        // just left the now entry, so the wheels are rebuilt for the selected day starting at the
        // earliest hour and minute.
        if (sourceType == SOURCE_HOUR
                && getResources().getString(R.string.time_picker_now).equals(hour)) {
            Calendar earliest = Calendar.getInstance();
            earliest.setTimeInMillis(getEarliestTime());
            Calendar saved = Calendar.getInstance();
            saved.setTimeInMillis(System.currentTimeMillis());
            addDays(saved, dayWheel.getSelectedIndex());
            saved.set(Calendar.HOUR_OF_DAY, earliest.get(Calendar.HOUR_OF_DAY));
            saved.set(Calendar.MINUTE, earliest.get(Calendar.MINUTE));
            applyInitialSelection(earliest.get(Calendar.HOUR_OF_DAY), earliest.get(Calendar.MINUTE), saved);
            return;
        }
        // From the hour wheel in now mode there is nothing to recompute.
        if (getResources().getString(R.string.time_picker_now).equals(hour)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        addDays(calendar, dayWheel.getSelectedIndex());
        calendar.set(Calendar.MINUTE, Integer.valueOf(minute));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
        // A combination before the earliest time resets all wheels and selects the first real day.
        // Otherwise the hour and minute lists are rebuilt for the chosen day and the values
        // reselected.
        if (isBeforeEarliest(calendar.getTimeInMillis())) {
            populateWheels();
            dayWheel.setSelectedIndex(withNow ? 1 : 0);
        } else {
            applyInitialSelection(Integer.valueOf(hour), Integer.valueOf(minute), calendar);
        }
    }

    private void addDays(Calendar calendar, int relatedDays) {
        // Maps a day wheel index to a calendar offset: findDayDelta()-1 days to reach the earliest
        // day, plus the index, minus one more when index 0 is the now entry. With withNow,
        // earliest day tomorrow (delta 2) and index 1: 2-1+1-1 = 1 day ahead.
        calendar.add(Calendar.DATE, withNow ? findDayDelta() - 1 + relatedDays - 1 : findDayDelta() - 1 + relatedDays);
    }

    private void applyInitialSelection(int hour, int minute, Calendar calendar) {
        Calendar earliest = Calendar.getInstance();
        earliest.setTimeInMillis(getEarliestTime());
        // Finds the day index by stepping one day at a time from the earliest day until the day of
        // month matches the target, starting past the now entry.
        for (int i = withNow ? 1 : 0; i < dayWheel.getData().size(); i++) {
            if (earliest.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                dayWheel.setSelectedIndex(i);
                break;
            }
            earliest.add(Calendar.DAY_OF_MONTH, 1);
        }

        earliest.setTimeInMillis(getEarliestTime());
        // On the earliest day the hour list starts at the earliest hour, and minutes start at the
        // earliest minute only within that hour; other days get full lists.
        if (earliest.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            int earliestHour = earliest.get(Calendar.HOUR_OF_DAY);
            populateHours(earliestHour);
            // The index is the target's offset from the wheel's value: with hours from 14 showing
            // 14 and a target of 17, delta is -3 and index 3 is selected. A non-negative delta
            // leaves the selection alone.
            int hourDelta = Integer.valueOf(hourWheel.getSelectedValue()) - Integer.valueOf(hour);
            if (hourDelta < 0) {
                hourWheel.setSelectedIndex(-hourDelta);
            }
            if (earliestHour == calendar.get(Calendar.HOUR_OF_DAY)) {
                populateMinutes(earliest.get(Calendar.MINUTE));
            } else {
                populateMinutes(0);
            }
            int minuteDelta = Integer.valueOf(minuteWheel.getSelectedValue()) - Integer.valueOf(minute);
            if (minuteDelta < 0) {
                // Minutes step by 10, so the offset is divided: a list from 30 with target 50
                // gives delta -20 and index 2.
                minuteWheel.setSelectedIndex(-minuteDelta / MINUTE_STEP);
            }
        } else {
            populateHours(0);
            populateMinutes(0);
            int hourDelta = Integer.valueOf(hourWheel.getSelectedValue()) - Integer.valueOf(hour);
            if (hourDelta < 0) {
                hourWheel.setSelectedIndex(-hourDelta);
            }
            int minuteDelta = Integer.valueOf(minuteWheel.getSelectedValue()) - Integer.valueOf(minute);
            if (minuteDelta < 0) {
                minuteWheel.setSelectedIndex(-minuteDelta / MINUTE_STEP);
            }
        }
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    private long getEarliestTime() {
        // earliestDelta is in minutes.
        long earliest = System.currentTimeMillis() + earliestDelta * 60 * 1000;
        Calendar earliestTime = Calendar.getInstance();
        earliestTime.setTimeInMillis(earliest);
        // If the minute would round up to 60, roll to minute 0 of the next hour so minute lists
        // can start at 0; for example 14:55 moves into 15:00. Otherwise the unrounded time is
        // returned.
        if (roundMinuteUp(earliestTime.get(Calendar.MINUTE)) == 60) {
            earliestTime.add(Calendar.HOUR_OF_DAY, 1);
            earliestTime.set(Calendar.MINUTE, 0);
            return earliestTime.getTimeInMillis();
        } else {
            return earliest;
        }
    }

    private void applyInitialTime() {
        // Three cases. A preset at or after the earliest time is selected. No preset with withNow
        // shows the now entry. Anything else selects the first real day, including no preset
        // without withNow, because 0 is before the earliest time.
        if (appointmentTime != 0 && !isBeforeEarliest(appointmentTime)) {
            hourWheel.setSuffix(getResources().getString(R.string.time_picker_hour));
            minuteWheel.setSuffix(getResources().getString(R.string.time_picker_min));
            populateWheels();
            long initialTime = this.appointmentTime;

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(initialTime);
            int initialHour = calendar.get(Calendar.HOUR_OF_DAY);
            int initialMinute = calendar.get(Calendar.MINUTE);
            applyInitialSelection(initialHour, initialMinute, calendar);
        } else if (appointmentTime == 0 && withNow) {
            populateDays();
            showNowOnly();
        } else if (isBeforeEarliest(appointmentTime)) {
            hourWheel.setSuffix(getResources().getString(R.string.time_picker_hour));
            minuteWheel.setSuffix(getResources().getString(R.string.time_picker_min));
            populateWheels();
            dayWheel.setSelectedIndex(withNow ? 1 : 0);
        }
        timePickerView.setContentDescription(buildDescription());
    }

    private void populateHours(int initialHour) {
        List<String> hours = new ArrayList<>();
        for (int i = initialHour; i < HOURS_PER_DAY; i++) {
            hours.add(String.valueOf(i));
        }
        AppLog.getLogger(TAG).info("init hours = " + hours.toString());
        hourWheel.setData(hours);
    }

    private void populateMinutes(int initialMinute) {
        List<String> minutes = new ArrayList<>();
        // Rounded up to a step, so 23 starts the list at 30.
        initialMinute = roundMinuteUp(initialMinute);
        for (int i = initialMinute; i < MINUTES_PER_HOUR; i += MINUTE_STEP) {
            minutes.add(String.valueOf(i));
        }
        AppLog.getLogger(TAG).info("init minutes = " + minutes.toString());
        minuteWheel.setData(minutes);
    }

    private boolean isBeforeEarliest(long time) {
        return time < getEarliestTime();
    }

    private boolean isSameDay() {
        Calendar initialTime = Calendar.getInstance();
        initialTime.setTimeInMillis(getEarliestTime());
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.DAY_OF_MONTH) == initialTime.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Counts days from today to the earliest day by matching day of month: 1 for today, 2 for
     * tomorrow, and -1 if nothing matches within 100 days.
     */
    private int findDayDelta() {
        Calendar initialTime = Calendar.getInstance();
        initialTime.setTimeInMillis(getEarliestTime());
        Calendar today = Calendar.getInstance();
        int delta = 1;
        for (int i = 0; i < 100; i++) {
            if (today.get(Calendar.DAY_OF_MONTH) == initialTime.get(Calendar.DAY_OF_MONTH)) {
                return delta;
            }
            delta++;
            today.add(Calendar.DATE, 1);
        }
        return -1;
    }

    private void populateDays() {
        List<String> dates = new ArrayList<>();
        int delta = findDayDelta();
        if (withNow) {
            dates.add(dayNames[0]);
        }
        // Named entries are added only when the earliest day is within three days; the start index
        // skips those before it. For example, withNow with delta 2 starts at index 2, and without
        // withNow delta 1 starts at 0.
        if (delta < 4) {
            int i = withNow ? delta : delta - 1;
            for (; i < dayNames.length; i++) {
                dates.add(dayNames[i]);
            }
        }
        // For -1 the day wheel keeps its previous data.
        if (delta == -1) {
            AppLog.getLogger(TAG).d("dayDelta is -1");
            return;
        }
        addDateLabels(dates, delta);
        dayWheel.setData(dates);
    }

    private void addDateLabels(List<String> dates, int delta) {
        int todayLabelLength = 3;
        int labelValid = appointmentDay;
        int startOffset = todayLabelLength;
        // When named entries were used, dated labels start three days from today and their count
        // drops by 4-delta: appointmentDay 5 with delta 2 gives labels for today+3 to today+5.
        // Otherwise labels start on the earliest day and there are appointmentDay of them.
        if (delta < todayLabelLength + 1) {
            labelValid -= (todayLabelLength - delta + 1);
        } else {
            startOffset = delta - 1;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, startOffset);
        String dateFormat = getString(R.string.time_picker_leave_day);
        for (int i = 0; i < labelValid; i++) {
            // MONTH is 0-based, hence the +1 before formatting.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dates.add(String.format(dateFormat, month, day));
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Fills all three wheels for the earliest day: an earliest time of 14:23 gives hours 14 to 23
     * and minutes 30 to 50.
     */
    private void populateWheels() {
        populateDays();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getEarliestTime());

        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        List<String> hours = new ArrayList<>();
        for (int i = startHour; i < HOURS_PER_DAY; i++) {
            hours.add(String.valueOf(i));
        }
        hourWheel.setData(hours);

        int startMinutes = calendar.get(Calendar.MINUTE);
        List<String> minutes = new ArrayList<>();
        startMinutes = roundMinuteUp(startMinutes);
        for (int i = startMinutes; i < MINUTES_PER_HOUR; i += MINUTE_STEP) {
            minutes.add(String.valueOf(i));
        }
        minuteWheel.setData(minutes);

    }

    /**
     * Rounds up to a multiple of MINUTE_STEP: 23 gives 30, 20 stays 20, and 55 gives 60.
     */
    private int roundMinuteUp(int minute) {
        int actualMinRemainder = minute % MINUTE_STEP;
        int quotient = minute / MINUTE_STEP;
        if (actualMinRemainder != 0) {
            quotient++;
        }
        return quotient * MINUTE_STEP;
    }

    public interface OnTimeSelectedListener {

        void onTimeSelected(long millis);
    }
}
