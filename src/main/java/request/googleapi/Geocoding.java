/*
 * Resolves either a coordinate pair or a free-text address into address records through the Google
 * Geocoding web service, asking for Brazilian Portuguese text. Both execute overloads build the
 * URL, pass this instance to HttpJson and return the still-empty GeoLocationList at once. callBack
 * fills the list later. From each result it copies the formatted address, the geometry location
 * and selected address components into a GeoLocationRecord, and it keeps only records in which a
 * country was found. It then sets the success flag, runs the optional callback and calls decrement
 * last.
 */
package request.googleapi;

import base.Constants;

import record.GeoLocationList;
import record.GeoLocationRecord;

import util.Dicto;
import util.HttpJson;
import util.HttpJsonCallBack;
import util.StringTool;

public class Geocoding implements HttpJsonCallBack {
	private Runnable callback;
	private GeoLocationList geocode;


	public static GeoLocationList execute (double latitude, double longitude, Runnable callback) {

		Geocoding instance = new Geocoding();
		instance.callback = callback;
		instance.geocode  = new GeoLocationList();

		String url = Constants.UrlGoogle + "/maps/api/geocode/json?"
		             + "latlng=" + latitude + "," + longitude
		             + "&language=pt-BR"
		             + "&key=YOUR_API_KEY";

		HttpJson.request("GET", url, null, null, instance);
		return instance.geocode;

	}

	/**
	 * The free text goes through StringTool.httpEscape before entering the query string; the
	 * coordinate overload above has no text to escape.
	 */
	public static GeoLocationList execute (String address, Runnable callback) {

		Geocoding instance = new Geocoding();
		instance.callback = callback;
		instance.geocode  = new GeoLocationList();

		String url = Constants.UrlGoogle + "/maps/api/geocode/json?"
		             + "address=" + StringTool.httpEscape(address)
		             + "&language=pt-BR"
		             + "&key=YOUR_API_KEY";

		HttpJson.request("GET", url, null, null, instance);
		return instance.geocode;
	}

	@Override
	public void callBack (int code, String message, Dicto dicto) {

		if (code != 200) {
			geocode.setSuccess(false);
		} else {

			// Entries store the key in column 0 and the value in column 1. Arrays are read with
			// width(), taking element j at row 0, column j.
			for (int i = 0; i < dicto.count(); i++) {
				String  keyA         = dicto.getString(i, 0);
				Dicto   dictoB       = null;
				Dicto   dictoC       = null;
				Dicto   dictoD       = null;
				Dicto   dictoE       = null;

				switch (keyA) {
					case "results":        // array
						dictoB = dicto.getDicto(i, 1);
						for (int j = 0; j < dictoB.width(); j++) {
							GeoLocationRecord rec = new GeoLocationRecord();
							dictoC = dictoB.getDicto(0, j);

							for (int k = 0; k < dictoC.count(); k++) {

								String keyC = dictoC.getString(k, 0);

								switch (keyC) {
									case "formatted_address":        // string
										rec.complete_address = dictoC.getString(k, 1);
										break;

									case "geometry":                    // dict
										// NaN marks a coordinate that was not found. Both are
										// copied only if lat and lng were each read, so a partial
										// location leaves the record's coordinates untouched.
										double lat1 = Double.NaN;
										double lng1 = Double.NaN;
										dictoD = dictoC.getDicto(k, 1);

										for (int m = 0; m < dictoD.count(); m++) {

											String keyD = dictoD.getString(m, 0);
											switch (keyD) {
												case "location":            // dict
													dictoE = dictoD.getDicto(m, 1);
													for (int n = 0; n < dictoE.count(); n++) {
														String  keyE = dictoE.getString(n, 0);
														switch (keyE) {
															case "lat":            // double
																lat1 = dictoE.getDouble(n, 1);
																break;
															case "lng":            // double
																lng1 = dictoE.getDouble(n, 1);
																break;
														}
													}
													break;
											}

										}

										if (!Double.isNaN(lat1) && !Double.isNaN(lng1)) {
											rec.latitude  = lat1;
											rec.longitude = lng1;
										}
										break;

									case "address_components":        // array_a
										dictoD = dictoC.getDicto(k, 1);
										for (int m = 0; m < dictoD.width(); m++) {
											// Empty strings mean "not found". A component with no
											// long_name or no recognized type is skipped by the
											// length check below.
											String name   = "";
											String types  = "";
											dictoE = dictoD.getDicto(0, m);

											for (int n = 0; n < dictoE.count(); n++) {
												String  keyE   = dictoE.getString(n, 0);
												Dicto   dictoF = null;

												switch (keyE) {
													case "long_name":        // string
														name = dictoE.getString(n, 1);
														break;

													case "types":        // array
														dictoF = dictoE.getDicto(n, 1);
														// keep the first recognized component type
														for (int p = 0; p < dictoF.width(); p++) {
															String keyF = dictoF.getString(0, p);
															switch (keyF) {
																case "street_number":
																case "route":
																case "sublocality":
																case "locality":
																case "administrative_area_level_2":
																case "administrative_area_level_1":
																case "country":
																case "postal_code":
																	types = keyF;
															}
															// Once a recognized type is stored, this break
															// leaves the loop over types. For ["locality",
															// "political"], types becomes "locality" after the
															// first element.
															if (types.length() > 0) {
																break;
															}
														}
														break;
												}
											}

											if (name.length() > 0) {
												switch (types) {
													case "street_number":
														rec.number = name;
														break;
													case "route":
														rec.route = name;
														break;
													case "sublocality":
														rec.neighborhood = name;
														break;
													case "locality":
													case "administrative_area_level_2":
														// Locality and administrative_area_level_2 both map
														// to city. The component that comes first in the
														// array wins, because any later one is ignored once
														// city is set.
														if (rec.city == null) {
															rec.city = name;
														}
														break;
													case "administrative_area_level_1":
														rec.state = name;
														break;
													case "country":
														rec.country = name;
														break;
													case "postal_code":
														rec.postcode = name;
														break;
												}
											}

										}
										break;



								}

							}

							// Results with no country component are dropped, so the list can hold
							// fewer records than the results array.
							if (rec.country != null) {
								geocode.add(rec);
							}

						}
						break;

					// Status is not checked. Success depends only on the HTTP code being 200.
					case "status":        // string
						break;
				}


			}

			geocode.setSuccess(true);
		}

		// The callback is optional here, and decrement follows it so the list is complete when the
		// callback reads it.
		if (callback != null) {
			callback.run();
		}

		geocode.decrement();

	}

}
