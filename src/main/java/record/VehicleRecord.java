/*
 * Converts a vehicle between a key/value row set (Dicto) and a DataStruct. It uses -1 and null to
 * mark fields that were never set, so getDataStructure writes only fields that carry a value. Both
 * directions use the same keys, including "iduserfk" for iduser. The active flag is held as 1, 0
 * or -1 but exchanged as "true"/"false".
 */
package record;

import protocol.data.VehicleProtocol;

import util.DataStruct;
import util.Dicto;

public class VehicleRecord implements VehicleProtocol {

	/**
	 * -1 means unset; getDataStructure writes an id only when it is 0 or more.
	 */
	public int idvehic = -1;
	public int iduser = -1;
	public String brand = null;
	public String model = null;
	public String license = null;
	public String color = null;
	public String description = null;
	public String photo1 = null;
	public String photo2 = null;
	public String photo3 = null;
	public String photo4 = null;
	public String cdate = null;
	public int active = -1;

	public void fromDataStruct(Dicto dicto) {

		// Each row holds the key in column 0 and the value in column 1; unknown keys are skipped,
		// and when a key repeats, the last row wins.
		for(int i=0; i<dicto.count(); i++) {
			String key;
			key = dicto.getString(i, 0);
			if (key == null) continue;
			switch(key) {
				case "idvehic":
					idvehic = dicto.getInteger(i, 1);
					break;
				case "iduserfk":
					iduser = dicto.getInteger(i, 1);
					break;
				case "brand":
					brand = dicto.getString(i, 1);
					break;
				case "model":
					model = dicto.getString(i, 1);
					break;
				case "license":
					license = dicto.getString(i, 1);
					break;
				case "color":
					color = dicto.getString(i, 1);
					break;
				case "description":
					description = dicto.getString(i, 1);
					break;
				case "photo1":
					photo1 = dicto.getString(i, 1);
					break;
				case "photo2":
					photo2 = dicto.getString(i, 1);
					break;
				case "photo3":
					photo3 = dicto.getString(i, 1);
					break;
				case "photo4":
					photo4 = dicto.getString(i, 1);
					break;
				case "cdate":
					cdate = dicto.getString(i, 1);
					break;
				case "active":
					// Any value other than exactly "true", for example "TRUE" or "1", sets active
					// to 0.
					if(dicto.getString(i, 1).equals("true"))
						active = 1;
					else
						active = 0;
					break;
			}
		}
	}

	//active: int, 1=true, 0=false

	public DataStruct getDataStructure() {

		DataStruct data = new DataStruct();
		if(idvehic >= 0)
			data.setData("idvehic", "" + idvehic);
		if(iduser >= 0)
			data.setData("iduserfk", "" + iduser);
		if(brand != null)
			data.setData("brand", brand);
		if(model != null)
			data.setData("model", model);
		if(license != null)
			data.setData("license", license);
		if(color != null)
			data.setData("color", color);
		if(description != null)
			data.setData("description", description);
		if(photo1 != null)
			data.setData("photo1", photo1);
		if(photo2 != null)
			data.setData("photo2", photo2);
		if(photo3 != null)
			data.setData("photo3", photo3);
		if(photo4 != null)
			data.setData("photo4", photo4);
		if(cdate != null)
			data.setData("cdate", cdate);
		// An active value of -1 writes no key, so an unset flag is never sent as "false".
		if(active == 0)
			data.setData("active", "false");
		else if(active == 1)
			data.setData("active", "true");
		return data;
	}
}
