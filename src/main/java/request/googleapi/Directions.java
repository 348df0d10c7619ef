/*
 * Requests a route between two coordinates from the Google Directions web service and parses the
 * JSON reply into a GeoRouteList. execute returns that list at once, and HttpJson fills it later
 * through callBack. The parser walks the Dicto tree key by key. For each route it reads the
 * encoded overview polyline, the northeast and southwest corners of the bounds, and the distance
 * and duration of each leg, and writes them into one GeoRouteRecord. Once parsing ends it sets the
 * success flag, runs the callback and calls decrement last.
 */
package request.googleapi;

import base.Constants;

import record.GeoRouteList;
import record.GeoRouteRecord;

import util.Dicto;
import util.HttpJson;
import util.HttpJsonCallBack;

public class Directions implements HttpJsonCallBack {
	private Runnable callback;
	private GeoRouteList geocode;

	public static GeoRouteList execute (double source_latitude, double source_longitude, double dest_latitude, double dest_longitude, Runnable callback) {
		Directions instance = new Directions();
		instance.callback = callback;
		instance.geocode  = new GeoRouteList();

		// Coordinates are joined with Java's default double formatting, so -23.5 and -46.6 become
		// origin=-23.5,-46.6.
		String url = Constants.UrlGoogle + "/maps/api/directions/json?"
		             + "origin=" + source_latitude + "," + source_longitude
		             + "&destination=" + dest_latitude + "," + dest_longitude
		             + "&key=YOUR_API_KEY";

		HttpJson.request("GET", url, null, null, instance);
		return instance.geocode;
	}

	@Override
	public void callBack (int code, String message, Dicto dicto) {

		// Any status code other than 200 skips parsing entirely, but the callback and decrement
		// below still run.
		if (code != 200) {
			geocode.setSuccess(false);

		} else {

			// A single record collects fields from all routes and legs. It is added to the list
			// each time a points string is found.
			GeoRouteRecord rec = new GeoRouteRecord();

			// Each Dicto entry keeps its key in column 0 and its value in column 1. Arrays are
			// walked with width(), reading element j at row 0, column j.
			for (int i = 0; i < dicto.count(); i++) {
				String keyA    = dicto.getString(i, 0);
				Dicto  dictoA  = null;
				Dicto  dictoB  = null;
				Dicto  dictoC  = null;
				Dicto  dictoD  = null;
				Dicto  dictoE  = null;

				switch (keyA) {
					// Top-level keys other than routes, such as status, fall through the switch
					// and are ignored.
					case "routes":        // array
						dictoA = dicto.getDicto(i, 1);
						for (int j = 0; j < dictoA.width(); j++) {
							dictoB = dictoA.getDicto(0, j);
							for (int k = 0; k < dictoB.count(); k++) {
								String keyB = dictoB.getString(k, 0);
								switch (keyB) {
									case "overview_polyline":        // dict
										dictoC = dictoB.getDicto(k, 1);
										for (int m = 0; m < dictoC.count(); m++) {
											String keyC = dictoC.getString(m, 0);
											switch (keyC) {
												case "points":                  // string
													rec.setPolyline(dictoC.getString(m, 1));
													geocode.add(rec);
													break;
											}
										}
										break;
									case "bounds":                // dict
										dictoC = dictoB.getDicto(k, 1);
										for (int m = 0; m < dictoC.count(); m++) {
											String keyC = dictoC.getString(m, 0);
											switch (keyC) {
												case "northeast":        // dict
													dictoD = dictoC.getDicto(m, 1);
													Double lat, lng;
													// Both start as null, so a corner is stored only
													// when the lat and lng keys were both present.
													lat = lng = null;
													for (int n = 0; n < dictoD.count(); n++) {
														String keyD = dictoD.getString(n, 0);
														switch (keyD) {
															case "lat":
																lat = dictoD.getDouble(n, 1);
																break;
															case "lng":
																lng = dictoD.getDouble(n, 1);
																break;
														}
													}
													if (lat != null && lng != null) {
														rec.setNE(lat, lng);
													}
													break;

												case "southwest":        // dict
													dictoD = dictoC.getDicto(m, 1);
													lat = lng = null;
													for (int n = 0; n < dictoD.count(); n++) {
														String keyD = dictoD.getString(n, 0);
														switch (keyD) {
															case "lat":
																lat = dictoD.getDouble(n, 1);
																break;
															case "lng":
																lng = dictoD.getDouble(n, 1);
																break;
														}
													}
													if (lat != null && lng != null) {
														rec.setSW(lat, lng);
													}
													break;
											}
										}
										break;
									case "legs":        // array
										dictoC = dictoB.getDicto(k, 1);
										for (int m = 0; m < dictoC.width(); m++) {
											dictoD = dictoC.getDicto(0, m);
											for (int n = 0; n < dictoD.count(); n++) {
												String keyD = dictoD.getString(n, 0);
												switch (keyD) {
													case "distance":
														dictoE = dictoD.getDicto(n, 1);
														for (int p = 0; p < dictoE.width(); p++) {
															String keyE = dictoE.getString(p, 0);
															switch (keyE) {
																case "value":        // int, meters
																	int aux = dictoE.getInteger(p, 1);
																	// The value is in metres, so dividing by 1000.0
																	// gives kilometres: 12345 becomes 12.345.
																	rec.setDistance(aux / 1000.0);
																	break;
															}
														}
														break;

													case "duration":
														dictoE = dictoD.getDicto(n, 1);
														for (int p = 0; p < dictoE.width(); p++) {
															String keyE = dictoE.getString(p, 0);
															switch (keyE) {
																case "value":        // int
																	int aux = dictoE.getInteger(p, 1);
																	// The duration value is stored as the service sends
																	// it, which the Directions API gives in seconds.
																	rec.setDuration(aux);
																	break;
															}
														}
														break;

													// Steps are matched only so they are passed over; no
													// per-step data is kept.
													case "steps":        // array_a
														break;
												}

											}

										}
										break;
								}
							}
						}
						break;
				}
			}

			// Success is set whenever the HTTP code was 200, even if no routes key was found.
			geocode.setSuccess(true);
		}

		// The callback runs before decrement, as in the other request classes.
		callback.run();

		geocode.decrement();

	}

}
