/*
 * Geocodes a new parking record's address and, if a location is found, sends the record to the
 * server with CreateParking. execute builds the address text and resolves it through Android's
 * Geocoder into the instance's lat and lon fields. It then copies those into the record and starts
 * the request with the instance as callback. callback then opens the parking list or shows the
 * error.
 */
package br.com.zenviro.pitstop;

import android.location.Address;
import android.location.Geocoder;

import base.Session;
import base.Work;

import java.io.IOException;
import java.util.List;

import record.ParkingRecord;

import request.parking.CreateParking;

import rule.base.CallbackRule;

import util.Dicto;

public class P12BAddParkingCommit
  implements CallbackRule
{
  private static final String currentClass = P12BAddParkingCommit.class.getSimpleName();
  private Session session;
  private double lat = 0.0D;
  private double lon = 0.0D;
  
  public static void execute(Session session, ParkingRecord parking)
  {
    P12BAddParkingCommit view = new P12BAddParkingCommit();
    view.session = session;
    
    // Parts are joined only when non-empty, with a space before the number and a comma before city
    // and state. For example, endereco "Rua A", numero "10", an empty cidade and estado "SP" give
    // "Rua A 10, SP".
    StringBuilder buffer = new StringBuilder();
    
    if((parking.endereco != null)&&(parking.endereco.length() > 0)){
      buffer.append(parking.endereco);
    }
    
    if((parking.numero != null)&&(parking.numero.length() > 0)){
      if(buffer.length() > 0) buffer.append(" ");
      buffer.append(parking.numero);
    }
    
    if((parking.cidade != null)&&(parking.cidade.length() > 0)){
      if(buffer.length() > 0) buffer.append(", ");
      buffer.append(parking.cidade);
    }
    
    if((parking.estado != null)&&(parking.estado.length() > 0)){
      if(buffer.length() > 0) buffer.append(", ");
      buffer.append(parking.estado);
    }
    
    // When there is no match or the Geocoder throws an IOException, the error alert is shown and
    // no request is sent.
    if(view.getLocationFromAddress(buffer.toString()) == false){
        P00BErrorConfirm.showOnUiThread(session, "O endereço não pode ser localizado!");
    }
    else{
      parking.lat = view.lat;
      parking.lon = view.lon;
      
      Work task = new Work(session, view.getClass().getSimpleName());
      CreateParking.execute(task, session.getUserRecord().token, parking, view);
      task.release();
    }
  }
  
  public boolean getLocationFromAddress(String strAddress)
  {
    Geocoder coder = new Geocoder((MapsActivity)session.getActivity());
    
    List<Address> address = null;
    try
    {
      // Asks for at most five matches and keeps only the first; lat and lon are written only on
      // success and otherwise stay 0.0.
      address = coder.getFromLocationName(strAddress, 5);
      if ((address != null)&&(address.size() > 0))
      {
        Address location = (Address)address.get(0);
        lat = location.getLatitude();
        lon = location.getLongitude();
        return true;
      }
    }
    catch (IOException ex)
    {
      return false;
    }
    return false;
  }
  
  public void callback(Work task, int code, String mess, Dicto dicto)
  {
    // A non-200 code shows the server message; success opens the parking list, which loads the
    // records again.
    if(code != 200){
      P00BErrorConfirm.showOnUiThread(session, mess);
    }
    else{
       P12AListParking.showOnUiThread(session);
    }
  }
}
