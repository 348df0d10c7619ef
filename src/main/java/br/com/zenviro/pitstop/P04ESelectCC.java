/*
 * Shows the user's saved credit cards in a list and lets one be picked as the session's current
 * card, in either a garage or a street parking flow. When the screen opens with no cards,
 * request() first draws the empty screen and then fetches the card report. callback() rebuilds
 * ccrs from the reply and re-posts this instance so run() redraws the list, or offers to add a
 * card if none came back. Each exit goes through back(), which returns to the garage or street
 * detail screen chosen by the garage flag and does nothing unless the panel is active.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import base.Project;
import base.Session;
import base.Work;

import interfaceParam.P04ESelectCCData;

import java.util.ArrayList;
import java.util.List;

import record.WirecardCreditCardRecord;
import record.WirecardUserCCRecord;
import record.WirecardUserRecord;

import request.payment.CustomerCCReportRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P04ESelectCC
    extends
        P04ESelectCCData
    implements
        CallbackRule,
        Runnable,
        AdapterView.OnItemClickListener
{
    private static final String currentClass = P04ESelectCC.class.getSimpleName();
    public static ViewStack.Index viewStack = ViewStack.Index.i04e_select_cc;

    /**
     * Shared with the other screens; it holds the panel, the activity, the current parking and the
     * chosen card.
     */
    private Session session;


    /**
     * Instances come only from request(), showOnUiThread() or show(). Calling panel.begin here
     * registers each new instance with the panel under viewStack as soon as it is built.
     */
    private P04ESelectCC(
        Session session,
        List<WirecardUserCCRecord> cards,
        boolean garage) {
        this.session = session;
        this.ccrs = cards;
        this.garage = garage;
        session.panel.begin(this,viewStack);
    }
    /**
     * Rebuilds the screen from saved panel data. A null or empty card list is fetched again from
     * the server rather than shown empty.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData data){
        List<WirecardUserCCRecord> cards = ((P04ESelectCC)data).ccrs;
        if ( cards == null || cards.size() == 0 ) {
            request(session,((P04ESelectCC)data).garage);
        } else {
            show(cards,((P04ESelectCC)data).garage);
        }
    }



    /**
     * The isActive check stops taps that arrive while the panel is inactive, such as during a
     * dialog, from navigating. Inactivating first blocks further input until the detail screen
     * takes over.
     */
    private void back() {
        if ( session.panel.isActive(viewStack) ) {
            session.panel.inactivate();
            MapsActivity activity = (MapsActivity)this.session.getActivity();
            if ( this.garage ) {
                P04AParkDetail.showOnUiThread(this.session,this.session.current_parking,true);
            } else {
                P04BStreetDetail.showOnUiThread(this.session,this.session.current_parking);
            }
        }
    }

    @Override
    public void pushProgress(int increment) {
    }
    /**
     * The screen is posted with an empty list so it appears at once, then the card report starts
     * with the user's token and this instance as its callback. The task is released as soon as
     * execute returns.
     */
    public static void request(Session session, boolean garage) {
        P04ESelectCC stack    = new P04ESelectCC(session,new ArrayList<WirecardUserCCRecord>(),garage);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(stack);
        Work task = new Work(session,stack.getClass().getSimpleName());
        CustomerCCReportRequest.execute(task,session.getUserRecord().token,stack);
        task.release();
    }
    @Override
    public void callback(Work task, int errorCode, String errorMessage, Dicto dicto) {
        if ( errorCode != 200 ) {
            P00BErrorConfirm.showOnUiThread(this.session,errorMessage);
        } else {
            this.ccrs = new ArrayList<WirecardUserCCRecord>();
            if ( dicto != null ) {
                // Each column k of row 0 holds one card entry, and the user part and the card part
                // are both filled from that same entry. A reply of width 2 therefore yields two
                // records.
                for(int k=0;k<dicto.width();k++) {
                    WirecardUserCCRecord candidate = new WirecardUserCCRecord();
                    candidate.wu  = new WirecardUserRecord();
                    candidate.wcc = new WirecardCreditCardRecord();
                    Dicto candidateDicto = dicto.getDicto(0,k);
                    candidate.wu.fromDicto(candidateDicto);
                    candidate.wcc.fromDicto(candidateDicto);
                    this.ccrs.add(candidate);
                }
            }
            // Nothing is redrawn or asked if the user has already left this screen while the
            // request ran.
            if ( this.session.panel.isCurrent(viewStack) ) {
                if ( this.ccrs.size() > 0 ) {
                    MapsActivity activity = (MapsActivity)session.getActivity();
                    activity.runOnUiThread(this);
                } else {
                    P00EAlertOkCancel.showOnUiThread(this.session,"Deseja incluir uma cartão de crédito?",10,
                            new P00MessageListener() {
                                @Override
                                public void messageDismiss(DismissReason reason) {
                                    if ( reason == DismissReason.ok ) {
                                        P04ESelectCC.this.session.panel.activate();
                                        // IS IT COMING FROM GARAGE OR STREET?
                                        int returnCode;
                                        if ( P04ESelectCC.this.garage ) {
                                            returnCode = 3;
                                        } else {
                                            returnCode = 4;
                                        }
                                        // Opens the card entry screen with blank user and card
                                        // records and the return code chosen above.
                                        P22AUserData.show(
                                            (MapsActivity)P04ESelectCC.this.session.getActivity(),
                                            new WirecardUserRecord(),
                                            new WirecardCreditCardRecord(),
                                            null,
                                            returnCode);
                                    } else {
                                        // The panel must be active before back() is called,
                                        // because back() returns at once when it is not; without
                                        // this the decline branch would leave the user stuck on
                                        // this screen.
                                        P04ESelectCC.this.session.panel.activate();
                                        back();
                                    }
                                }
                    });
                }
            }
        }
    }

    public static void showOnUiThread(Session session,List<WirecardUserCCRecord> cards,boolean garage){
        P04ESelectCC stack    = new P04ESelectCC(session,cards,garage);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(stack);
    }



    /**
     * Unlike showOnUiThread, this runs run() directly on the calling thread, so it has to be
     * called from the UI thread because run() replaces the activity's content view. It uses the
     * static MapsActivity.session rather than taking a session.
     */
    public static void show(List<WirecardUserCCRecord> cards,boolean garage){
        Session session=MapsActivity.session;
        Project.message(session,currentClass,"showOnUiThread");
        P04ESelectCC stack = new P04ESelectCC(session,cards,garage);
        stack.run();
    }

    /**
     * activate() comes last, after the back button, the hardware back key and the list are wired.
     * Because of this, the isActive checks in back() and onItemClick() only pass once the screen
     * is complete.
     */
    @Override
    public void run() {
        MapsActivity activity = (MapsActivity)this.session.getActivity();
        session.panel.building(this,viewStack);
        this.session.current_view = R.layout.i04e_select_cc;
        activity.setContentView(R.layout.i04e_select_cc);

        ImageView button1=(ImageView)activity.findViewById(R.id.parkingCCBack);
        button1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                P04ESelectCC.this.back();
            }
        });

        // BACK PRESSED LISTENER
        activity.setBackPressed(new BackPressedListener() {
            public void callback(MapsActivity activity) {
                P04ESelectCC.this.back();
            }
        });


        // LINE ADAPTER
        ListView listview=(ListView)activity.findViewById(R.id.parkingCCListview);
        // The adapter reads this.ccrs, so once callback() replaces the list, a fresh run() is
        // needed to display it.
        WirecardCCAdapter adpater=new WirecardCCAdapter(activity,this.ccrs);
        listview.setAdapter(adpater);
        listview.setOnItemClickListener(this);
        session.panel.activate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen card becomes the session's current card, then the detail screen returns.
        if ( this.session.panel.isActive(viewStack)  ) {
            // The item is read back through the adapter, so position indexes the same ccrs list
            // the adapter was built with.
            WirecardUserCCRecord ccr=(WirecardUserCCRecord)parent.getAdapter().getItem(position);
            session.current_creditcard = ccr;
            back();
        }
    }


}
