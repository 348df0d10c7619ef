/*
 * Shows the vehicle edit form. It puts layout i11b_add_vehicle on the shared session's panel,
 * fills the text fields and first photo from a VehicleRecord, and wires the back, save and photo
 * taps. There are two entry points: show builds the form at once on the calling thread, and
 * showOnUiThread posts run to the activity's UI thread. Both call panel.begin before run, and run
 * calls building first and activate last. Save hands a new record to P11BUpdateVehicleCommit, back
 * goes to P11DShowVehicle, and the photo tap goes to P11CVehicleImage.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P11BUpdateVehicleData;

import record.VehicleRecord;

import rule.base.CallbackBitmap;

public class P11BUpdateVehicle extends P11BUpdateVehicleData implements Runnable
{
    /**
     * Index under which this view registers with the panel; the tap handlers check isActive
     * against it before acting.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i11b_update_vehicle;
    private Session session;
    
    /**
     * Private: instances come only from show and showOnUiThread, which register them with the
     * panel right after construction.
     */
    private P11BUpdateVehicle(Session session, VehicleRecord vehicle)
    {
        this.session = session;
        this.vehicle = vehicle;
    }
    
    /**
     * Rebuilds the view from stored stack data using the session passed in; the data must be a
     * P11BUpdateVehicleData or the cast throws ClassCastException.
     */
    public void showOnUIThread(Session session, ViewStackData data)
    {
        showOnUiThread(session, ((P11BUpdateVehicleData)data).vehicle);
    }
    
    /**
     * Progress codes are ignored by this view.
     */
    public void pushProgress(int code)
    {
    }
    
    public static void showOnUiThread(Session session, VehicleRecord vehicle)
    {
        P11BUpdateVehicle instance = new P11BUpdateVehicle(session, vehicle);
        session.panel.begin(instance, viewStack);
        MapsActivity activity = (MapsActivity)session.getActivity();
        // run touches views, so it is posted to the UI thread; this method returns before the form
        // exists.
        activity.runOnUiThread(instance);
    }
    
    public static void show(MapsActivity activity, VehicleRecord vehicle)
    {
        Session session = MapsActivity.session;
        P11BUpdateVehicle instance = new P11BUpdateVehicle(session, vehicle);
        session.panel.begin(instance, viewStack);
        // run is called directly, so show must be invoked on the UI thread, as the back handler of
        // P11CVehicleImage does from a click listener.
        instance.run();
    }
    
    @Override
    public void run()
    {
        MapsActivity activity = (MapsActivity)session.getActivity();
        // building comes before the layout is set and activate only after every listener is wired,
        // and each handler checks isActive before doing anything.
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i11b_add_vehicle;
        activity.setContentView(R.layout.i11b_add_vehicle);
        ImageView button1 = (ImageView)activity.findViewById(R.id.addVehicleBack);

        button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each handler here acts only while the panel reports this view active, and
                // inactivates the panel before closing the keyboard and moving to the next view.
                if(session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    P11DShowVehicle.show(activity, vehicle);
                }
            }
        });

        // The system back key takes the same path as the back arrow above.
        activity.setBackPressed(new BackPressedListener()
        {
            @Override
            public void callback(MapsActivity activity)
            {
                if(session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    P11DShowVehicle.show(activity, vehicle);
                }
            }
        });

        TextView textLabel = (TextView) activity.findViewById(R.id.addVehicleTitle);
        textLabel.setText("EDITAR VEÍCULO");
        // Later steps read session.current_vehicle rather than the field: the save handler takes
        // the id from it and the photo tap passes it on.
        session.current_vehicle = vehicle;
        // Only a non-empty photo1 is loaded; with null or an empty string the image view keeps
        // what the layout gives it.
        if(vehicle.photo1 != null && vehicle.photo1.length() > 0)
        {
            ImageTool.loadVehicleBitmap(session, vehicle.photo1, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap bitmap)
                {
                    // The load completes later, so the bitmap is applied only if this view is
                    // still the current one; after navigation the lookup would run against another
                    // layout.
                    if(session.panel.getCurrentIndex() == ViewStack.Index.i11b_update_vehicle)
                    {
                        ImageView image = (ImageView) activity.findViewById(R.id.addVehicleImage);
                        image.setImageBitmap(bitmap);
                    }
                }
            });
        }
        
        EditText brand = (EditText) activity.findViewById(R.id.vehicleManufact);
        brand.setText(vehicle.brand);
        EditText model = (EditText) activity.findViewById(R.id.vehicleModel);
        model.setText(vehicle.model);
        EditText license = (EditText) activity.findViewById(R.id.vehiclePlate);
        license.setText(vehicle.license);
        EditText color = (EditText) activity.findViewById(R.id.vehicleColor);
        color.setText(vehicle.color);
        EditText info = (EditText) activity.findViewById(R.id.vehicleInfo);
        info.setText(vehicle.description);
        Button button2 = (Button) activity.findViewById(R.id.addVehicleWrite);

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    
                    // Fields are looked up again at tap time to read what the user typed.
                    EditText brand = (EditText) activity.findViewById(R.id.vehicleManufact);
                    EditText model = (EditText) activity.findViewById(R.id.vehicleModel);
                    EditText license = (EditText) activity.findViewById(R.id.vehiclePlate);
                    EditText color = (EditText) activity.findViewById(R.id.vehicleColor);
                    EditText info = (EditText) activity.findViewById(R.id.vehicleInfo);

                    // A fresh record carries only the current vehicle's id, the five text fields
                    // and active set to 1; the photo fields of the loaded vehicle are not copied
                    // into it.
                    VehicleRecord vehicle = new VehicleRecord();
                    vehicle.idvehic = session.current_vehicle.idvehic;
                    vehicle.brand = brand.getText().toString();
                    vehicle.model = model.getText().toString();
                    vehicle.license = license.getText().toString();
                    vehicle.color = color.getText().toString();
                    vehicle.description = info.getText().toString();
                    vehicle.active = 1;
                    // The commit sends the request and, on a 200 response, makes this record the
                    // current vehicle and requests the vehicle list.
                    P11BUpdateVehicleCommit.execute(session, vehicle);
                }
            }
        });
        ImageView button4 = (ImageView)activity.findViewById(R.id.addVehiclePict);

        button4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();
                    if(activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    // Opens the photo screen with session.current_vehicle, the object this form
                    // stored in run.
                    P11CVehicleImage.show(activity, session.current_vehicle);
                }
            }
        });
        session.panel.activate();
    }
}
