/*
 * Shows the day's prayer times, marks the next prayer with a live countdown, and passes alarm
 * toggles and time taps to the PrayerFragment. The constructor finds the next prayer once, as the
 * first "HH:mm" time later than now. Binding that row starts a CountDownTimer for the remaining
 * milliseconds, replacing any timer already running. When the timer finishes, the row shows
 * "Athan!", and ten seconds later the fragment is asked to show the times again. Detaching from
 * the RecyclerView cancels both the timer and that pending call.
 */
package com.lannedor.myprayer.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.fragments.PrayerFragment;
import com.lannedor.myprayer.models.PrayerTime;
import com.lannedor.myprayer.utils.PrayAlarm;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PrayerTimeAdapter extends RecyclerView.Adapter<PrayerTimeAdapter.PrayerTimeHolder> {
    /**
     * Receives alarm changes, offset dialog requests and the redisplay after the athan.
     */
    PrayerFragment prayerFragment;
    private final ArrayList<PrayerTime> prayerTimes;
    private LayoutInflater inflater;
    /**
     * Stays -1 when no prayer later than now is found, so no row shows a countdown.
     */
    private int nextPrayerPos = -1;
    private PreferencesManager preferencesManager;
    // The one countdown of the next prayer's row, and its refresh after the athan
    private CountDownTimer countDownTimer;
    /**
     * Created on the thread that builds the adapter, so the delayed redisplay runs there.
     */
    private final Handler handler = new Handler();

    public PrayerTimeAdapter(Context context, PrayerFragment prayerFragment, ArrayList<PrayerTime> data) {
        inflater = LayoutInflater.from(context);
        this.prayerTimes = data;
        this.prayerFragment = prayerFragment;
        preferencesManager = new PreferencesManager(context);
        // Computed once, so the marked row stays fixed for this adapter's lifetime.
        nextPrayerPos = getNextPrayerPos();

    }

    @Override
    public PrayerTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_prayer_time, parent, false);
        return new PrayerTimeHolder(view);
    }

    @Override
    public void onBindViewHolder(final PrayerTimeHolder holder, final int position) {
        final PrayerTime current = prayerTimes.get(position);
        holder.txtPrayerName.setText(current.getPrayerName());
        holder.txtPrayerTime.setText(current.getPrayerTime());

        if (nextPrayerPos == position) {
            holder.txtPrayerNameCurrent.setVisibility(View.VISIBLE);
            // Milliseconds from now until this row's time today; this is the countdown's length.
            long diff = getDiffInMilliSecond(current.getPrayerTime(), position);
            Log.e("diff", diff + "  " + current.getPrayerTime());
            // Only one timer may run; rebinding the row would otherwise start a second countdown
            // writing to the same view.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(diff, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The hours, the minutes left after whole hours, and the seconds left after
                    // whole minutes. For example, 3,725,000 ms gives 1, 62-60=2 and 3725-3720=5,
                    // shown as "01:02:05".
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    System.out.println(hms);
                    holder.txtPrayerNameCurrent.setText(hms);
                }

                public void onFinish() {
                    holder.txtPrayerNameCurrent.setText("Athan!");
                    Runnable myRunnable = new Runnable() {
                        public void run() {
                            prayerFragment.showPrayersTimes(prayerTimes);
                        }
                    };
                    // The list is rebuilt 10,000 ms after the athan, which gives the next prayer
                    // its countdown.
                    handler.postDelayed(myRunnable, 10000);
                }
            }.start();
        } else {
            holder.txtPrayerNameCurrent.setVisibility(View.GONE);
        }
        if (current.isAlarm()) {
            holder.alarmView.setImageResource(R.drawable.ic_sound_on);
        } else {
            holder.alarmView.setImageResource(R.drawable.ic_sound_off);
        }
        holder.alarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model's flag first, then sends the fragment this position and the new
                // value.
                if (current.isAlarm()) {
                    current.setIsAlarm(false);
                } else {
                    current.setIsAlarm(true);
                }
                prayerFragment.setPrayerAlarm(position, current.isAlarm());
            }
        });

        holder.txtPrayerTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time tells the fragment which prayer's offset to
                // edit.
                prayerFragment.openOffsetDialog(position);
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // A new adapter or a closed screen: the countdown stops and the fragment is not called
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        return prayerTimes.size();
    }

    private int getNextPrayerPos() {
        // Only the hour and minute of the parsed time are used; each prayer calendar starts at now
        // and keeps today's date.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(date);

        int pos = -1;

        // pos is advanced before parsing, so a time that fails to parse still uses up its
        // position. The first time later than now wins: at 13:10 with 05:00, 12:30 and 15:45, it
        // returns 2.
        for (PrayerTime prayerTime : prayerTimes) {
            pos++;
            try {
                Date datePrayer = timeFormatter.parse(prayerTime.getPrayerTime());
                Calendar prayerCalendar = Calendar.getInstance();
                prayerCalendar.set(Calendar.MINUTE, datePrayer.getMinutes());
                prayerCalendar.set(Calendar.SECOND, 0);


                // Format "2" sets the 12-hour field and picks AM or PM with PrayAlarm.isAfternoon
                // from the position and the parsed hour.
                if (preferencesManager.getDefaultTimeFormat().equals("2")) {
                    prayerCalendar.set(Calendar.HOUR, datePrayer.getHours());
                    // A Dohr at 12 keeps AM, which the calendar takes as noon
                    if (PrayAlarm.isAfternoon(pos, datePrayer.getHours())) {
                        prayerCalendar.set(Calendar.AM_PM, Calendar.PM);
                    } else {
                        prayerCalendar.set(Calendar.AM_PM, Calendar.AM);
                    }
                } else {
                    // Any other format setting puts the parsed 0-23 hour straight into the hour of
                    // day.
                    prayerCalendar.set(Calendar.HOUR_OF_DAY, datePrayer.getHours());
                }

                // The prayer's seconds are zeroed while now keeps its seconds, so a prayer in the
                // current minute already counts as past.
                if (currentCalendar.before(prayerCalendar)) {
                    return pos;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Returned when every time is at or before now, or none could be parsed.
        return -1;
    }

    /**
     * Builds the prayer calendar the same way as getNextPrayerPos, for a single time. The result
     * is 0 if parsing fails and negative if the time has passed.
     */
    private long getDiffInMilliSecond(String time, int position) {
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(date);
        long diffInMilliSec = 0;

        try {
            Date datePrayer = timeFormatter.parse(time);
            Calendar prayerCalendar = Calendar.getInstance();
            prayerCalendar.set(Calendar.MINUTE, datePrayer.getMinutes());
            prayerCalendar.set(Calendar.SECOND, 0);

            if (preferencesManager.getDefaultTimeFormat().equals("2")) {
                prayerCalendar.set(Calendar.HOUR, datePrayer.getHours());
                if (PrayAlarm.isAfternoon(position, datePrayer.getHours())) {
                    prayerCalendar.set(Calendar.AM_PM, Calendar.PM);
                } else {
                    prayerCalendar.set(Calendar.AM_PM, Calendar.AM);
                }
            } else {
                prayerCalendar.set(Calendar.HOUR_OF_DAY, datePrayer.getHours());
            }
            // For example, at 13:10:00 a 15:45 prayer gives 2 h 35 min, that is 9,300,000 ms.
            diffInMilliSec = prayerCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return diffInMilliSec;


    }

    class PrayerTimeHolder extends RecyclerView.ViewHolder {
        TextView txtPrayerName, txtPrayerNameCurrent, txtPrayerTime;
        ImageView alarmView;

        /**
         * The four views are looked up once per created row and reused on every bind.
         */
        public PrayerTimeHolder(View itemView) {
            super(itemView);
            txtPrayerName = (TextView) itemView.findViewById(R.id.tv_prayer_name);
            txtPrayerNameCurrent = (TextView) itemView.findViewById(R.id.tv_prayer_name_current);
            txtPrayerTime = (TextView) itemView.findViewById(R.id.tv_prayer_time);
            alarmView = (ImageView) itemView.findViewById(R.id.iv_prayer_alarm);
        }

    }
}
