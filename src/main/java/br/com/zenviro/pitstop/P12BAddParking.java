/*
 * Opens the form for registering a new parking spot, but only once the user has a bank account on
 * record. showOnUiThread draws nothing itself: it sends a SupplierBankReportRequest with this view
 * as callback. callback then shows the form, offers to open the bank data screen, or reports the
 * error. run inflates the form, replaces session.current_parking with a fresh record, and wires
 * the back, done and photo handlers. done copies the form fields into that record and hands it to
 * P12BAddParkingCommit, which geocodes the address and saves the spot.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import base.Session;
import base.Work;

import domain.MoneyDomain;
import domain.TimeDomain;

import interfaceParam.P12BAddParkingData;

import record.ParkingRecord;
import record.WirecardBankRecord;
import record.WirecardUserRecord;

import request.payment.SupplierBankReportRequest;

import rule.base.CallbackRule;

import util.Dicto;
import util.StringTool;

public class P12BAddParking
  extends P12BAddParkingData
  implements Runnable, CallbackRule
{
  private static final String currentClass = P12BAddParking.class.getSimpleName();
  private Session session;
  
  private P12BAddParking(Session session)
  {
    this.session = session;
  }
  
  public void showOnUIThread(Session session, ViewStackData data)
  {
    showOnUiThread(session);
  }
  
  public void pushProgress(int progress) {}
  
  /**
   * No screen is shown here: the bank report request runs first, and its callback decides what
   * appears.
   */
  public static void showOnUiThread(Session session)
  {
    P12BAddParking view = new P12BAddParking(session);
    
    Work task = new Work(session, view.getClass().getSimpleName());
    SupplierBankReportRequest.execute(task, session.getUserRecord().token, view);
    task.release();
  }
  
  /**
   * The activity argument is not read; the static session is used and the same request path
   * follows.
   */
  public static void show(MapsActivity activity)
  {
    Session session = MapsActivity.session;
    showOnUiThread(session);
  }
  
  public void callback(Work task, int code, String mess, Dicto dicto)
  {
    // There are three outcomes: a non-200 code shows the message; a non-empty report begins the
    // form and posts it to the UI thread; a null or empty report asks whether to register bank
    // data.
    if(code != 200){
      P00BErrorConfirm.showOnUiThread(session, mess);
    }
    else if((dicto != null)&&(dicto.width() != 0))
    {
      session.panel.begin(this, ViewStack.Index.i12b_add_parking);
      
      MapsActivity activity = (MapsActivity)session.getActivity();
      activity.runOnUiThread(this);
    }
    else
    {
      P00EAlertOkCancel.showOnUiThread(session, "Para cadastrar uma vaga é necessário cadastrar uma conta bancária?", 20, new P00MessageListener(){
        public void messageDismiss(DismissReason reason)
        {
          // On ok, the user data screen opens with empty Wirecard user and bank records, a null
          // argument and the value 2; any other reason returns to the parking list.
          if(reason == DismissReason.ok)
          {
            P22AUserData.showOnUiThread(P12BAddParking.this.session, new WirecardUserRecord(), null, new WirecardBankRecord(), 2);
          }
          else {
            P12AListParking.showOnUiThread(session);
          }
        }
      });
    }
  }
  
  public void run()
  {
    MapsActivity activity = (MapsActivity)session.getActivity();
    
    session.panel.building(this, ViewStack.Index.i12b_add_parking);
    session.current_view = R.layout.i12b_add_parking;
    activity.setContentView(R.layout.i12b_add_parking);
    
    final MapsActivity a = activity;
    
    // A new record each time the form is shown, so values from an earlier form do not carry into
    // this one.
    session.current_parking = new ParkingRecord();
    
    ImageView back = (ImageView)activity.findViewById(R.id.addParkBack);
    back.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Back icon and hardware back behave alike: they act only while the form is active, close
        // the keyboard, then reload the parking list.
        if(session.panel.isActive(ViewStack.Index.i12b_add_parking)){
          session.panel.inactivate();
          
          if(a.checkSoftKeyboard())
            a.hideSoftKeyboard();
          
          P12AListParking.showOnUiThread(P12BAddParking.this.session);
        }
      }
    });
    
    activity.setBackPressed(new BackPressedListener(){
       public void callback(MapsActivity activity)
       {
           if(session.panel.isActive(ViewStack.Index.i12b_add_parking)){
		    session.panel.inactivate();
		    
	       	if(a.checkSoftKeyboard())
		    	a.hideSoftKeyboard();
		      
 		    P12AListParking.showOnUiThread(session);
           }
       }
    });
    
    Button done = (Button)activity.findViewById(R.id.addParkDone);
    done.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // After done the panel stays inactive; the commit step goes on to the list or shows an
        // error.
        if(session.panel.isActive(ViewStack.Index.i12b_add_parking)){
          session.panel.inactivate();
          
          if(a.checkSoftKeyboard())
            a.hideSoftKeyboard();
          
          EditText rua = (EditText)activity.findViewById(R.id.addParkAddress);
          EditText num = (EditText)activity.findViewById(R.id.addParkComplement);
          EditText city = (EditText)activity.findViewById(R.id.addParkCity);
          EditText state = (EditText)activity.findViewById(R.id.addParkState);
          EditText info = (EditText)activity.findViewById(R.id.addParkInfo);
          
          EditText ini = (EditText)activity.findViewById(R.id.addParkWorkFrom);
          EditText fim = (EditText)activity.findViewById(R.id.addParkWorkTo);
          
          CheckBox seguro = (CheckBox)activity.findViewById(R.id.addParkEnsurance);
          CheckBox cobertura = (CheckBox)activity.findViewById(R.id.addParkRoof);
          CheckBox cadeirante = (CheckBox)activity.findViewById(R.id.addParkAccessibility);
          CheckBox grande = (CheckBox)activity.findViewById(R.id.addParkLarge);
          
          EditText qty = (EditText)activity.findViewById(R.id.addParkQuantity);
          
          EditText casual = (EditText)activity.findViewById(R.id.addParkCasual);
          EditText day = (EditText)activity.findViewById(R.id.addParkDay);
          EditText week = (EditText)activity.findViewById(R.id.addParkWeek);
          EditText month = (EditText)activity.findViewById(R.id.addParkMonth);
          EditText year = (EditText)activity.findViewById(R.id.addParkYear);
          
          session.current_parking.endereco = rua.getText().toString();
          session.current_parking.numero = num.getText().toString();
          session.current_parking.cidade = city.getText().toString();
          session.current_parking.estado = state.getText().toString();
          session.current_parking.descricao = info.getText().toString();
          
          // Opening and closing times go through TimeDomain.fix, with 00:00 and 23:59 passed as
          // the fallback values.
          session.current_parking.abertura = TimeDomain.fix(ini.getText().toString(), "00:00");
          session.current_parking.fechamento = TimeDomain.fix(fim.getText().toString(), "23:59");
          
          // Each checkbox becomes a 1 or 0 flag: insurance, roof cover, accessibility and large
          // car.
          if(seguro.isChecked()){
            session.current_parking.seguro = 1;
          }
          else
            session.current_parking.seguro = 0;
          if(cobertura.isChecked()){
            session.current_parking.cobertura = 1;
          }
          else
            session.current_parking.cobertura = 0;
          if(cadeirante.isChecked()){
            session.current_parking.acessibilidade = 1;
          }
          else
            session.current_parking.acessibilidade = 0;
          if(grande.isChecked()){
            session.current_parking.carroGrande = 1;
          }
          else
            session.current_parking.carroGrande = 0;
          
          // The quantity goes through StringTool.parseInt and every price through
          // MoneyDomain.parse, so the text parsing rules live in those helpers.
          session.current_parking.vagas = StringTool.parseInt(qty.getText().toString());
          
          session.current_parking.valor_avulso = MoneyDomain.parse(casual.getText().toString());
          session.current_parking.valor_diaria = MoneyDomain.parse(day.getText().toString());
          session.current_parking.valor_semanal = MoneyDomain.parse(week.getText().toString());
          session.current_parking.valor_mensal = MoneyDomain.parse(month.getText().toString());
          session.current_parking.valor_anual = MoneyDomain.parse(year.getText().toString());
          
          // The filled record is passed on for geocoding and creation; this screen has no callback
          // for that step.
          P12BAddParkingCommit.execute(session, session.current_parking);
        }
      }
    });
    
    ImageView pict = (ImageView)activity.findViewById(R.id.addParkPict);
    pict.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if(session.panel.isActive(ViewStack.Index.i12b_add_parking)){
          session.panel.inactivate();
          
          if(a.checkSoftKeyboard())
            a.hideSoftKeyboard();
          
          // The panel is left inactive here, and captureImage is given IMAGE_PARKING_NEW_CAPTURE
          // as the capture kind.
          activity.captureImage(MapsActivity.IMAGE_PARKING_NEW_CAPTURE);
        }
      }
    });
    
    // Activation comes last, after every handler has been wired.
    session.panel.activate();
  }
}
