/*
 * Deletes a saved card by its wcid with CustomerCCDeleteRequest, then requests the card list
 * again, whether the request succeeds or the error is dismissed. While the request runs, the
 * instance posted to the UI thread shows the placeholder layout. An error shows the command's
 * message with this instance as listener.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.WirecardUserCCRecord;

import request.payment.CustomerCCDeleteRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P20DDeleteCCCommit
    implements
        CallbackRule,
        Runnable,
        P00MessageListener{

    private static final String currentClass=P20DDeleteCCCommit.class.getSimpleName();

    private Session session;


    private P20DDeleteCCCommit(Session session){

        this.session=session;

    }//P20DDeleteCCCommit


    public static void execute(Session session,WirecardUserCCRecord record){

        P20DDeleteCCCommit
            command=new P20DDeleteCCCommit(session);
        Work
            task=new Work(session,currentClass);
        CustomerCCDeleteRequest.execute(
                task,
                session.getUserRecord().token,
                record.wcc.wcid,
                command);
        task.release();


        MapsActivity
                activity = (MapsActivity)session.getActivity();

        // The same instance that answers the request is posted, and its run only swaps in the
        // placeholder layout.
        activity.runOnUiThread(command);

    }//execute


    public void run(){

        MapsActivity activity=(MapsActivity)this.session.getActivity();
        session.current_view = R.layout.i99_dumy;
        activity.setContentView(R.layout.i99_dumy);

    }//run


    public void callback(Work task,
                         int code,
                         String commandID,
                         Dicto root){

        if(code!=200){

            P00BErrorConfirm.showOnUiThread(
                    session,
                    commandID,
                    this);

        }
        else{

            P20AListCC.request(session);

        }

    }//callback


    /**
     * Dismissing the error leads to the card list, as a success would, so no form for the card is
     * reopened.
     */
    public void messageDismiss(DismissReason dismiss){

        P20AListCC.request(session);

    }//messageDismiss


}//class P20DDeleteCCCommit
