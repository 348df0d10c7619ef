/*
 * Saves an edited card as two requests. CustomerCCDeleteRequest removes the card by the wcid the
 * record carries, and once that answers 200 the callback sends CustomerCCInsertRequest with the
 * record's user and card. The action field tells callback which of the two answered. While the
 * requests run, run shows the placeholder layout, and errors use the instance as the dismiss
 * listener.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.WirecardUserCCRecord;

import request.payment.CustomerCCDeleteRequest;
import request.payment.CustomerCCInsertRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P20CUpdateCCCommit 
    implements
        CallbackRule,
        Runnable,
        P00MessageListener{

    private static final String currentClass=P20CUpdateCCCommit.class.getSimpleName();

    private static final int action_deleting =1;
    private static final int action_inserting=2;

    private Session session;
    private WirecardUserCCRecord
        record;
    private int
        action;


    private P20CUpdateCCCommit(Session session,
            WirecardUserCCRecord record,
            int action){

        this.session=session;
        this.record=record;
        this.action=action;

    }//P20CUpdateCCCommit


    /**
     * The delete is sent first, with a deleting instance as callback. A second deleting instance
     * is posted only to swap in the placeholder layout through run, which reads no action.
     */
    public static void execute(Session session,WirecardUserCCRecord record){

        P20CUpdateCCCommit
            command=new P20CUpdateCCCommit(session,record,action_deleting);
        Work
            task = new Work(session,currentClass);
        CustomerCCDeleteRequest.execute(
                task,
                session.getUserRecord().token,
                record.wcc.wcid,
                command);
        task.release();


        MapsActivity activity = (MapsActivity)session.getActivity();

        command = new P20CUpdateCCCommit(session,record,action_deleting);

        activity.runOnUiThread(command);

        return;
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

        // An error in either step shows the command's message with this instance as listener, so
        // messageDismiss picks the form by action.
        if(code!=200){

            P00BErrorConfirm.showOnUiThread(
                    session,
                    commandID,
                    this);

        }
        else{

            if(action==action_deleting){
                P20CUpdateCCCommit
                    command=new P20CUpdateCCCommit(session,record,action_inserting);
                // The insert reuses the task handed to this callback and answers to a new
                // inserting instance, so a later error reopens the add form.
                CustomerCCInsertRequest.execute(
                        task,
                        session.getUserRecord().token,
                        record.wu,
                        record.wcc,
                        command);
            }

            else if(action==action_inserting){
                P20AListCC.request(session);
            }

        }

    }//callback


    /**
     * After any error is dismissed, the form reopens with the record. Once the delete has gone
     * through, the old card is gone, so it reopens as the add form and saving again only inserts.
     */
    public void messageDismiss(DismissReason dismiss){

        if(action==action_inserting){
            P20CAddCC.showOnUiThread(session,record.wu,record.wcc,0);
        }
        else{
            P20CUpdateCC.showOnUiThread(session,record);
        }

    }//messageDismiss

}//class P20CUpdateCCCommit
