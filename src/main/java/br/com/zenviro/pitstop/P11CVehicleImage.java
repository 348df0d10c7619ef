/*
 * Shows the vehicle photo screen with four slots, each made of an image and a button. All four
 * buttons start with the img05005 bitmap, and the vehicle's photo1 to photo4 fill their slots as
 * each load completes. Tapping an image starts a camera capture for that slot through the
 * activity. Tapping a button clears the slot when the current vehicle holds that photo, by sending
 * a record with only the id and that photo set to an empty string through P11BUpdateVehicleCommit;
 * otherwise it starts a capture. The panel protocol is the same as on the edit form: begin,
 * building, listeners, then activate.
 */
package br.com.zenviro.pitstop;

import android.ImageTool;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import base.Session;

import interfaceParam.P11CVehicleImageData;

import record.VehicleRecord;

import rule.base.CallbackBitmap;

public class P11CVehicleImage extends P11CVehicleImageData implements Runnable
{
    private static final String currentClass = P11CVehicleImage.class.getSimpleName();
    
    private Session session;
    
    /**
     * Private: instances come only from show and showOnUiThread, which register them with the
     * panel right after construction.
     */
    private P11CVehicleImage(Session session, VehicleRecord vehicle)
    {
        this.session = session;
        this.vehicle = vehicle;
    }
    
    /**
     * The stored data must be a P11CVehicleImageData or the cast throws ClassCastException; the
     * session argument is used, not this instance's field.
     */
    public void showOnUIThread(Session session, ViewStackData data)
    {
        showOnUiThread(session, ((P11CVehicleImageData)data).vehicle);
    }
    
    public void pushProgress(int code)
    {
    }
    
    /**
     * Posts run to the UI thread and returns before the screen is built.
     */
    public static void showOnUiThread(Session session, VehicleRecord vehicle)
    {
        P11CVehicleImage instance = new P11CVehicleImage(session, vehicle);
        session.panel.begin(instance, ViewStack.Index.i11c_vehicle_image);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }
    
    /**
     * Builds immediately on the calling thread, so it must be called on the UI thread, as the
     * photo tap of the edit form does.
     */
    public static void show(MapsActivity activity, VehicleRecord vehicle)
    {
        Session session = MapsActivity.session;
        P11CVehicleImage instance = new P11CVehicleImage(session, vehicle);
        session.panel.begin(instance, ViewStack.Index.i11c_vehicle_image);
        instance.run();
    }
    
    @Override
    public void run()
    {
        MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i11c_vehicle_image);
        session.current_view = R.layout.i11c_vehicle_image;
        activity.setContentView(R.layout.i11c_vehicle_image);
        // The button handlers read the photo fields from session.current_vehicle at tap time.
        // After a successful save P11BUpdateVehicleCommit replaces it, so the handlers see the
        // latest saved record.
        session.current_vehicle = vehicle;
        ImageView button1 = (ImageView)activity.findViewById(R.id.vehiclePictBack);

        button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    // Back returns to the edit form with this view's vehicle field, without
                    // sending anything.
                    P11BUpdateVehicle.show(activity, vehicle);
                }
            }
        });

        // The drawable must be a BitmapDrawable, or the cast below throws ClassCastException; its
        // single Bitmap is shared by all four buttons.
        Drawable drawableButton = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img05005, null);
        Bitmap emptyButton = ((BitmapDrawable)drawableButton).getBitmap();
        ImageView imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton1);
        imgBut.setImageBitmap(emptyButton);
        imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton2);
        imgBut.setImageBitmap(emptyButton);
        imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton3);
        imgBut.setImageBitmap(emptyButton);
        imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton4);
        imgBut.setImageBitmap(emptyButton);
        // Each photo is loaded only when it is non-empty; a slot without one keeps the img05005
        // button.
        if(vehicle.photo1 != null && vehicle.photo1.length() > 0)
        {
            ImageTool.loadVehicleBitmap(session, vehicle.photo1, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap bitmap)
                {
                    // Applied only if this view is still current when the load completes. The slot
                    // image gets the bitmap and its button switches to the img05003 bitmap, so
                    // filled and empty slots show different buttons.
                    if(session.panel.getCurrentIndex() == ViewStack.Index.i11c_vehicle_image)
                    {
                        ImageView image = (ImageView)activity.findViewById(R.id.vehiclePictImage1);
                        image.setImageBitmap(bitmap);
                        Drawable drawableButton = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img05003, null);
                        Bitmap deleteButton = ((BitmapDrawable)drawableButton).getBitmap();
                        ImageView imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton1);
                        imgBut.setImageBitmap(deleteButton);
                    }
                }
            });
        }
        
        if(vehicle.photo2 != null && vehicle.photo2.length() > 0)
        {
            ImageTool.loadVehicleBitmap(session, vehicle.photo2, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap bitmap)
                {
                    // Same rule as slot 1, for the second image and button.
                    if(session.panel.getCurrentIndex() == ViewStack.Index.i11c_vehicle_image)
                    {
                        ImageView image = (ImageView)activity.findViewById(R.id.vehiclePictImage2);
                        image.setImageBitmap(bitmap);
                        Drawable drawableButton = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img05003, null);
                        Bitmap deleteButton = ((BitmapDrawable)drawableButton).getBitmap();
                        ImageView imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton2);
                        imgBut.setImageBitmap(deleteButton);
                    }
                }
            });
        }
        
        if(vehicle.photo3 != null && vehicle.photo3.length() > 0)
        {
            ImageTool.loadVehicleBitmap(session, vehicle.photo3, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap bitmap)
                {
                    // Same rule as slot 1, for the third image and button.
                    if(session.panel.getCurrentIndex() == ViewStack.Index.i11c_vehicle_image)
                    {
                        ImageView image = (ImageView)activity.findViewById(R.id.vehiclePictImage3);
                        image.setImageBitmap(bitmap);
                        Drawable drawableButton = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img05003, null);
                        Bitmap deleteButton = ((BitmapDrawable)drawableButton).getBitmap();
                        ImageView imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton3);
                        imgBut.setImageBitmap(deleteButton);
                    }
                }
            });
        }
        
        if(vehicle.photo4 != null && vehicle.photo4.length() > 0)
        {
            ImageTool.loadVehicleBitmap(session, vehicle.photo4, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap bitmap)
                {
                    // Same rule as slot 1, for the fourth image and button.
                    if(session.panel.getCurrentIndex() == ViewStack.Index.i11c_vehicle_image)
                    {
                        ImageView image = (ImageView)activity.findViewById(R.id.vehiclePictImage4);
                        image.setImageBitmap(bitmap);
                        Drawable drawableButton = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img05003, null);
                        Bitmap deleteButton = ((BitmapDrawable)drawableButton).getBitmap();
                        ImageView imgBut = (ImageView)activity.findViewById(R.id.vehiclePictButton4);
                        imgBut.setImageBitmap(deleteButton);
                    }
                }
            });
        }
        
        // Tapping any of the four images starts a capture with that slot's constant, whether or
        // not a photo is shown. The panel is inactivated before the capture and is not reactivated
        // here.
        ImageView image = (ImageView)activity.findViewById(R.id.vehiclePictImage1);

        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_VEHICLE_1_CAPTURE);
                }
            }
        });
        image = (ImageView)activity.findViewById(R.id.vehiclePictImage2);

        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_VEHICLE_2_CAPTURE);
                }
            }
        });
        image = (ImageView)activity.findViewById(R.id.vehiclePictImage3);

        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_VEHICLE_3_CAPTURE);
                }
            }
        });
        image = (ImageView)activity.findViewById(R.id.vehiclePictImage4);

        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_VEHICLE_4_CAPTURE);
                }
            }
        });
        
        ImageView imgBut1 = (ImageView)activity.findViewById(R.id.vehiclePictButton1);

        imgBut1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    // The choice is made from session.current_vehicle, not from the loaded bitmap.
                    // A non-empty photo1 is cleared by a record holding only the id and photo1 set
                    // to an empty string, which the commit sends and, on success, makes the
                    // current vehicle. An empty photo1 starts a capture instead.
                    if(session.current_vehicle.photo1 != null && session.current_vehicle.photo1.length() > 0)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = session.current_vehicle.idvehic;
                        record.photo1 = "";
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                        activity.captureImage(MapsActivity.IMAGE_VEHICLE_1_CAPTURE);
                }
            }
        });

        ImageView imgBut2 = (ImageView)activity.findViewById(R.id.vehiclePictButton2);

        imgBut2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    // Same rule as slot 1, for photo2.
                    if(session.current_vehicle.photo2 != null && session.current_vehicle.photo2.length() > 0)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = session.current_vehicle.idvehic;
                        record.photo2 = "";
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                        activity.captureImage(MapsActivity.IMAGE_VEHICLE_2_CAPTURE);
                }
            }
        });

        ImageView imgBut3 = (ImageView)activity.findViewById(R.id.vehiclePictButton3);

        imgBut3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    // Same rule as slot 1, for photo3.
                    if(session.current_vehicle.photo3 != null && session.current_vehicle.photo3.length() > 0)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = session.current_vehicle.idvehic;
                        record.photo3 = "";
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                        activity.captureImage(MapsActivity.IMAGE_VEHICLE_3_CAPTURE);
                }
            }
        });
        
        ImageView imgBut4 = (ImageView)activity.findViewById(R.id.vehiclePictButton4);

        imgBut4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i11c_vehicle_image))
                {
                    session.panel.inactivate();
                    // Same rule as slot 1, for photo4.
                    if(session.current_vehicle.photo4 != null && session.current_vehicle.photo4.length() > 0)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = session.current_vehicle.idvehic;
                        record.photo4 = "";
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                        activity.captureImage(MapsActivity.IMAGE_VEHICLE_4_CAPTURE);
                }
            }
        });
        // Activated last, once all eight tap listeners and the back listener are set.
        session.panel.activate();
    }
}
