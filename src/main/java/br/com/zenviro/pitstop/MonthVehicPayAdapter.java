package br.com.zenviro.pitstop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import record.MonthPayRecord;

import util.StringTool;

// MonthVehicPayAdapter : valores totais pagos por seção a partir de uma data
public class MonthVehicPayAdapter extends BaseAdapter {
    // contexto para exibição de cada linha, deve somente ser guardado
    private Context context;

    // dados recebidos sobre o pagamento da rotatia, deve ser guardado
    private List <MonthPayRecord> paylist;

    /**
     * The list is kept by reference, not copied; the adapter shows whatever the list holds when
     * getView runs.
     */
    public MonthVehicPayAdapter (Context context, List <MonthPayRecord> paylist) {
        this.context = context;
        this.paylist = paylist;
    }

    public int getCount () {
        return paylist.size ();
    }

    public Object getItem (int position) {
        return paylist.get (position);
    }

    public long getItemId (int position) {
        return position;
    }

    // fornece o conjunto dos dados necessários para exibição de uma linha
    public View getView (int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no recycled row can
        // carry stale text.
        View itemView = LayoutInflater.from (context).inflate (R.layout.month_vehic_pay_adapter, parent, false);

        // busca todos os dados de um pagamento informados pela rotina
        MonthPayRecord payitem = paylist.get (position);

        // data onde começou a contagem
        TextView date = itemView.findViewById (R.id.monthVehicPayDate);
        date.setText (payitem.date);

        // total pago durante as sessões
        TextView content = itemView.findViewById (R.id.monthVehicPayContent);
        // The total goes through StringTool.money before display; the "Total R$ " prefix is fixed
        // here, not in the layout.
        content.setText ("Total R$ " + StringTool.money (payitem.total));

        return itemView;
    }
}
