/*
 * Lists one yearly payment summary per YearPayRecord in the year_vehic_pay_adapter layout, showing
 * the date text and a line with the total formatted by StringTool.money and the payment count. The
 * list is read directly on each call and the position serves as row id.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import record.YearPayRecord;

import util.StringTool;

public class YearVehicPayAdapter extends BaseAdapter{

    private Context context;

    private List<YearPayRecord> paylist;

    public YearVehicPayAdapter( Context context, List<YearPayRecord> paylist ) {

        this.context = context;

        this.paylist = paylist;
    }

    @Override
    public int getCount() {
        return paylist.size();
    }

    @Override
    public Object getItem(int i) {
        return paylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View rowView = LayoutInflater.from(context).inflate(R.layout.year_vehic_pay_adapter, viewGroup, false);

        YearPayRecord payitem = paylist.get(i);

        TextView viewDate = (TextView)rowView.findViewById(R.id.yearVehicPayDate);
        viewDate.setText(payitem.date);

        TextView viewTotal = (TextView)rowView.findViewById(R.id.yearVehicPayContent);
        // Produces Total R$ followed by the formatted total and the count, e.g. with count 3 the
        // line ends em 3 pagamentos; only total and count vary.
        viewTotal.setText("Total R$ " + StringTool.money( payitem.total ) + " em " + payitem.count + " pagamentos");

        return rowView;
    }
}
