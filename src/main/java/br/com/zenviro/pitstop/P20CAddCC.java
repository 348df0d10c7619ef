/*
 * Shows the credit card form for adding a card, prefilled from a WirecardCreditCardRecord, and
 * sends the entered card with CustomerCCInsertRequest. The constructor calls session.panel.begin.
 * Then run is either posted to the UI thread by showOnUiThread or called directly by show; it
 * calls building, lays out the form, wires the handlers and ends with activate. The returnCode
 * held in the inherited data decides where back and a successful save lead. The instance is also
 * the request's CallbackRule, and a failed insert reopens a new form holding the values just sent.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P20CAddCCData;

import java.util.ArrayList;
import java.util.List;

import record.WirecardBankRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserCCRecord;
import record.WirecardUserRecord;

import request.payment.CustomerCCInsertRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P20CAddCC
    extends P20CAddCCData
    implements
        CallbackRule,
        Runnable {

    /**
     * Caller codes stored in returnCode. Back tests ParkDetail, StreetDetail and CC, while
     * callback tests only the first two. A code neither tests, such as Bank or the 0 that
     * P20CUpdateCCCommit passes, leads to the card list.
     */
    public static final int
        returnCode_P20C_CC=1,
        returnCode_P20C_Bank=2,
        returnCode_P20C_ParkDetail=3,
        returnCode_P20C_StreetDetail=4;

    private static final String
        currentClass=P20CAddCC.class.getSimpleName();
    /**
     * Identifies this screen to session.panel in begin, building, isActive and activate.
     */
    public static ViewStack.Index
        viewStack=ViewStack.Index.i20c_cc_add;

    /**
     * Card to insert, built new on each accepted write tap; callback reads it to reopen the form
     * after an error, and it is set before any request is sent.
     */
    private WirecardUserCCRecord
        wucc;
    private Session
        session;

    /**
     * Private: instances come only from show or showOnUiThread. The inherited wu, wcc and
     * returnCode are set before panel.begin receives this instance.
     */
    private P20CAddCC(Session session,
                      WirecardUserRecord wu,
                      WirecardCreditCardRecord wcc,
                      int    returnCode){

        this.session=session;

        super.wu=wu;
        super.wcc=wcc;
        super.returnCode=returnCode;

        session.panel.begin(this,viewStack);

    }//P20CAddCC

    /**
     * Rebuilds the screen from a stored setup, which must be a P20CAddCCData; this class extends
     * it, so an earlier instance can serve.
     */
    @Override
    public void showOnUIThread(Session session,ViewStackData setup){

        P20CAddCC.showOnUiThread(session,
                ((P20CAddCCData)setup).wu,
                ((P20CAddCCData)setup).wcc,
                ((P20CAddCCData)setup).returnCode);

    }//showOnUIThread

    @Override
    public void pushProgress(int step){
        //This method is trivial here.

    }//pushProgress

    /**
     * Construction, including panel.begin, happens on the calling thread; only the layout work in
     * run is posted to the UI thread.
     */
    public static void showOnUiThread(Session session,
                                      WirecardUserRecord  wu,
                                      WirecardCreditCardRecord wcc,
                                      int returnCode){

        P20CAddCC p20 = new P20CAddCC(session,wu,wcc,returnCode);
        MapsActivity activity=(MapsActivity)session.getActivity();
        activity.runOnUiThread(p20);

        return;
    }//showOnUiThread


    /**
     * Like showOnUiThread but runs run on the calling thread, so it must be called on the UI
     * thread; the activity argument is not used, and the session comes from MapsActivity.session.
     */
    public static void show(
            MapsActivity activity,
            WirecardUserRecord  wu,
            WirecardCreditCardRecord wcc,
            int returnCode){

        P20CAddCC p20 = new P20CAddCC(MapsActivity.session,wu,wcc,returnCode);
        p20.run();

        return;
    }//show


    /**
     * Leaves without saving. For ParkDetail, StreetDetail and CC it goes to P22BUserAddress with
     * the user, the prefill card record and an empty bank record, keeping the same return code;
     * any other code returns to the card list.
     */
    private void Back(){

        if(returnCode==returnCode_P20C_ParkDetail){
            P22BUserAddress.showOnUiThread(
                    session,wu,wcc,new WirecardBankRecord(),returnCode_P20C_ParkDetail);
        }
        else if(returnCode==returnCode_P20C_StreetDetail){
            P22BUserAddress.showOnUiThread(
                    session,wu,wcc,new WirecardBankRecord(),returnCode_P20C_StreetDetail);
        }
        else
            if(returnCode==returnCode_P20C_CC){
            P22BUserAddress.showOnUiThread(
                    session,wu,wcc,new WirecardBankRecord(),returnCode_P20C_CC);

        }
        else {
            P20AListCC.request(session);
        }

    }//Back


    /**
     * Lays out the card edit layout with the add title, prefills it from wcc and wires back and
     * write; the activate at the end pairs with the inactivate each handler calls before acting.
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

                // Acts only while this view is active, and calls inactivate before navigating, so
                // the handler does not act again until the panel is activated anew.
                if(session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard()){
                        activity.hideSoftKeyboard();
                    }
                    Back();
                }
            }

        });

        // The system back does the same as the back icon.
        activity.setBackPressed(new BackPressedListener() {

            @Override
            public void callback(MapsActivity activity) {

                if(session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard()){
                        activity.hideSoftKeyboard();
                    }
                    Back();
                }
            }

        });


        TextView title=(TextView)activity.findViewById(R.id.ccEditTitle);
        title.setText(R.string.cc_edit_title_add);



        // prefill controls:
        EditText input=(EditText)activity.findViewById(R.id.ccEditNumber);
        // parseNumber fills output with two forms of the number; index 1 goes into the field here,
        // while the write handler stores index 0. A stored number that fails to parse leaves the
        // field empty.
        input.requestFocus();
        if(wcc.number!=null){
            List<String> output = new ArrayList<String>();
            if(WirecardCreditCardRecord.parseNumber(wcc.number,output)){
                input.setText(output.get(1));
            }
        }
        if(wcc.cvc!=null) {
            input=(EditText)activity.findViewById(R.id.ccEditCvc);
            input.setText(wcc.cvc);
        }
        // Month and year must both be non-null and at least one non-empty; e.g. month "08" with
        // year "" shows as "08/".
        if(  (wcc.expirationmonth!=null && wcc.expirationyear!=null )
                && (wcc.expirationmonth.length()>0 || wcc.expirationyear.length()>0)) {
            input=(EditText)activity.findViewById(R.id.ccEditExpiration);
            input.setText(wcc.expirationmonth + "/" + wcc.expirationyear);
        }
        if(wcc.fullname!=null){
            input=(EditText)activity.findViewById(R.id.ccEditName);
            input.setText(wcc.fullname);
        }
        if(wcc.birthdate!=null){
            input=(EditText)activity.findViewById(R.id.ccEditBirthdate);
            input.setText(wcc.birthdate);
        }
        // Shown only when all three phone parts are non-null and one has text; country "1", area
        // "2", number "3" display as "+1 (2) 3".
        if(     (  wcc.phonecountry!=null
                && wcc.phonearea!=null
                && wcc.phonenumber!=null )
                 &&(wcc.phonecountry.length()>0
                   || wcc.phonearea.length()>0
                   || wcc.phonenumber.length()>0)){
            input=(EditText)activity.findViewById(R.id.ccEditPhone);
            input.setText("+" + wcc.phonecountry + " (" + wcc.phonearea + ") " + wcc.phonenumber);
        }
        // As with the number, index 1 of the parsed tax number is displayed and index 0 is what
        // gets stored.
        if(wcc.taxnumber!=null) {
            List<String> output = new ArrayList<String>();
            if(WirecardCreditCardRecord.parseTaxnumber(wcc.taxnumber,output)){
                input=(EditText)activity.findViewById(R.id.ccEditTaxdoc);
                input.setText(output.get(1));
            }
        }



        Button writeButton=(Button)activity.findViewById(R.id.ccEditWrite);
        // Inside the anonymous listener, this names the listener, so the screen is kept here to
        // act as the request's callback.
        final P20CAddCC
            cc=this;

        writeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard()){
                        activity.hideSoftKeyboard();
                    }

                    // Fields are read in the order number, CVC, expiration, name, birthdate,
                    // phone, tax number; the first failure shows its own error message and returns
                    // before anything is sent.
                    wucc=new WirecardUserCCRecord();
                    wucc.wcc=new WirecardCreditCardRecord();
                    wucc.wu=wu;


                    EditText input=(EditText)activity.findViewById(R.id.ccEditNumber);
                    List<String> output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseNumber(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidCCNumber));
                        return;
                    }
                    wucc.wcc.number=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditCvc);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseCVC(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidCVC));
                        return;
                    }
                    wucc.wcc.cvc=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditExpiration);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseExpiration(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidExpiration));
                        return;
                    }
                    wucc.wcc.expirationmonth=output.get(0);
                    wucc.wcc.expirationyear=output.get(1);

                    input=(EditText)activity.findViewById(R.id.ccEditName);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseName(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidName));
                        return;
                    }
                    wucc.wcc.fullname=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditBirthdate);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseBirthdate(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidBirthdate));
                        return;
                    }
                    wucc.wcc.birthdate=output.get(0);

                    input=(EditText)activity.findViewById(R.id.ccEditPhone);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parsePhone(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidPhone));
                        return;
                    }
                    wucc.wcc.phonecountry=output.get(0);
                    wucc.wcc.phonearea=output.get(1);
                    wucc.wcc.phonenumber=output.get(2);

                    input=(EditText)activity.findViewById(R.id.ccEditTaxdoc);
                    output = new ArrayList<String>();
                    if(!WirecardCreditCardRecord.parseTaxnumber(input.getText().toString(),output)){
                        P00BErrorConfirm.showOnUiThread(
                            session,
                            activity.getString(R.string.invalidTaxNumber));
                        return;
                    }
                    // The tax type is not typed by the user; it comes from the taxType string
                    // resource.
                    wucc.wcc.taxtype=activity.getString(R.string.taxType);
                    wucc.wcc.taxnumber=output.get(0);

                    // The insert is sent with the user's session token and answers through
                    // callback on this screen (cc); the Work handle is released as soon as execute
                    // returns.
                    Work
                            task;
                    task=new Work(session,currentClass);
                    CustomerCCInsertRequest.execute(
                            task,
                            session.getUserRecord().token,
                            wucc.wu,wucc.wcc,cc);
                    task.release();

                }
            }});


        session.panel.activate();

    }//run



    /**
     * Any code other than 200 shows the error. On dismiss, the form is reopened with the typed
     * values so the user can correct them. A 200 leads on to the card list, or back to the parking
     * or street detail the card was added from.
     */
    public void callback(Work task,
                         int code,
                         String commandID,
                         Dicto root){

        // wucc is non-null here because the write handler sets it before sending; the reopened
        // form starts from the values that were sent, not from the original wcc.
        if(code!=200){

            P00BErrorConfirm.showOnUiThread(session,
                    commandID,
                    new P00MessageListener() {

                        public void messageDismiss(DismissReason dismiss){

                            P20CAddCC.showOnUiThread(session,wucc.wu,wucc.wcc,returnCode);
                        }
                    });

        }
        else if(returnCode==returnCode_P20C_ParkDetail){
            // Returns to the parking detail for session.current_parking. With returnCode_P20C_CC a
            // success goes to the card list, unlike Back, which goes to P22BUserAddress for that
            // code.
            P04AParkDetail.showOnUiThread(session,session.current_parking,true);
        }
        else if(returnCode==returnCode_P20C_StreetDetail){
            P04BStreetDetail.showOnUiThread(session,session.current_parking);
        }
        else{
            P20AListCC.request(session);
        }

    }//callback


}//class P20CAddCC
