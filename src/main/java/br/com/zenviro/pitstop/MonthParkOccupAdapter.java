/*
 * Feeds a list view with one row per MonthOccupRecord, showing its date and its total duration as
 * hours and minutes.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import record.MonthOccupRecord;

public class MonthParkOccupAdapter extends BaseAdapter {

    private Context context;
    private List<MonthOccupRecord> occuplist;

    public MonthParkOccupAdapter(Context context, List<MonthOccupRecord> occuplist) {
        this.context = context;
        this.occuplist = occuplist;
    }

    @Override
    public int getCount() {
        return occuplist.size();
    }

    @Override
    public Object getItem(int position) {
        return occuplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate the layout for each list row
        View view = LayoutInflater.from(context)
                .inflate(R.layout.month_park_occup_adapter, parent, false);

        MonthOccupRecord occupitem = occuplist.get(position);

        TextView txtTitle = (TextView) view.findViewById(R.id.monthParkOccupDate);

        txtTitle.setText(occupitem.date);

        TextView txtContent = (TextView) view.findViewById(R.id.monthParkOccupContent);

        // duration is in hours, and adding 1/120 h (half a minute) turns the truncations below
        // into rounding to the nearest minute. Example: 1.9999 becomes 2.0083 and shows 2h0m
        // instead of 1h59m, while 1.5 shows 1h30m.
        double duration = occupitem.duration + 0.008333334;

        int hour = (int) duration;

        // Minutes are the whole duration in minutes modulo 60; for example 2.0083 h is 120
        // minutes, and 120 % 60 gives 0.
        int minute = ((int) (duration * 60)) % 60;

        txtContent.setText("Total de " + hour + "h" + minute + "m");

        return view;
    }
}
