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

import record.PagamentoPendenteRecord;

import util.StringTool;

/**
 * List adapter for pending payments. It inflates a new row for every call and does not reuse
 * convertView.
 */
public class PendingAdapter extends BaseAdapter
{
    private List<PagamentoPendenteRecord>           pendings;
    private Context                                 context;

    public PendingAdapter(Context appcontext, List<PagamentoPendenteRecord> plist){
        context = appcontext;
        pendings = plist;
    }

    // How many items are in the data set represented by this Adapter.
    @Override
    public int getCount() {
        return pendings.size();
    }

    // Get the data item associated with the specified position in the data set.
    @Override
    public Object getItem(int position) {
        return pendings.get(position);
    }

    //Get the row id associated with the specified position in the list.
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are stable only while the list does not change.
        return position;
    }

    // Get a View that displays the data at the specified position in the data set.
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PagamentoPendenteRecord  pending;
        LayoutInflater          layoutinflater;
        TextView                textView;

        layoutinflater = LayoutInflater.from(context);

        // Get view for row item
        View rowView = layoutinflater.inflate(R.layout.pending_adapter, parent, false);
        pending = pendings.get(position);

        showImage(rowView, pending.foto);

        textView = (TextView) rowView.findViewById(R.id.pendingItemName);
        textView.setText(pending.nome);

        textView = (TextView) rowView.findViewById(R.id.pendingItemAddress);
        textView.setText(pending.endereco+" "+pending.numero);

        textView = (TextView) rowView.findViewById(R.id.pendingItemDate);
        textView.setText(pending.data);

        textView = (TextView) rowView.findViewById(R.id.pendingItemTime);
        // The time field shows the same full data value as the date field.
        textView.setText(pending.data);

        textView = (TextView) rowView.findViewById(R.id.pendingItemValue);
        textView.setText(context.getString(R.string.moneyPrefixText)+ StringTool.money(pending.valor));

        return rowView;
    }

    /**
     * Shows a cached photo with rounded corners and returns true only if it was displayed. With no
     * photo or no cached file, the layout's default image stays in place.
     */
    private boolean showImage(View rowView, String photo) {
        Bitmap bitmap;
        ImageView imageview;

        if (photo != null && photo.length() > 0) {
            bitmap = FileToolAndroid.loadCachedBitmap(context, photo);
            if (bitmap != null) {
                // prepare the image
                bitmap = ImageTool.getRoundedRectBitmap(bitmap, 200, 0xff7cda6a);

                // display the image
                imageview = (ImageView) rowView.findViewById(R.id.pendingItemImage);
                imageview.setImageBitmap(bitmap);
                return true;
            }
        }
        return false;
    }
}
