/*
 * Shows a waiting screen for a parking transaction, with the owner's name, cached photo and
 * address, chat and undo buttons, and the same 90-second countdown used by P05DParkingConfirm. The
 * static showOnUiThread fills an instance, registers it with session.panel and queues run() on the
 * UI thread to build the layout and handlers. pushProgress reacts to transaction updates by moving
 * to P05CToDestNear or P05FVehicleParked, or by cancelling. A background thread returns to the
 * main flow once the window has ended.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.FileToolAndroid;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P05EParkingWaitData;

import java.util.Date;

import record.ParkingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.park.ParkStatus;

import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P05EParkingWait extends P05EParkingWaitData implements Runnable{

	/**
	 * Simple class name given to the Work created for the undo request.
	 */
	private static final String currentClass=P05EParkingWait.class.getSimpleName();	
	
	private Session session;
	/**
	 * Length in seconds of the waiting window, counted from start_time.
	 */
	private static final int base_delay=90;
	
	/**
	 * Re-shows the screen from saved view-stack data, keeping the stored start_time so the
	 * countdown is not reset.
	 */
	@Override
	public void showOnUIThread(Session session,ViewStackData data){
		showOnUiThread(session,((P05EParkingWaitData)data).parking,((P05EParkingWaitData)data).vehicle,((P05EParkingWaitData)data).tokenTransaction,((P05EParkingWaitData)data).start_time);
	}

	/**
	 * Code 1 goes straight to P05CToDestNear. Code 3 clears session.current_token and goes to
	 * P05FVehicleParked without a dialog. Code 2 shows an arrival alert and proceeds only if this
	 * screen is still active. Code 4 reports that the owner cancelled with no charge and runs
	 * P05XCancel on any dismissal. Other codes are ignored.
	 */
	@Override
	public void pushProgress(int progress){
		if(progress==1){
			//appear destiny
			P05CToDestNear.showOnUiThread(session,parking,vehicle,tokenTransaction);
		}else if(progress==3){
			session.current_token=null;
			P05FVehicleParked.showOnUiThread(session,parking,vehicle,tokenTransaction,null);
		}else if(progress==2){
			P00DAlertConfirm.showOnUiThread(session,"A chegada está confirmada!",new P00MessageListener(){
				public void messageDismiss(DismissReason reason){
					if(session.panel.isActive(ViewStack.Index.i05e_parking_wait)){
						session.panel.inactivate();
						P05FVehicleParked.showOnUiThread(session,parking,vehicle,tokenTransaction,null);
					}
				}
			});
		}else if(progress==4){
			P00DAlertConfirm.showOnUiThread(session,"O proprietário da vaga cancelou sua reserva! Não haverá nenhuma cobrança. Solicite uma nova vaga!",new P00MessageListener(){
				public void messageDismiss(DismissReason reason){
					P05XCancel.execute(MapsActivity.session,tokenTransaction);
				}
			});
		}
	}

	/**
	 * A null start_time starts the window now; a stored value continues the earlier countdown.
	 */
	public static void showOnUiThread(Session session,ParkingRecord parking,VehicleRecord vehicle,String tokenTransaction,GregorianDate start_time){

		P05EParkingWait instance=new P05EParkingWait();
		instance.session=session;
		instance.parking=parking;
		instance.vehicle=vehicle;
		instance.start_time=start_time;
		if(start_time==null) instance.start_time=new GregorianDate(new Date());
		instance.tokenTransaction=tokenTransaction;
		session.panel.begin(instance,ViewStack.Index.i05e_parking_wait);
		
		MapsActivity activity=(MapsActivity)session.getActivity();
		activity.runOnUiThread(instance);
	}

	public void run(){
		final MapsActivity activity=(MapsActivity) session.getActivity();
		session.panel.building(this,ViewStack.Index.i05e_parking_wait);

		//set up
		session.current_view=R.layout.i05e_parking_wait;
		activity.setContentView(R.layout.i05e_parking_wait);

		session.current_parking=parking;

		session.current_token=tokenTransaction;
		
		UserRecord current=session.current_parking.usuario;

		if(current!=null&&current.nome!=null){
			TextView nome=(TextView)activity.findViewById(R.id.parkingWaitName);
			nome.setText(current.nome);
		}

		if(current!=null&&current.foto!=null&&current.foto.length()>0){
			// Reads only an already cached photo, synchronously; when the cache has none, the
			// photo view is left as laid out.
			Bitmap bitmap=FileToolAndroid.loadCachedBitmap(activity,current.foto);
			if(bitmap!=null){
				Bitmap localimg;
				localimg=ImageTool.getRoundedRectBitmap(bitmap,200,-1);
				ImageView image=(ImageView)activity.findViewById(R.id.parkingWaitPhoto);
				image.setImageBitmap(localimg);
			}
		}

		if(parking.endereco!=null){
			TextView nome=(TextView)activity.findViewById(R.id.parkingWaitAddress);
			nome.setText(parking.endereco);
		}

		// The listener returns in both branches, so back does nothing on this screen.
		activity.setBackPressed(new BackPressedListener(){
			public void callback(MapsActivity activity){
				if(session.panel.isActive(ViewStack.Index.i05e_parking_wait)) return;
			}
		});
		
		//--------------------------------------------------

		ImageView button2=(ImageView)activity.findViewById(R.id.parkingWaitChat);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(session.panel.isActive(ViewStack.Index.i05e_parking_wait)){
					session.panel.inactivate();
					session.panel.push();
					P07AMessage.prepare(MapsActivity.session,parking,vehicle);
				}
			}
		});

		//--------------------------------------------------

		Button button3=(Button)activity.findViewById(R.id.parkingWaitCancel);
		// After the confirmation dialog returns ok, reports status "undo". A 200 reply returns to
		// P05CToDestNear, another code shows the server message, and declining reactivates this
		// screen.
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(session.panel.isActive(ViewStack.Index.i05e_parking_wait)){
					session.panel.inactivate();
					String text="Confirma que o veículo não está estacionado?";
					P00EAlertOkCancel.showOnUiThread(session,text,10,new P00MessageListener(){
						public void messageDismiss(DismissReason reason){						
							if(reason==DismissReason.ok){
								Work task=new Work(session,currentClass);
								ParkStatus.execute(task,session.getUserRecord().token,tokenTransaction,"undo",new CallbackRule(){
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

		session.panel.activate();

		//--------------------------------------------------
		// thread		

		new Thread(new Runnable(){
			public void run(){
				// Runs each second while this screen is the panel's current one.
				while(session.panel.isCurrent(ViewStack.Index.i05e_parking_wait)){
					final MapsActivity activity=(MapsActivity) session.getActivity();

					// calcula tempo restante;
					double count=(base_delay+(start_time.toDouble()*86400))-((new GregorianDate(new Date())).toDouble()*86400);

					// count is 90 minus the seconds since start_time; 100 s after start it is -10,
					// which is below -5, so the main flow takes over and the thread ends.
					if(count<-5){
						P02XRequestTasks.checkPendingsOrP03AMain(session);
						break;
					}

					final String countText=""+((int)count); 
					// Posts the truncated count to the UI thread, which rechecks the current
					// screen and skips a missing view.
					activity.runOnUiThread(new Runnable(){
						public void run(){
							if(session.panel.isCurrent(ViewStack.Index.i05e_parking_wait)){
								TextView countView=(TextView)activity.findViewById(R.id.parkingWaitCount);
								if(countView!=null) countView.setText(countText);
							}
						}
					});
					// An interrupt only shortens this pause; the loop condition alone decides when
					// the loop ends.
					try{Thread.sleep(1000);}catch(InterruptedException e){}
				}

			}
		}).start();

	}

}
