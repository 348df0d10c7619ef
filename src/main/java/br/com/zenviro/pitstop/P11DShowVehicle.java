/*
 * Displays one vehicle record on the i11d layout and routes the user onward: back returns to the
 * vehicle list, update opens the edit screen, and delete asks for confirmation before sending a
 * removal request. The entry points build a view that holds the session and the record, and
 * register it with session.panel through begin. They then either post run to the UI thread or call
 * it directly. run inflates the layout, wires every handler, fills the text fields and activates
 * the panel last. The removal result arrives in callback, which either requests the list again or
 * shows the error.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P11DShowVehicleData;

import record.VehicleRecord;

import request.vehicle.RemoveVehicle;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;

public class P11DShowVehicle
  extends P11DShowVehicleData
  implements Runnable, CallbackRule
{
  public static ViewStack.Index viewStack = ViewStack.Index.i11d_show_vehicle;
  private static final String currentClass = P11DShowVehicle.class.getSimpleName();
  private Session session;
  
  /**
   * Private so that instances come only from the static entry points, which pair construction with
   * panel.begin.
   */
  private P11DShowVehicle(Session session, VehicleRecord vehicle)
  {
    this.session = session;
    this.vehicle = vehicle;
  }
  
  public void showOnUIThread(Session session, ViewStackData data)
  {
    // Re-entry from the view stack: the stored data must be a P11DShowVehicleData, and its vehicle
    // is shown again; any other type fails this cast.
    P11DShowVehicleData data0 = (P11DShowVehicleData)data;
    showOnUiThread(session, data0.vehicle);
  }
  
  public void pushProgress(int progress) {}
  
  public static void showOnUiThread(Session session, VehicleRecord vehicle)
  {
    P11DShowVehicle view = new P11DShowVehicle(session, vehicle);
    session.panel.begin(view, viewStack);
    
    MapsActivity activity = (MapsActivity)session.getActivity();
    // run touches views, so it is posted to the UI thread instead of being called here.
    activity.runOnUiThread(view);
  }
  
  /**
   * Does the same work as showOnUiThread, but uses the static session and runs the screen directly
   * on the calling thread; the activity argument is not read.
   */
  public static void show(MapsActivity activity, VehicleRecord vehicle)
  {
    Session session = MapsActivity.session;
    
    P11DShowVehicle view = new P11DShowVehicle(session, vehicle);
    session.panel.begin(view, viewStack);
    view.run();
  }
  
  public void run()
  {
    MapsActivity activity = (MapsActivity)session.getActivity();
    
    session.panel.building(this, viewStack);
    session.current_view = R.layout.i11d_show_vehicle;
    activity.setContentView(R.layout.i11d_show_vehicle);

    final MapsActivity a = activity;
    
    ImageView back = (ImageView)activity.findViewById(R.id.showVehicleBack);
    back.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Back icon and hardware back share this logic: they act only while this screen is active,
        // close the soft keyboard if it is open, then request the vehicle list again.
        if(session.panel.isActive(P11DShowVehicle.viewStack)){
			session.panel.inactivate();

			if(activity.checkSoftKeyboard())
			  activity.hideSoftKeyboard();
			
			P11AListVehicle.request(P11DShowVehicle.this.session);
        }
      }
    });
    
    activity.setBackPressed(new BackPressedListener(){
      public void callback(MapsActivity activity)
      {
        if(session.panel.isActive(P11DShowVehicle.viewStack)){
		session.panel.inactivate();
		
    	  if(a.checkSoftKeyboard())
		    	  a.hideSoftKeyboard();
		      
		P11AListVehicle.request(P11DShowVehicle.this.session);
        }
      }
    });
    
    
    // The photo is loaded only when photoVehicle yields a non-empty name; otherwise the image view
    // keeps whatever the layout sets.
    String image = ImageTool.photoVehicle(vehicle);
    if((image != null)&&(image.length() > 0)){
       	ImageTool.loadVehicleBitmap(session, image, new CallbackBitmap(){
			public void receiveBitmap(Bitmap bitmap){
				// The bitmap is written only if this screen is still the panel's current index, so
				// a bitmap delivered after navigating away is not written into another layout.
				if(session.panel.getCurrentIndex() == ViewStack.Index.i11d_show_vehicle){
					 ImageView imageView = (ImageView)activity.findViewById(R.id.showVehicleImage);
					 imageView.setImageBitmap(bitmap);
				}
 			}
       	});
    }
    
    TextView manufact = (TextView)activity.findViewById(R.id.showVehicleManufact);
    manufact.setText(vehicle.brand);
    
    TextView model = (TextView)activity.findViewById(R.id.showVehicleModel);
    model.setText(vehicle.model);
    
    TextView plate = (TextView)activity.findViewById(R.id.showVehiclePlate);
    plate.setText(vehicle.license);
    
    TextView color = (TextView)activity.findViewById(R.id.showVehicleColor);
    color.setText(vehicle.color);
    
    TextView info = (TextView)activity.findViewById(R.id.showVehicleInfo);
    info.setText(vehicle.description);
    
    Button up = (Button)activity.findViewById(R.id.showVehicleUpdate);
    up.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
    	  if(session.panel.isActive(P11DShowVehicle.viewStack)){
    		  session.panel.inactivate();
		      P11BUpdateVehicle.showOnUiThread(session, vehicle);
    	  }
      }
    });
    
    // This local shadows the vehicle field. Below, vehicle.vehicle is the record and vehicle
    // itself is this view, which is passed as the RemoveVehicle callback.
    final P11DShowVehicle vehicle = this;
    
    Button del = (Button)activity.findViewById(R.id.showVehicleDelete);
    // Only records whose active equals 1 can be deleted; for any other value the button is hidden,
    // disabled and given no listener.
    if(this.vehicle.active != 1){
       del.setVisibility(View.INVISIBLE);
       del.setEnabled(false);
    }
    else{
       del.setOnClickListener(new View.OnClickListener()
       {
         public void onClick(View view)
         {
    	   if(session.panel.isActive(P11DShowVehicle.viewStack)){
    		   session.panel.inactivate();
    		   
    		   P00EAlertOkCancel.showOnUiThread(session, "Realmente deseja remover um veículo?", 10, new P00MessageListener()
               {
                 public void messageDismiss(DismissReason reason)
                 {
		       // On ok the panel stays inactive until callback answers; on any other dismiss
		       // reason it is reactivated so the screen responds again.
		       if(reason == DismissReason.ok){
		            Work task = new Work(session, currentClass);
		            RemoveVehicle.execute(task, vehicle.vehicle, vehicle);
		            task.release();
		       }
		       else{
		    	  session.panel.activate();
		       }
                 }
               });
    	    }
         }
       });
    }
    
    session.panel.activate();
  }
  
  public void callback(Work task, int code, String mess, Dicto dicto)
  {
    // Any code other than 200 is an error: the message is shown, and the panel is reactivated on
    // dismiss, which leaves the user on this screen.
    if(code != 200){
      P00BErrorConfirm.showOnUiThread(session, mess, new P00MessageListener()
      {
        public void messageDismiss(DismissReason reason){
          session.panel.activate();
        }
      });
    }
    else{
       // After a successful removal the session's current vehicle is cleared and the vehicle list
       // is requested again.
       session.current_vehicle = null;
       P11AListVehicle.request(session);
    }
  }
}
