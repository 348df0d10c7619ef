/*
 * Shows the screen where the user confirms or denies having parked at a reserved spot, with the
 * owner's name, photo and address, a chat button and a countdown. The static showOnUiThread fills
 * a new instance, registers it with session.panel and queues run() on the UI thread, where the
 * layout and handlers are built. Button handlers act only while panel.isActive holds, and they
 * inactivate the panel before opening a dialog or leaving. A declined dialog reactivates it.
 * ParkStatus replies and pushProgress codes lead on to P05CToDestNear or P05FVehicleParked, while
 * a background thread hands control back to the main flow once the 90-second window has passed.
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

import interfaceParam.P05DParkingConfirmData;

import java.util.Date;

import record.ParkingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P05DParkingConfirm extends P05DParkingConfirmData implements Runnable{

	/**
	 * Simple class name given to each Work this screen creates for a ParkStatus request.
	 */
	private static final String currentClass=P05DParkingConfirm.class.getSimpleName();

	private Session session;
	/**
	 * Length in seconds of the confirmation window, counted from start_time; the countdown label
	 * shows this minus the seconds elapsed.
	 */
	private static final int base_delay=90;

	/**
	 * Re-shows the screen from saved view-stack data, passing the stored start_time so the
	 * countdown continues from its original start instead of restarting.
	 */
	@Override
	public void showOnUIThread(Session session,ViewStackData data){
		showOnUiThread(session,((P05DParkingConfirmData)data).parking,((P05DParkingConfirmData)data).vehicle,((P05DParkingConfirmData)data).tokenTransaction,((P05DParkingConfirmData)data).start_time);
	}

	/**
	 * Code 1 means the owner reports the spot still unoccupied and leads to P05CToDestNear, and
	 * code 2 means arrival is confirmed and leads to P05FVehicleParked. Other codes are ignored.
	 * Each dialog navigates on dismissal only if this screen is still active at that moment.
	 */
	@Override
	public void pushProgress(int progress){
		if(progress==1){
			P00DAlertConfirm.showOnUiThread(session,"O proprietário confirmou que a vaga inda não está ocupada!",new P00MessageListener(){
				public void messageDismiss(DismissReason reason){
					if(session.panel.isActive(ViewStack.Index.i05d_parking_confirm)){
						session.panel.inactivate();
						P05CToDestNear.showOnUiThread(session,parking,vehicle,tokenTransaction);
					}
				}
			});
		}else if(progress==2){
			P00DAlertConfirm.showOnUiThread(session,"A chegada está confirmada!",new P00MessageListener(){
				public void messageDismiss(DismissReason reason){
					if(session.panel.isActive(ViewStack.Index.i05d_parking_confirm)){
						session.panel.inactivate();
						P05FVehicleParked.showOnUiThread(session,parking,vehicle,tokenTransaction,null);
					}
				}
			});
		}
	}

	/**
	 * A null start_time opens the window at the current time. panel.begin registers the instance
	 * before run() is queued on the UI thread.
	 */
	public static void showOnUiThread(Session session,ParkingRecord parking,VehicleRecord vehicle,String tokenTransaction,GregorianDate start_time){
		P05DParkingConfirm instance=new P05DParkingConfirm();
		instance.session=session;
		instance.parking=parking;
		instance.vehicle=vehicle;
		instance.tokenTransaction=tokenTransaction;
		instance.start_time=start_time;
		if(start_time==null) instance.start_time=new GregorianDate(new Date());
		session.panel.begin(instance,ViewStack.Index.i05d_parking_confirm);

		MapsActivity activity=(MapsActivity)session.getActivity();
		activity.runOnUiThread(instance);
	}

	public void run(){
		final MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building(this,ViewStack.Index.i05d_parking_confirm);

		session.current_view=R.layout.i05d_parking_confirm;
		activity.setContentView(R.layout.i05d_parking_confirm);

		// Makes this parking and token the session's current ones for as long as the screen is
		// shown.
		session.current_parking=parking;
		session.current_token=tokenTransaction;	

		// The owner record is optional: the name is set only when present, and the photo only for
		// a non-empty foto value.
		UserRecord current=session.current_parking.usuario;

		if(current!=null&&current.nome!=null){
			TextView nome=(TextView)activity.findViewById(R.id.parkingConfirmName);
			nome.setText(current.nome);
		}

		if(current!=null&&current.foto!=null&&current.foto.length()>0){
			// The photo arrives later through the callback, which checks that the panel is still
			// on this screen before touching the view, because the user may already have moved on.
			ImageTool.loadUserBitmap(session,current.foto,new CallbackBitmap(){
				public void receiveBitmap(Bitmap bitmap){
					if(session.panel.getCurrentIndex()==ViewStack.Index.i05d_parking_confirm){
						Bitmap localimg=ImageTool.getRoundedRectBitmap(bitmap,200,-1);
						ImageView image=(ImageView)activity.findViewById(R.id.parkingConfirmPhoto);
						image.setImageBitmap(localimg);
					}
				}
			});
		} 

		if(parking.endereco!=null){
			TextView nome=(TextView)activity.findViewById(R.id.parkingConfirmAddress);
			nome.setText(parking.endereco);
		}

		// The registered back listener does nothing, so this screen offers no back action.
		activity.setBackPressed(new BackPressedListener(){
			public void callback(MapsActivity activity){
				//do nothing
			}
		});
		
		//--------------------------------------------------

		ImageView button2=(ImageView)activity.findViewById(R.id.parkingConfirmChat);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(session.panel.isActive(ViewStack.Index.i05d_parking_confirm)){
					session.panel.inactivate();
					session.panel.push();
					P07AMessage.prepare(MapsActivity.session,parking,vehicle);
				}
			}
		});

		//--------------------------------------------------

		Button cancelButton=(Button)activity.findViewById(R.id.parkingConfirmCancel);
		// After the confirmation dialog returns ok, reports status "refusing" for this
		// transaction. A 200 reply returns to P05CToDestNear, any other code shows the server
		// message, and any dismissal other than ok reactivates this screen.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(session.panel.isActive(ViewStack.Index.i05d_parking_confirm)){
					session.panel.inactivate();
					String text="Confirma que não está estacionado?";
					P00EAlertOkCancel.showOnUiThread(session,text,10,new P00MessageListener(){
						public void messageDismiss(DismissReason reason){						
							if(reason==DismissReason.ok){
								Work task=new Work(session,currentClass);
								ParkStatus.execute(task,session.getUserRecord().token,tokenTransaction,"refusing",new CallbackRule(){
									public void callback(Work task,int code,String message,Dicto dicto){
	
										if(code!=200) P00BErrorConfirm.showOnUiThread(session,message);
										else{
											P05CToDestNear.showOnUiThread(session,parking,vehicle,tokenTransaction);
										}
	
									}
								});
								task.release();
							}else{
								session.panel.activate();
							}
						}
					});
				}
			}
		});

		//--------------------------------------------------

		Button okButton=(Button)activity.findViewById(R.id.parkingConfirmOk);
		// After the confirmation dialog returns ok, reports status "parking". A 200 reply moves to
		// P05FVehicleParked, and any other code shows the server message.
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(session.panel.isActive(ViewStack.Index.i05d_parking_confirm)){
					session.panel.inactivate();
					String text="Confirma o estacionamento?";
					P00EAlertOkCancel.showOnUiThread(session,text,10,new P00MessageListener(){
						public void messageDismiss(DismissReason reason){						
							if(reason==DismissReason.ok){
								Work task=new Work(session,currentClass);
								ParkStatus.execute(task,session.getUserRecord().token,tokenTransaction,"parking",new CallbackRule(){
									public void callback(Work task,int code,String message,Dicto dicto){
	
										if(code!=200) P00BErrorConfirm.showOnUiThread(session,message);
										else{
											P05FVehicleParked.showOnUiThread(session,parking,vehicle,tokenTransaction,null);
										}
	
									}
								});
								task.release();
							}else{
								session.panel.activate();
							}
						}
					});
				}
			}
		});

		//--------------------------------------------------

		session.panel.activate();

		//--------------------------------------------------
		// thread		

		new Thread(new Runnable(){
			public void run(){
				// Loops once a second for as long as this screen is the panel's current one, so it
				// stops by itself when the user navigates away.
				while(session.panel.isCurrent(ViewStack.Index.i05d_parking_confirm)){
					final MapsActivity activity=(MapsActivity) session.getActivity();

					// calcula tempo restante;
					double count=(base_delay+(start_time.toDouble()*86400))-((new GregorianDate(new Date())).toDouble()*86400);

					// count is the number of seconds left, with both dates scaled by 86400 seconds
					// per day; if start_time was 30 s ago, count is 90 - 30 = 60. Below -5, which
					// is more than 95 s after start, the thread calls checkPendingsOrP03AMain and
					// ends.
					if(count<-5){
						P02XRequestTasks.checkPendingsOrP03AMain(session);
						break;
					}

					// The cast truncates toward zero, so 59.7 shows as 59 and -3.2 as -3; the
					// label can show values down to -5.
					final String countText=""+((int)count); 
					activity.runOnUiThread(new Runnable(){
						public void run(){
							// Rechecks the current screen on the UI thread, because it may have
							// changed since the loop test, and skips the update when the count
							// view is missing.
							if(session.panel.isCurrent(ViewStack.Index.i05d_parking_confirm)){
								TextView countView=(TextView)activity.findViewById(R.id.parkingConfirmCount);
								if(countView!=null) countView.setText(countText);
							}
						}
					});
					// An interrupt only ends the sleep early; the loop condition still decides
					// when to stop.
					try{Thread.sleep(1000);}catch(InterruptedException e){}
				}

			}
		}).start();

	}

}
