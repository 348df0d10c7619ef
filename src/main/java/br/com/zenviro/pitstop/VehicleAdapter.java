/*
 * Renders one list row per VehicleRecord in the vehicle_adapter layout, showing the first usable
 * photo, brand and model, plate and an active flag. getView asks showImage for photo1 through
 * photo4 in turn and stops at the first that yields a cached bitmap, so an empty or uncached photo
 * falls through to the next one.
 */
package br.com.zenviro.pitstop;

import android.FileToolAndroid;
import android.ImageTool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import record.VehicleRecord;

public class VehicleAdapter extends BaseAdapter{

    private Context context;

    private List<VehicleRecord> vehicles;

    public VehicleAdapter( Context context, List<VehicleRecord> vehicles ) {

        this.context = context;

        this.vehicles = vehicles;
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int i) {
        return vehicles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View rowView = LayoutInflater.from(context).inflate(R.layout.vehicle_adapter, viewGroup, false);

        VehicleRecord tr = vehicles.get(i);

        boolean shown = false;

        // Example: photo1 empty and photo2 cached shows photo2, and photo3 and photo4 are then
        // never loaded.
        if (!shown) {

            shown = this.showImage(rowView, tr.photo1);
        }
        if (!shown) {

            shown = this.showImage(rowView, tr.photo2);
        }
        if (!shown) {

            shown = this.showImage(rowView, tr.photo3);
        }
        // The result of this last try is not kept because no later photo follows; if all four fail
        // the image view keeps its layout default.
        if (!shown) {

            this.showImage(rowView, tr.photo4);
        }

        TextView viewModel = (TextView)rowView.findViewById(R.id.vehicleItemModel);
        viewModel.setText(tr.brand + " " + tr.model);

        TextView viewPlate = (TextView)rowView.findViewById(R.id.vehicleItemPlate);
        viewPlate.setText(tr.license);

        TextView viewActive = (TextView)rowView.findViewById(R.id.vehicleItemActive);
        // Only active == 1 counts as active and is shown in green (#008000); any other value shows
        // the inactive string in dark red (#800000).
        if(tr.active == 1) {

            viewActive.setText(R.string.vehicleItemActive);
            viewActive.setTextColor(Color.parseColor("#008000"));
        } else  {

            viewActive.setText(R.string.vehicleItemInactive);
            viewActive.setTextColor(Color.parseColor("#800000"));
        }

        return rowView;
    }

    /**
     * Returns true only when foto is non-empty and its bitmap loads from the cache.
     */
    private boolean showImage(View rowView, String foto) {

        if (foto != null && foto.length() > 0) {

            Bitmap b = FileToolAndroid.loadCachedBitmap(context, foto);
            if(b != null) {

                b = ImageTool.getRoundedRectBitmap(b, 200, 0xff7cda6a);
                ImageView iv = (ImageView) rowView.findViewById(R.id.vehicleItemImage);
                iv.setImageBitmap(b);
                return true;
            }
        }
        return false;
    }
}
