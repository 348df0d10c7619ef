/*
 * Fills a list view with in-progress requests, showing the user's photo and name and the vehicle's
 * photo, brand, model and licence plate. getView builds a new row from the layout for each
 * position, and the vehicle image is the first of its four photos that loads.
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

/**
 * Serves rows straight from the list given to the constructor, so changes to that list appear at
 * the next refresh.
 */
public class ProgressAdapter extends BaseAdapter
{
    private List<RequestingRecord>          inprogress;
    private Context                         context;

    public ProgressAdapter(Context appcontext, List<RequestingRecord> plist){
        context = appcontext;
        inprogress = plist;
    }

    // How many items are in the data set represented by this Adapter.
    @Override
    public int getCount() {
        return inprogress.size();
    }

    // Get the data item associated with the specified position in the data set.
    @Override
    public Object getItem(int position) {
        return inprogress.get(position);
    }

    //Get the row id associated with the specified position in the list.
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when items move.
        return position;
    }

    // Get a View that displays the data at the specified position in the data set.
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RequestingRecord  oneprogress;
        LayoutInflater          layoutinflater;
        TextView                textView;
        boolean                 done;

        layoutinflater = LayoutInflater.from(context);

        // Get view for row item
        View rowView = layoutinflater.inflate(R.layout.progress_adapter, parent, false);
        // A new row is inflated for every call; convertView is not reused.
        oneprogress = inprogress.get(position);

        showImagePerson(rowView, oneprogress.usuario.foto);

        textView = (TextView) rowView.findViewById(R.id.progressItemName);
        textView.setText(oneprogress.usuario.nome);

        // Tries photo1 to photo4 in order and stops at the first that loads, so photo2 shows only
        // if photo1 is empty or fails to load.
        done = false;
        if (!done) done = showImageVehicle(rowView, oneprogress.veiculo.photo1);
        if (!done) done = showImageVehicle(rowView, oneprogress.veiculo.photo2);
        if (!done) done = showImageVehicle(rowView, oneprogress.veiculo.photo3);
        if (!done) done = showImageVehicle(rowView, oneprogress.veiculo.photo4);

        textView = (TextView) rowView.findViewById(R.id.progressItemModel);
        textView.setText(oneprogress.veiculo.brand+" / "+oneprogress.veiculo.model);

        textView = (TextView) rowView.findViewById(R.id.progressItemLicense);
        textView.setText(oneprogress.veiculo.license);

        return rowView;
    }

    private boolean showImagePerson(View rowView, String photo) {
        Bitmap bitmap;
        ImageView imageview;

        // Returns true only when the cached bitmap loaded; otherwise the image view keeps its
        // layout default.
        if (photo != null && photo.length() > 0) {
            bitmap = FileToolAndroid.loadCachedBitmap(context, photo);
            if (bitmap != null) {
                // prepare the image
                bitmap = ImageTool.getRoundedRectBitmap(bitmap, 200, 0xff7cda6a);

                // display the image
                imageview = (ImageView) rowView.findViewById(R.id.progressItemPerson);
                imageview.setImageBitmap(bitmap);
                return true;
            }
        }
        return false;
    }

    private boolean showImageVehicle(View rowView, String photo) {
        Bitmap bitmap;
        ImageView imageview;

        // Same rounding as the person image, shown in the vehicle image view; the result drives
        // the photo fallback in getView.
        if (photo != null && photo.length() > 0) {
            bitmap = FileToolAndroid.loadCachedBitmap(context, photo);
            if (bitmap != null) {
                // prepare the image
                bitmap = ImageTool.getRoundedRectBitmap(bitmap, 200, 0xff7cda6a);

                // display the image
                imageview = (ImageView) rowView.findViewById(R.id.progressItemVehicle);
                imageview.setImageBitmap(bitmap);
                return true;
            }
        }
        return false;
    }
}
