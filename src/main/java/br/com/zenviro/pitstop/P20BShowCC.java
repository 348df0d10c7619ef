/*
 * Shows one saved credit card and offers update, make-default and delete actions. The constructor
 * begins the panel; showOnUiThread queues run on the UI thread, while show calls run directly. run
 * loads the layout and wires each button to inactivate the panel, hide the soft keyboard if it is
 * shown, and hand the same card record to the next step. It then fills in the number, holder name
 * and expiry, and activates the panel. Back, by arrow or system key, returns to the card list
 * through P20AListCC.request, which fetches the cards again.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P20BShowCCData;

import java.util.ArrayList;
import java.util.List;

import record.WirecardCreditCardRecord;
import record.WirecardUserCCRecord;

public class P20BShowCC extends P20BShowCCData implements Runnable {
    private static final String currentClass = P20CAddCC.class.getSimpleName();

    @Override
    public void showOnUIThread(Session session,ViewStackData viewStackData){
        // Restoring from the view stack reuses the card record stored in the saved data.
        showOnUiThread(session,((P20BShowCCData)viewStackData).wucc);
    }

    @Override
    public void pushProgress(int pos){}

    public static ViewStack.Index viewStack = ViewStack.Index.i20b_cc_show;

    private Session session;

    private P20BShowCC(Session session, WirecardUserCCRecord wucc) {
        this.session = session;
        this.wucc=wucc;

        session.panel.begin(this, viewStack);
    }

    public static void showOnUiThread(Session session, WirecardUserCCRecord wucc) {
        P20BShowCC p20BShowCC = new P20BShowCC(session,wucc);

        MapsActivity activity=(MapsActivity) session.getActivity();
        activity.runOnUiThread(p20BShowCC);
    }

    public static void show(MapsActivity mainActivity, WirecardUserCCRecord wucc) {
        P20BShowCC p20BShowCC = new P20BShowCC(MapsActivity.session, wucc);
        p20BShowCC.run();
    }

    @Override
    public void run() {
        final MapsActivity activity=(MapsActivity) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i20b_cc_show;

        activity.setContentView(R.layout.i20b_cc_show);

        ImageView back = (ImageView) activity.findViewById(R.id.ccShowBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    // The keyboard is hidden before leaving so that it does not stay open over the
                    // next screen.
                    if(activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    P20AListCC.request(session);
                }
            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity mainActivity) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    P20AListCC.request(session);
                }
            }
        });

        Button bUpdate = (Button)activity.findViewById(R.id.ccShowUpdate);
        bUpdate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                session.panel.inactivate();
                if(activity.checkSoftKeyboard())
                    activity.hideSoftKeyboard();
                // The update screen is queued on the UI thread through showOnUiThread, with the
                // same card record.
                P20CUpdateCC.showOnUiThread(session,wucc);
            }
        });

        // A selected value above 0 marks the default card: its select button is hidden and the
        // current label stays. For 0 or less, the label is hidden and select makes this card the
        // default.
        if(wucc.wcc.selected>0){
            Button bSelect = (Button)activity.findViewById(R.id.ccShowSelect);
            bSelect.setVisibility(Button.GONE);
        } else {
            TextView tCurrent = (TextView)activity.findViewById(R.id.ccShowCurrent);
            tCurrent.setVisibility(Button.GONE);

            Button bSelect = (Button)activity.findViewById(R.id.ccShowSelect);
            bSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    // The default-card commit receives the whole user-and-card pair, not only the
                    // card.
                    P20EDefaultCCCommit.execute(session,wucc);
                }
            });
        }

        Button bInactivate = (Button)activity.findViewById(R.id.ccShowDelete);
        bInactivate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                session.panel.inactivate();
                if(activity.checkSoftKeyboard())
                    activity.hideSoftKeyboard();
                P20DDeleteCCCommit.execute(session,wucc);
            }
        });

        // The number is shown only when it is non-null and parses; the text shown is index 1 of
        // the parse result. Otherwise the layout's own text stays.
        if(wucc.wcc.number!=null){
            List<String> parse=new ArrayList<String>();
            if(WirecardCreditCardRecord.parseNumber(wucc.wcc.number,parse)){
                TextView tNumber = (TextView)activity.findViewById(R.id.ccShowNumber);
                tNumber.setText(parse.get(1));
            }
        }

        TextView tName = (TextView)activity.findViewById(R.id.ccShowName);
        tName.setText(wucc.wcc.fullname);

        TextView tExpire = (TextView)activity.findViewById(R.id.ccShowExpiration);
        // Month and year are joined with a slash as they are; for example, 12 and 30 give 12/30.
        tExpire.setText(wucc.wcc.expirationmonth+"/"+wucc.wcc.expirationyear);

        // Activation comes last, so the handlers above that check isActive stay idle until the
        // whole screen is filled.
        session.panel.activate();
    }
}
