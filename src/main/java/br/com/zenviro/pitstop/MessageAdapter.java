/*
 * Feeds a list view with chat rows built from MessageRecords, inflating a new layout on each call
 * and showing the time and the text. Rows whose from field is "1" get a light grey background and
 * have time and text aligned right. Any other value keeps the layout's defaults.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import record.MessageRecord;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageRecord> messages;
    public MessageAdapter(Context context, List<MessageRecord> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate the layout for each list row
        View view = LayoutInflater.from(context)
                .inflate(R.layout.message_adapter, parent, false);

        MessageRecord messageitem = (MessageRecord) messages.get(position);

        TextView txtMinute = (TextView) view.findViewById(R.id.messageItemDate);

        // from must be non-null, since equals is called on it; the same "1" test is repeated for
        // the background, the time and the text.
        if(messageitem.from.equals("1")) {
            LinearLayout llayout = (LinearLayout) view.findViewById(R.id.messageLayout);
            llayout.setBackgroundColor(0xFFEEEEEE);
        }

        txtMinute.setText(messageitem.horario);

        if(messageitem.from.equals("1")) {
            // Changes the params object the view already holds; because each row is freshly
            // inflated, the change never carries over to another row.
            LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) txtMinute.getLayoutParams();
            lllp.gravity = Gravity.RIGHT;
        }

        TextView txtAddress = (TextView) view.findViewById(R.id.messageItemContent);

        txtAddress.setText(messageitem.texto);

        if(messageitem.from.equals("1")) {
            LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) txtAddress.getLayoutParams();
            lllp.gravity = Gravity.RIGHT;
        }

        return view;
    }
}
