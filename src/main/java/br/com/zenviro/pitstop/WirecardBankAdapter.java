/*
 * Lists one row per WirecardUserBankRecord, reading its nested wba object for the holder's full
 * name and a single account line. The position serves as row id, and each getView call inflates a
 * new row.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import record.WirecardUserBankRecord;

public class WirecardBankAdapter extends BaseAdapter {

    private Context context;

    private List<WirecardUserBankRecord> wuba_list;

    public WirecardBankAdapter(Context context, List<WirecardUserBankRecord> ba_list) {

        this.context = context;

        this.wuba_list = ba_list;
    }

    @Override
    public int getCount() {
        return wuba_list.size();
    }

    @Override
    public Object getItem(int i) {
        return wuba_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Inflated against the parent without attaching, so the layout's parameters apply to the
        // row.
        View rowView = LayoutInflater.from(context).inflate(R.layout.wirecard_bank_adapter, viewGroup, false);

        WirecardUserBankRecord wuba = wuba_list.get(i);

        TextView viewName = (TextView)rowView.findViewById(R.id.bankItemName);
        viewName.setText(wuba.wba.fullname);

        TextView viewAccount = (TextView)rowView.findViewById(R.id.bankItemBankAgencyAccount);
        // Joins bank number, agency with its check digit and account with its check digit, e.g. 1,
        // 1234-5, 67890-1; a null part prints as null through string concatenation.
        viewAccount.setText(wuba.wba.banknumber + ", " + wuba.wba.agencynumber + "-" + wuba.wba.agencychecknumber + ", " + wuba.wba.accountnumber + "-" + wuba.wba.accountchecknumber);

        return rowView;
    }

}
