/*
 * Shows the card edit form for changing a saved card, prefilled from the card held in the
 * inherited wucc. It follows the same begin, run, building, activate sequence as the add screen:
 * showOnUiThread posts run to the UI thread, and show runs it in place. Back returns to P20BShowCC
 * with the unchanged record. Writing validates the fields into a new card record that keeps only
 * the saved card's wcid and selected flag, then hands it with the same user to P20CUpdateCCCommit,
 * which sends the change.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P20CUpdateCCData;

import java.util.ArrayList;
import java.util.List;

import record.WirecardCreditCardRecord;
import record.WirecardUserCCRecord;

public class P20CUpdateCC
    extends P20CUpdateCCData
    implements
        Runnable{

    private static final String currentClass=P20CAddCC.class.getSimpleName();
    /**
     * Index of this screen for the panel calls; it differs from the add screen's index although
     * both use the same layout.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i20c_cc_update;

    private Session session;

    /**
     * Private; stores the record in the inherited wucc before panel.begin receives this instance.
     */
    private P20CUpdateCC(Session session,WirecardUserCCRecord wucc){

        this.session=session;

        super.wucc=wucc;

        session.panel.begin(this,viewStack);

    }//P20CUpdateCC

    /**
     * Reopens the screen from a stored P20CUpdateCCData setup.
     */
    @Override
    public void showOnUIThread(Session session,ViewStackData setup){

        P20CUpdateCC.showOnUiThread(
                session,
                ((P20CUpdateCCData)setup).wucc);

    }//showOnUIThread

    @Override
    public void pushProgress(int step){
        //This method is trivial here.

    }//pushProgress

    /**
     * Construction, including panel.begin, happens on the calling thread; only run is posted to
     * the UI thread. run dereferences wucc and wucc.wcc throughout, so both must be non-null.
     */
    public static void showOnUiThread(Session session,WirecardUserCCRecord wucc){

        P20CUpdateCC p20 = new P20CUpdateCC(session,wucc);
        MapsActivity activity=(MapsActivity)session.getActivity();
        activity.runOnUiThread(p20);

    }//showOnUiThread


    /**
     * Runs run directly on the calling thread, which must be the UI thread; the session comes from
     * MapsActivity.session and the activity argument is unused.
     */
    public static void show(MapsActivity activity,WirecardUserCCRecord  wucc){

        P20CUpdateCC p20 = new P20CUpdateCC(MapsActivity.session,wucc);
        p20.run();

        return;
    }//show



    /**
     * Builds the form with the update title; the guards, keyboard hiding and final activate work
     * as on the add screen.
     */
    public void run(){

        final MapsActivity
            activity=(MapsActivity)this.session.getActivity();

        session.panel.building(this,viewStack);
        session.current_view = R.layout.i20c_cc_edit;
        activity.setContentView(R.layout.i20c_cc_edit);


        ImageView backButton=(ImageView)activity.findViewById(R.id.ccEditBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard()){
                        activity.hideSoftKeyboard();
                    }
                    // Goes back to the card details with the record as it was loaded, since edits
                    // are never written into wucc.
                    P20BShowCC.show(activity,wucc);
                }
            }

        });

        // The system back behaves like the back icon.
        activity.setBackPressed(new BackPressedListener() {

            @Override
            public void callback(MapsActivity activity) {

                if(session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard()){
                        activity.hideSoftKeyboard();
                    }
                    P20BShowCC.show(activity,wucc);
                }
            }

        });



        TextView title=(TextView)activity.findViewById(R.id.ccEditTitle);
        title.setText(R.string.cc_edit_title_update);


        // prefill controls:
        EditText input=(EditText)activity.findViewById(R.id.ccEditNumber);
        input.requestFocus();
        // Only index 1 of the parsed number is shown; a stored number that fails parseNumber
        // leaves the field blank.
        if(wucc.wcc.number!=null){
            List<String> output = new ArrayList<String>();
            if(WirecardCreditCardRecord.parseNumber(wucc.wcc.number,output)){
                input.setText(output.get(1));
            }
        }
        if(wucc.wcc.cvc!=null) {
            input=(EditText)activity.findViewById(R.id.ccEditCvc);
            input.setText(wucc.wcc.cvc);
        }
        // As on the add screen, both month and year must be non-null.
        if(  (wucc.wcc.expirationmonth!=null && wucc.wcc.expirationyear!=null )
                && (wucc.wcc.expirationmonth.length()>0 || wucc.wcc.expirationyear.length()>0)) {
            input=(EditText)activity.findViewById(R.id.ccEditExpiration);
            input.setText(wucc.wcc.expirationmonth + "/" + wucc.wcc.expirationyear);
        }
        if(wucc.wcc.fullname!=null){
            input=(EditText)activity.findViewById(R.id.ccEditName);
            input.setText(wucc.wcc.fullname);
        }
        if(wucc.wcc.birthdate!=null){
            input=(EditText)activity.findViewById(R.id.ccEditBirthdate);
            input.setText(wucc.wcc.birthdate);
        }
        // Phone is shown only when all three parts are non-null and at least one is non-empty, in
        // the form "+country (area) number".
        if(     (  wucc.wcc.phonecountry!=null
                && wucc.wcc.phonearea!=null
                && wucc.wcc.phonenumber!=null )
                &&(wucc.wcc.phonecountry.length()>0
                || wucc.wcc.phonearea.length()>0
                || wucc.wcc.phonenumber.length()>0)){
            input=(EditText)activity.findViewById(R.id.ccEditPhone);
            input.setText("+" + wucc.wcc.phonecountry + " (" + wucc.wcc.phonearea + ") " + wucc.wcc.phonenumber);
        }
        // Index 1 of the parsed tax number is displayed; the write handler stores index 0.
        if(wucc.wcc.taxnumber!=null) {
            List<String> output = new ArrayList<String>();
            if(WirecardCreditCardRecord.parseTaxnumber(wucc.wcc.taxnumber,output)){
                input=(EditText)activity.findViewById(R.id.ccEditTaxdoc);
                input.setText(output.get(1));
            }
        }


        Button writeButton=(Button)activity.findViewById(R.id.ccEditWrite);

        writeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Validation writes into a copy, so an early return leaves the shared record, which
                // the back button passes on, as it was.
                if(session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard()){
                        activity.hideSoftKeyboard();
                    }

                    // wcid and selected are the only values taken from the saved card; every other
                    // field must pass its parser from the form. The kept wcid is what
                    // P20CUpdateCCCommit uses to delete the old card.
                    WirecardCreditCardRecord wcc=new WirecardCreditCardRecord();
                    wcc.wcid=wucc.wcc.wcid;
                    wcc.selected=wucc.wcc.selected;

                    // Fields are checked in the same order as on the add screen, and each failure
                    // shows its message and stops before anything is sent.
                    EditText input=(EditText)activity.findViewById(R.id.ccEditNumber);
                    List<String> output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseNumber(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidCCNumber));
                        return;
                    }
                    wcc.number=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditCvc);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseCVC(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidCVC));
                        return;
                    }
                    wcc.cvc=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditExpiration);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseExpiration(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidExpiration));
                        return;
                    }
                    wcc.expirationmonth=output.get(0);
                    wcc.expirationyear=output.get(1);

                    input=(EditText)activity.findViewById(R.id.ccEditName);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseName(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidName));
                        return;
                    }
                    wcc.fullname=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditBirthdate);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseBirthdate(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidBirthdate));
                        return;
                    }
                    wcc.birthdate=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditPhone);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parsePhone(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidPhone));
                        return;
                    }
                    wcc.phonecountry=output.get(0);
                    wcc.phonearea=output.get(1);
                    wcc.phonenumber=output.get(2);

                    input=(EditText)activity.findViewById(R.id.ccEditTaxdoc);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseTaxnumber(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidTaxNumber));
                        return;
                    }
                    // The tax type comes from the taxType resource, not from the form.
                    wcc.taxtype=activity.getString(R.string.taxType);
                    wcc.taxnumber=output.get(0);

                    // The commit receives this new pair, holding the original user and the edited
                    // card. If the delete step fails, the commit reopens this screen with that
                    // pair, so the typed values come back.
                    WirecardUserCCRecord edited=new WirecardUserCCRecord();
                    edited.wu=wucc.wu;
                    edited.wcc=wcc;
                    P20CUpdateCCCommit.execute(session,edited);

                }
            }
        });

        session.panel.activate();


    }//run


}//class P20CUpdateCC
