/*
 * Feeds a list of ParkingRecord into list rows showing a photo, the street and number, the city
 * and state, and coloured counters for busy, locked and free spaces. getCount and getItem read the
 * given list directly, and each item's id is its position. getView inflates a new row on every
 * call and ignores convertView. Because of that, a row never shows a photo or counter left over
 * from another item.
 */
package br.com.zenviro.pitstop;

import android.FileToolAndroid;
import android.ImageTool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import record.ParkingRecord;

public class ParkingAdapter extends BaseAdapter {

  private Context context;
  private List<ParkingRecord> parkings;

  public ParkingAdapter(Context context, List<ParkingRecord> parkings) {

    this.context = context;
    this.parkings = parkings;
  }

  @Override public int getCount() {
    return parkings.size();
  }

  @Override public Object getItem(int position) {
    return parkings.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    // attachToRoot is false because the adapter view adds the returned row to the parent itself.
    View itemView = LayoutInflater.from(context)
        .inflate(R.layout.parking_adapter, parent, false);

    ParkingRecord parking = this.parkings.get(position);

    // Tries foto, foto1, foto2 and foto3 in that order and stops at the first one that loads. If
    // none load, the image stays as the layout defines it.
    boolean done = showImage(itemView, parking.foto);

    if (!done) {

      done = showImage(itemView, parking.foto1);
    }

    if (!done) {

      done = showImage(itemView, parking.foto2);
    }

    if (!done) {

      showImage(itemView, parking.foto3);
    }

    TextView address = (TextView) itemView.findViewById(R.id.parkingItemAddress);
    address.setText(parking.endereco + " " + parking.numero);

    TextView regiao = (TextView) itemView.findViewById(R.id.parkingItemRegion);
    regiao.setText(parking.cidade + " / " + parking.estado);

    // Free spaces are the total minus the occupied and locked ones. For example, vagas 10,
    // ocupadas 3 and trancadas 2 give 5 free. A negative result is possible and is treated like
    // zero below.
    int countFree = parking.vagas - (parking.ocupadas + parking.trancadas);
    int countBusy = parking.ocupadas;
    int countLocked = parking.trancadas;

    Bitmap bitmap;
    Drawable drawable;

    // Each light and its count are set only when the count is positive; otherwise the layout
    // defaults remain. The cast requires these drawables to be bitmaps.
    if (countBusy > 0) {

      drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.img12001, null);
      bitmap = ((BitmapDrawable) drawable).getBitmap();

      ImageView starView = (ImageView) itemView.findViewById(R.id.parkingLightBusy);
      starView.setImageBitmap(bitmap);
      TextView busy_count = (TextView) itemView.findViewById(R.id.parkingCountBusy);
      busy_count.setText("" + countBusy);
    }

    if (countLocked > 0) {

      drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.img12002, null);
      bitmap = ((BitmapDrawable) drawable).getBitmap();

      ImageView starView = (ImageView) itemView.findViewById(R.id.parkingLightLocked);
      starView.setImageBitmap(bitmap);
      TextView lock_count = (TextView) itemView.findViewById(R.id.parkingCountLocked);
      lock_count.setText("" + countLocked);
    }

    if (countFree > 0) {

      drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.img12003, null);
      bitmap = ((BitmapDrawable) drawable).getBitmap();

      ImageView starView = (ImageView) itemView.findViewById(R.id.parkingLightFree);
      starView.setImageBitmap(bitmap);
      TextView free_count = (TextView) itemView.findViewById(R.id.parkingCountFree);
      free_count.setText("" + countFree);
    }

    return itemView;
  }

  /**
   * Returns true only when the name is non-empty and loadCachedBitmap returns a bitmap. That
   * bitmap is rounded and then placed in the row's single image view.
   */
  private boolean showImage(View view, String file) {

    Bitmap bitmap;

    if (file != null && file.length() > 0) {

      bitmap = FileToolAndroid.loadCachedBitmap(this.context, file);

      if (bitmap != null) {

        bitmap = ImageTool.getRoundedRectBitmap(bitmap, 200, 0xFF7CDA6A);

        ImageView image = (ImageView) view.findViewById(R.id.parkingItemImage);
        image.setImageBitmap(bitmap);
        return true;
      }
    }

    return false;
  }
}
