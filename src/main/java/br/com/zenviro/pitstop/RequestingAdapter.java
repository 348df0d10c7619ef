/*
 * Feeds a ListView with one row per RequestingRecord, filling the requesting_adapter layout with
 * the requester's photo, name, vehicle, reservation status, rating and type. The adapter keeps the
 * list and context it was given, and getCount, getItem and getView all index that list directly.
 * When a record has no usuario, the name, vehicle and rating fields show placeholders and the
 * image view keeps its layout default.
 */
package br.com.zenviro.pitstop;

import android.FileToolAndroid;
import android.ImageTool;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import record.RequestingRecord;

import util.StringTool;

public class RequestingAdapter extends BaseAdapter {

    private Context context;

    private List<RequestingRecord> requesting;

    public RequestingAdapter(Context context, List<RequestingRecord> requesting) {
        this.context = context;
        this.requesting = requesting;
    }

    @Override
    public int getCount() {
        return requesting.size();
    }

    @Override
    public Object getItem(int i) {
        return requesting.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id names the same record only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Each call inflates a new row; passing the parent with attach set to false applies the
        // layout's parameters without adding the row to it.
        View rowView = LayoutInflater.from(context).inflate(R.layout.requesting_adapter, viewGroup, false);

        RequestingRecord tr = requesting.get(i);

        if (tr.usuario != null) {
            this.showImage(rowView, tr.usuario.foto);
        }

        TextView viewName = (TextView)rowView.findViewById(R.id.requestingItemName);
        if (tr.usuario != null) {
            viewName.setText(tr.usuario.nome);
        } else {
            viewName.setText("<indeterminado>");
        }

        TextView viewVehicle = (TextView)rowView.findViewById(R.id.requestingItemVehicle);
        if (tr.usuario != null) {
            viewVehicle.setText(tr.veiculo.brand + " " + tr.veiculo.model + " " + tr.veiculo.license);
        } else {
            viewVehicle.setText("<indeterminado>");
        }

        TextView viewStatus = (TextView)rowView.findViewById(R.id.requestingItemStatus);
        viewStatus.setText(tr.reservation_stat);

        TextView viewEvaluation = (TextView)rowView.findViewById(R.id.requestingItemEvaluation);
        if (tr.usuario != null) {
            viewEvaluation.setText("" + StringTool.money(tr.usuario.avaliacao));
        } else {
            viewEvaluation.setText("0.00");
        }

        TextView viewDistance = (TextView)rowView.findViewById(R.id.requestingItemDistance);
        // Distance is always shown as a fixed 0.0km whatever the record holds.
        viewDistance.setText("0.0km");

        TextView viewType = (TextView)rowView.findViewById(R.id.requestingItemType);
        viewType.setText(tr.tipo);

        return rowView;
    }

    /**
     * Returns true only when foto is non-empty and a cached bitmap is found for it; otherwise the
     * image view is left as the layout set it.
     */
    private boolean showImage(View rowView, String foto) {

        if (foto != null && foto.length() > 0) {

            Bitmap b = FileToolAndroid.loadCachedBitmap(context, foto);
            if (b != null) {
                b = ImageTool.getRoundedRectBitmap(b, 200, 0xffda7c6a);
                ImageView iv = (ImageView)rowView.findViewById(R.id.requestingItemImage);
                iv.setImageBitmap(b);
                return true;
            }
        }
        return false;
    }
}
