/*
 * Lists the user's saved credit cards and routes to the card detail, add-card or user-data
 * screens. request creates a page over an empty list; the constructor begins the panel. It then
 * queues run to draw the page and sends the card report request with the page as its callback.
 * callback turns each column of the reply into a user-and-card pair. If there are any pairs and
 * this screen is still current, it appends them on the UI thread to the list the adapter already
 * holds, then redraws. The add button reuses the first card's user when there is one, and
 * otherwise prefills a new user from the session's user.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P20AListCCData;

import java.util.ArrayList;
import java.util.List;

import record.UserRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserCCRecord;
import record.WirecardUserRecord;

import request.payment.CustomerCCReportRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P20AListCC extends P20AListCCData implements CallbackRule, Runnable, AdapterView.OnItemClickListener {
    private static final String currentClass = P20AListCC.class.getSimpleName();

    @Override
    public void showOnUIThread(Session session,ViewStackData viewStackData){
        // Restoring from the view stack always fetches the cards again instead of using stored
        // data.
        request(session);
    }

    @Override
    public void pushProgress(int pos){}

    /**
     * The single index used by begin, building, isActive and isCurrent, so every check in this
     * class refers to this screen.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i20a_cc_list;

    public static void request(Session session) {
        P20AListCC page = new P20AListCC(session, new ArrayList<WirecardUserCCRecord>());

        MapsActivity mainActivity=(MapsActivity) session.getActivity();
        mainActivity.runOnUiThread(page);

        Work work = new Work(MapsActivity.session,currentClass);
        // The page registers itself as the callback; the cards that callback() reads are added,
        // on the UI thread, to the same wucc_list that the adapter holds.
        CustomerCCReportRequest.execute(work, session.getUserRecord().token,page);
        work.release();
    }

    public void callback(Work work,int code,String message,Dicto dicto){
        // A failed request shows the server message in an error dialog, and the empty list stays
        // on screen.
        if(code!=200){
            P00BErrorConfirm.showOnUiThread(session,message);
        } else {
            // A null reply on success is ignored, which leaves the empty list.
            if(dicto!=null) {
                final List<WirecardUserCCRecord> rows = new ArrayList<WirecardUserCCRecord>();
                // Both records are filled from the same column dictionary, so each row pairs a
                // card with its owner; a width of 2 gives two rows, from columns 0 and 1.
                for (int i = 0; i < dicto.width(); i++) {
                    WirecardUserCCRecord wcc = new WirecardUserCCRecord();

                    wcc.wu = new WirecardUserRecord();
                    wcc.wcc = new WirecardCreditCardRecord();
                    Dicto flatton = dicto.getDicto(0, i);
                    wcc.wu.fromDicto(flatton);
                    wcc.wcc.fromDicto(flatton);
                    rows.add(wcc);
                }

                // isCurrent drops the result if another screen has taken over in the meantime, so
                // a late reply does not redraw over it.
                if (rows.size() > 0&&session.panel.isCurrent(viewStack)) {
                    MapsActivity mainActivity = (MapsActivity) session.getActivity();
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The rows are added on the UI thread, so the list behind the ListView
                            // changes only there; run then rebuilds the whole screen with a new
                            // adapter.
                            wucc_list.addAll(rows);
                            P20AListCC.this.run();
                        }
                    });
                }
            }
        }
    }

    private Session session;

    /**
     * The panel is begun in the constructor, so every way of creating a page, show included,
     * registers it before run is called.
     */
    private P20AListCC(Session session, List<WirecardUserCCRecord> wucc_list) {
        this.session = session;
        this.wucc_list=wucc_list;

        session.panel.begin(this, viewStack);
    }

    /**
     * show calls run directly, so it must be called on the UI thread; it displays the given list
     * as it is, with no request.
     */
    public static void show(MapsActivity mainActivity, List<WirecardUserCCRecord> wucc_list) {
        P20AListCC p20AListCC = new P20AListCC(MapsActivity.session,wucc_list);
        p20AListCC.run();
    }

    @Override
    public void run() {
        MapsActivity mainActivity = (MapsActivity) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i20a_cc_list;

        mainActivity.setContentView(R.layout.i20a_cc_list);

        ImageView back = (ImageView) mainActivity.findViewById(R.id.ccListBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });

        mainActivity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity mainActivity) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });

        Button bAdd = (Button)mainActivity.findViewById(R.id.ccListAdd);
        bAdd.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    // With at least one card, the owner's data already exists, so the add-card
                    // screen opens with that user and an empty card.
                    if(P20AListCC.this.wucc_list.size()>0){
                        WirecardUserRecord wu=P20AListCC.this.wucc_list.get(0).wu;
                        P20CAddCC.show(mainActivity,wu,new WirecardCreditCardRecord(),1);
                    } else {
                        // Without any cards, a new user record is prefilled from the session user
                        // before the user-data screen opens.
                        WirecardUserRecord wu=new WirecardUserRecord();

                        UserRecord user=P20AListCC.this.session.getUserRecord();
                        // A null session user leaves every field of wu at its default.
                        if(user!=null){
                            List<String> parse;

                            parse = new ArrayList<>();
                            // Each parse result is used only when its helper returns true; on
                            // false those fields stay unset, and the next field is still tried.
                            if(WirecardUserRecord.parseName(user.nome,parse)){
                                wu.name=parse.get(0);
                                wu.lastname=parse.get(1);
                            }
                            wu.emailaddress=user.email;
                            parse = new ArrayList<>();
                            if(WirecardUserRecord.parseTaxnumber(user.cpf,parse))
                                wu.taxnumber=parse.get(1);
                            parse = new ArrayList<>();
                            if(WirecardUserRecord.parsePhone(user.telefone,parse)){
                                wu.phonecountry=parse.get(0);
                                wu.phonearea=parse.get(1);
                                wu.phonenumber=parse.get(2);
                            }
                        }

                        WirecardCreditCardRecord wcc=new WirecardCreditCardRecord();
                        P22AUserData.show(mainActivity,wu,wcc,null,1);
                    }
                }
            }
        });

        ListView listview = (ListView) mainActivity.findViewById(R.id.ccListListview);
        listview.setAdapter(new WirecardCCAdapter(mainActivity, wucc_list));
        // Item clicks come to onItemClick below, which reads the chosen record back from the
        // adapter.
        listview.setOnItemClickListener(this);

        session.panel.activate();
    }

    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Only the first click while the panel is active opens the detail screen, because
        // inactivate turns the isActive checks false.
        if(session.panel.isActive(viewStack)) {
            session.panel.inactivate();

            MapsActivity mainActivity=(MapsActivity) session.getActivity();

            WirecardUserCCRecord wucc = (WirecardUserCCRecord)parent.getAdapter().getItem(position);
            P20BShowCC.show(mainActivity, wucc);
        }
    }
}
