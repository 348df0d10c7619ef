/*
 * Sends an updated VehicleRecord through the UpdateVehicle request and swaps the screen to the
 * i99_dumy layout on the UI thread. On a 200 response it stores the record as the session's
 * current vehicle and requests the vehicle list. Any other response shows the returned info as an
 * error.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.VehicleRecord;

import request.vehicle.UpdateVehicle;

import rule.base.CallbackRule;

import util.Dicto;

public class P11BUpdateVehicleCommit implements CallbackRule, Runnable
{
    private static final String currentClass = P11BUpdateVehicleCommit.class.getSimpleName();
    private Session session;
    private VehicleRecord record;
    
    public static void execute(Session session, VehicleRecord record)
    {
        P11BUpdateVehicleCommit instance = new P11BUpdateVehicleCommit();
        instance.session = session;
        instance.record = record;
        // The first instance holds record and is the callback. The instance posted afterwards to
        // the UI thread has only session, which is all run needs.
        Work task = new Work(session, currentClass);
        UpdateVehicle.execute(task, record, instance);
        task.release();
        MapsActivity activity = (MapsActivity)session.getActivity();
        instance = new P11BUpdateVehicleCommit();
        instance.session = session;
        activity.runOnUiThread(instance);
    }
    
    @Override
    public void run()
    {
        MapsActivity activity = (MapsActivity)session.getActivity();
        session.current_view = R.layout.i99_dumy;
        activity.setContentView(R.layout.i99_dumy);
    }
    
    @Override
    public void callback(Work task, int response, String info, Dicto dicto)
    {
        if(response != 200)
            P00BErrorConfirm.showOnUiThread(session, info);
        else
        {
            session.current_vehicle = record;
            P11AListVehicle.request(session);
        }
    }
}
