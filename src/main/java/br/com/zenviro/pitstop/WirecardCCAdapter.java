/*
 * Lists one row per WirecardUserCCRecord from its nested wcc card: holder name, a number field,
 * expiry month/year and a mark for the selected card. Each getView call builds a new row from the
 * list entry at that position, and the position serves as row id.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import record.WirecardCreditCardRecord;
import record.WirecardUserCCRecord;

public class WirecardCCAdapter extends BaseAdapter{

    private Context context;

    private List<WirecardUserCCRecord> wucc_list;

    public WirecardCCAdapter(Context context, List<WirecardUserCCRecord> cc_list) {

        this.context = context;

        this.wucc_list = cc_list;
    }

    @Override
    public int getCount() {
        return wucc_list.size();
    }

    @Override
    public Object getItem(int i) {
        return wucc_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View rowView = LayoutInflater.from(context).inflate(R.layout.wirecard_credit_card_atapter, viewGroup, false);

        WirecardUserCCRecord wucc = wucc_list.get(i);

        TextView viewName = (TextView)rowView.findViewById(R.id.ccItemName);
        viewName.setText(wucc.wcc.fullname);

        // WirecardCreditCardRecord.parseNumber fills fields and reports success; only then is the
        // second field, index 1, shown, so a null number or a failed parse leaves the number view
        // with its layout text.
        if(wucc.wcc.number != null) {

            List<String> fields = new ArrayList<>( );
            if(WirecardCreditCardRecord.parseNumber(wucc.wcc.number, fields)) {
                TextView viewNumber = (TextView) rowView.findViewById(R.id.ccItemNumber);
                viewNumber.setText(fields.get(1));
            }
        }

        TextView viewExpiration = (TextView)rowView.findViewById(R.id.ccItemExpiration);
        viewExpiration.setText(wucc.wcc.expirationmonth + "/" + wucc.wcc.expirationyear);

        TextView viewMark = (TextView)rowView.findViewById(R.id.ccItemMark);
        // Only selected == 1 marks the row as the current card; the empty string clears the mark
        // on every other row.
        if(wucc.wcc.selected == 1) viewMark.setText("corrente");
        else viewMark.setText("");

        return rowView;
    }
}
