/*
 * Parses both bounds once in the constructor; a bound that does not parse is null and sets no
 * limit on that side. show pulls the default time into the bounds, builds a date picker limited to
 * them and a 24-hour time picker hidden in YMD mode, then on OK rebuilds the time and pulls it
 * back to the end bound before formatting it.
 */
package com.torriNo.components.timeSelectorView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog to pick a date (and, in mode YMDHM, a time) between a first and a last moment, all as
 * "yyyy-MM-dd HH:mm"; the choice goes to the ResultHandler.
 */
public class TimeSelector {
    public enum MODE {
        YMD, YMDHM
    }

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Used both to read the bounds and default and to write the result.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private Context context;
    private ResultHandler handler;
    private Date startDate;
    private Date endDate;
    private MODE mode = MODE.YMDHM;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.startDate = parse(startDate);
        this.endDate = parse(endDate);
    }

    /**
     * A new formatter on each call; text that does not parse gives null.
     */
    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The wheels of the system pickers always run round, so there is nothing to switch. */
    public void setIsLoop(boolean isLoop) {
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** Opens the dialog at defaultTime (now when it does not parse), kept within the bounds. */
    public void show(String defaultTime) {
        Date date = parse(defaultTime);
        if (date == null) {
            date = new Date();
        }
        // Pulled into the bounds, so the picker's first date lies within its own min and max.
        if (startDate != null && date.before(startDate)) {
            date = startDate;
        }
        if (endDate != null && date.after(endDate)) {
            date = endDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        // Calendar months count from 0, as DatePicker's do, so the value passes straight through.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTime());
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTime());
        }
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // setHour and setMinute exist from API level 23.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // In YMD mode the time picker is still built, only hidden, and its values are not read.
        timePicker.setVisibility(mode == MODE.YMDHM ? View.VISIBLE : View.GONE);
        layout.addView(timePicker);

        new AlertDialog.Builder(context).setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds and milliseconds are left from the current time; the format
                        // drops them.
                        Calendar picked = Calendar.getInstance();
                        // In YMD mode the time is 00:00, so the result always ends in "00:00".
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                mode == MODE.YMDHM ? timePicker.getHour() : 0,
                                mode == MODE.YMDHM ? timePicker.getMinute() : 0);
                        // The date picker limits only the day, so a time picked on the last day
                        // can pass endDate; this pulls it back to endDate exactly.
                        if (endDate != null && picked.getTime().after(endDate)) {
                            picked.setTime(endDate);
                        }
                        // The result always has date and time, in YMD mode too.
                        handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
                    }
                }).show();
    }
}
