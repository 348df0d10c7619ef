/*
 * Lists one yearly occupation summary per YearOccupRecord in the year_park_occup_adapter layout: a
 * date text and a line with total hours, minutes and occupation count. The duration is read in
 * hours and split into whole hours and leftover minutes after the rounding step.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import record.YearOccupRecord;

public class YearParkOccupAdapter extends BaseAdapter{

    private Context context;

    private List<YearOccupRecord> occuplist;

    public YearParkOccupAdapter( Context context, List<YearOccupRecord> occuplist ) {

        this.context = context;

        this.occuplist = occuplist;
    }

    @Override
    public int getCount() {
        return occuplist.size();
    }

    @Override
    public Object getItem(int i) {
        return occuplist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View rowView = LayoutInflater.from(context).inflate(R.layout.year_park_occup_adapter, viewGroup, false);

        YearOccupRecord occupitem = occuplist.get(i);

        TextView viewDate = (TextView)rowView.findViewById(R.id.yearParkOccupDate);
        viewDate.setText(occupitem.date);

        TextView viewTotal = (TextView)rowView.findViewById(R.id.yearParkOccupContent);
        // Adds 1/120 hour (30 seconds) so truncation rounds to the nearest minute. For example,
        // 1.995 h becomes 2.003 h, shown as 2h0m.
        double duration = occupitem.duration + 0.008333334d;
        // Casting truncates toward zero, which leaves the whole hours.
        int h = (int)(duration);
        // Minutes come from total minutes modulo 60; e.g. 1.25 h becomes 1.2583, so h = 1 and 75.5
        // truncates to 75, giving 15 minutes, shown as 1h15m.
        int m = (int)(duration * 60) % 60;
        viewTotal.setText("Total de " + h + "h" + m + "m em " + occupitem.count + " ocupações");

        return rowView;
    }
}
