/*
 * Shows the user's parking spots in a ListView and lets the user open one, add one, or return to
 * the main screen. showOnUiThread first shows the layout with an empty list and starts a
 * ListParking request with itself as callback. callback turns the reply into ParkingRecords and
 * starts caching their photos. If records came back and this screen is still current, it builds a
 * second instance that holds them and shows that one. run inflates the layout and wires the
 * handlers, and onItemClick picks the next screen from the tapped record.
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

import interfaceParam.P12AListParkingData;

import java.util.ArrayList;
import java.util.List;

import record.ParkingRecord;

import request.parking.CacheImageParking;
import request.parking.ListParking;

import rule.base.CallbackRule;

import util.Dicto;

public class P12AListParking
  extends P12AListParkingData
  implements CallbackRule, Runnable, AdapterView.OnItemClickListener
{
  public static ViewStack.Index viewStack = ViewStack.Index.i12a_list_parking;
  private static final String currentClass = P12AListParking.class.getSimpleName();
  private Session session;
  /**
   * Records handed to the adapter in run; the list is empty for the first display until callback
   * supplies the loaded one.
   */
  private List<ParkingRecord> parkings;
  
  public void showOnUIThread(Session session, ViewStackData data)
  {
    showOnUiThread(session);
  }
  
  public void pushProgress(int progress) {}
  
  public static void showOnUiThread(Session session){
     P12AListParking view = new P12AListParking();
     view.session = session;
     // Starts empty so that run can build the adapter before the request answers.
     view.parkings = new ArrayList();
   
     session.panel.begin(view, viewStack);
     
     MapsActivity activity = (MapsActivity)session.getActivity();
     activity.runOnUiThread(view);
     
     Work task = new Work(session, currentClass);     
     ListParking.execute(task, session.getUserRecord().token, view);
     task.release();
  }
  
  public void callback(Work task, int code, String mess, Dicto dicto){
     // On error only the message is shown; the empty list screen stays as it is and the panel is
     // not touched.
     if(code != 200){
    	 P00BErrorConfirm.showOnUiThread(session, mess);
     }
     else{
        parkings = new ArrayList();
        
        // Each of the dicto's width entries is read from row 0, column i, and parsed into a
        // record; a width of 0 gives an empty list.
        int i = 0;
        while(i < dicto.width()){
          Dicto data = dicto.getDicto(0, i);
          
          ParkingRecord parking = new ParkingRecord();
          parking.fromDataStruct(data);
          parkings.add(parking);
          
          ++i;
        }
        
        // Up to four photos per record, foto through foto3, are cached; null or empty names are
        // skipped, and no callback is passed.
        for(ParkingRecord parking : parkings){
	       if((parking.foto != null)&&(parking.foto.length() > 0))
	          CacheImageParking.execute(task, parking.foto, null);
	       if((parking.foto1 != null)&&(parking.foto1.length() > 0))
		       CacheImageParking.execute(task, parking.foto1, null);
	       if((parking.foto2 != null)&&(parking.foto2.length() > 0))
		       CacheImageParking.execute(task, parking.foto2, null);
	       if((parking.foto3 != null)&&(parking.foto3.length() > 0))
		       CacheImageParking.execute(task, parking.foto3, null);
        }
        
        // The list is redrawn only when records came back and this screen is still current, so an
        // empty reply leaves the empty screen in place. A fresh instance is begun so that the
        // panel holds the view that owns the loaded list.
        if((parkings.size() > 0)&&(session.panel.isCurrent(P12AListParking.viewStack))){
	        session.panel.inactivate();
	        P12AListParking view = new P12AListParking();
	        view.session = session;
	        view.parkings = parkings;
	        session.panel.begin(view, viewStack);
	            
	       	MapsActivity activity = (MapsActivity)session.getActivity();
	       	activity.runOnUiThread(view);
        }
     }
  }
  
  /**
   * Shows a list that is already loaded, synchronously on the calling thread and without a
   * request; the activity argument is not read.
   */
  public static void show(MapsActivity activity, List<ParkingRecord> parkings){
     P12AListParking view = new P12AListParking();
     view.session = MapsActivity.session;
     view.parkings = parkings;
     
     view.session.panel.begin(view, viewStack);
     view.run();
  }
  
  public void run(){
    MapsActivity activity = (MapsActivity)session.getActivity();
    
    session.panel.building(this, viewStack);
    session.current_view = R.layout.i12a_list_parking;
    activity.setContentView(R.layout.i12a_list_parking);

    ImageView back = (ImageView)activity.findViewById(R.id.listParkBack);
    back.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
		  // Unlike hardware back, the back icon calls P03AMain.execute directly without consulting
		  // the panel.
		  P03AMain.execute(session);
      }
    });
    
    activity.setBackPressed(new BackPressedListener(){
      public void callback(MapsActivity activity)
      {
          if(session.panel.isActive(P12AListParking.viewStack)){
    	     session.panel.inactivate();
             P03AMain.execute(session);
    	  }
      }
    });
    
    ListView list = (ListView)activity.findViewById(R.id.listParListview);
    list.setAdapter( new ParkingAdapter(activity, parkings));
    list.setOnItemClickListener(this);
    
    Button add = (Button)activity.findViewById(R.id.listParkAdd);
    add.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
    	 if(session.panel.isActive(P12AListParking.viewStack)){
    		session.panel.inactivate();
		    P12BAddParking.show(activity);
    	 }
      }
    });
    
    session.panel.activate();
  }
  
  public void onItemClick(AdapterView<?> list, View view, int position, long id)
  {
    Session session = MapsActivity.session;
    // The adapter item at the tapped position is the ParkingRecord itself.
    ParkingRecord parking = (ParkingRecord)list.getAdapter().getItem(position);
    
    // A spot with any occupied places (ocupadas above 0) opens the progress selection screen; an
    // unoccupied spot opens its detail screen with the record.
    if(parking.ocupadas > 0){
       P12DProgressSelect.showOnUiThread(session);
    }
    else{
       P12LShowParking.showOnUiThread(session, parking);
    }
  }
}
