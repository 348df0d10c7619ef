/*
 * Feeds a list view with address rows, one per GeoLocationRecord, each showing the full address
 * and its distance from a reference point fixed at construction. getView inflates a new row on
 * every call and computes the distance through FloatTool, so a different reference point needs a
 * new adapter.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import record.GeoLocationRecord;

import util.FloatTool;
import util.StringTool;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<GeoLocationRecord> geolist;
    /**
     * Reference point that every row's distance is measured from.
     */
    private double lat,lon;
    public AddressAdapter(Context context, List<GeoLocationRecord> geolist, double lat, double lon) {
        this.context = context;
        this.geolist = geolist;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public int getCount() {
        return geolist.size();
    }

    @Override
    public Object getItem(int position) {
        return geolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate the layout for each list row
        View view = LayoutInflater.from(context)
                .inflate(R.layout.address_adapter, parent, false);

        GeoLocationRecord addressitem = geolist.get(position);

        TextView txtTitle = (TextView) view.findViewById(R.id.addressItemAddress);

        txtTitle.setText(addressitem.complete_address);

        TextView txtDistance = (TextView) view.findViewById(R.id.addressItemDistance);

        // A latitude of exactly 0 or NaN marks a record without coordinates, and the distance cell
        // is then left empty instead of showing a distance to 0,0.
        if(addressitem.latitude != 0 && !Double.isNaN(addressitem.latitude)) {
            double dif = FloatTool.geographicDistance(lat, lon,
                    addressitem.latitude, addressitem.longitude);
            txtDistance.setText(StringTool.largeNumber(dif) + "m");
        } else
            txtDistance.setText("");

        return view;
    }
}
