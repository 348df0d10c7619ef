package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import record.MonthOccupRecord;

// MonthVehicOccupAdapter : horas de utilização total do rotativo a partir de uma data
public class MonthVehicOccupAdapter extends BaseAdapter {
    // contexto para exibição de cada linha, deve somente ser guardado
    private Context context;

    // dados recebidos sobre a ocupação da rotatia, deve ser guardado
    private List <MonthOccupRecord> occuplist;

    /**
     * The list is kept by reference, so the caller owns it and must not remove items while the
     * list view is showing them.
     */
    public MonthVehicOccupAdapter (Context context, List <MonthOccupRecord> occuplist) {
        this.context = context;
        this.occuplist = occuplist;
    }

    public int getCount () {
        return occuplist.size ();
    }

    public Object getItem (int position) {
        return occuplist.get (position);
    }

    public long getItemId (int position) {
        return position;
    }

    // fornece o conjunto dos dados necessários para exibição de uma linha
    public View getView (int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from (context).inflate (R.layout.month_vehic_occup_adapter, parent, false);

        // busca todos os dados de uma ocupação informados pela rotina
        MonthOccupRecord occupitem = occuplist.get (position);

        // data onde começou a contagem
        TextView date = itemView.findViewById (R.id.monthVehicOccupDate);
        date.setText (occupitem.date);

        // total de tempo durante as sessões, arredondado com meio minuto adicional
        TextView content = itemView.findViewById (R.id.monthVehicOccupContent);
        int hour, min;
        // The added 0.008333334 hours is half a minute (0.5 / 60), so truncation below rounds to
        // the nearest minute. For example, 1.99 h becomes 1.998333 h, which shows as 1h59m, while
        // 1.9999 h shows as 2h0m.
        double duration = occupitem.duration + 0.008333334;
        hour = (int) (duration);
        // The casts truncate and do not round, so the offset above is what rounds. A negative
        // duration would produce a negative hour or minute.
        min = (int) (60 * duration) % 60;
        content.setText ("Total de " + hour + "h" + min + "m");

        return itemView;
    }
}
