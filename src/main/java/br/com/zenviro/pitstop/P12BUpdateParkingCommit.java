/*
 * Geocodes a parking record's address into latitude and longitude, then sends the record to the
 * server with UpdateParking and reacts to the reply. execute builds one address string from the
 * non-empty fields, getLocationFromAddress stores the first geocoder match in the instance's
 * lat/lon, and these are copied into the record. The same instance is passed as the request
 * callback, which shows an error or returns to the parking list.
 */
package br.com.zenviro.pitstop;

import android.location.Address;
import android.location.Geocoder;

import base.Session;
import base.Work;

import java.io.IOException;
import java.util.List;

import record.ParkingRecord;

import request.parking.UpdateParking;

import rule.base.CallbackRule;

import util.Dicto;

/*
 * Tela: Adicionar/Alterar Estabelecimento
 */
public class P12BUpdateParkingCommit implements CallbackRule
{
	private static final String currentClass = P12BUpdateParkingCommit.class.getSimpleName();
	private Session session;
	private double lat = 0.0;
	private double lon = 0.0;
	
	public static void execute(Session session, ParkingRecord parking)
	{
		P12BUpdateParkingCommit instance = new P12BUpdateParkingCommit();

		instance.session = session;

		/*
		 * Usar para pegar Lat/Lon pelo endereço
		 */
		StringBuilder buffer = new StringBuilder();
		
		// Empty or null parts are skipped and separators are added only after existing text. For
		// example, "Rua A", "10", "Centro", "SP" gives "Rua A 10, Centro, SP", and an empty numero
		// gives "Rua A, Centro, SP".
		if (parking.endereco !=  null && parking.endereco.length() > 0)
		{
			buffer.append(parking.endereco);
		}
		
		if (parking.numero != null && parking.numero.length() > 0)
		{
			if (buffer.length() > 0)
				buffer.append(" ");
			
			buffer.append(parking.numero);
		}
		
		if (parking.cidade != null && parking.cidade.length() > 0)
		{
			if (buffer.length() > 0)
				buffer.append(", ");
				
			buffer.append(parking.cidade);
		}
		
		if (parking.estado != null && parking.estado.length() > 0)
		{
			if (buffer.length() > 0)
				buffer.append(", ");
				
			buffer.append(parking.estado);
		}
		
		if (buffer.length() > 0)
		{
			if (!instance.getLocationFromAddress(buffer.toString()))
			{
				// When no match is found, an error dialog is shown, the record's lat/lon are left
				// as they were, and execution continues to the update request.
				P00BErrorConfirm.showOnUiThread(session, "O endereço não pode ser localizado!");				
			}
			else
			{
				parking.lat = instance.lat;
				parking.lon = instance.lon;
			}
		}
		else
		{
			// With no address at all, -1 is stored for both coordinates.
			parking.lat = -1;
			parking.lon = -1;
		}
		
		Work task = new Work(session, instance.getClass().getSimpleName());

		/*
		 * Comunicação c/ o servidor
		 */
		UpdateParking.execute(task, parking, instance);

		task.release();
	}

	/**
	 * Obtém lat/lon a partir do endereço informado
	 */
	public boolean getLocationFromAddress(String strAddress)
	{
		Geocoder coder = new Geocoder((MapsActivity) session.getActivity());
		
		try
		{
		    // Asks for at most 5 matches and uses only the first. lat/lon change only on a match,
		    // and an IOException returns false.
		    List<Address> address = coder.getFromLocationName(strAddress, 5);
		    
		    if (address != null && address.size() > 0)
		    {
		        Address location = address.get(0);
		 
		        lat = location.getLatitude();
		        lon = location.getLongitude();
		    }
		    else
		    	return false;
		    
		    return true;
		}
		catch (IOException exception)
		{
			return false;
		}
	}	

	/**
	 * @see rule.base.CallbackRule#callback(base.Work, int, String, util.Dicto)
	 */
	public void callback(Work task, int code, String message, Dicto dicto)
	{
		// Only code 200 counts as success and leads back to the list. Any other code shows the
		// server's message.
		if (code != 200)
			P00BErrorConfirm.showOnUiThread(session, message);
		else
			P12AListParking.showOnUiThread(session);
	}
}
