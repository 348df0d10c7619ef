/*
 * Starts a place-autocomplete lookup for a typed address and returns a GeoLocationList at once,
 * which the Places client fills later from its success or failure listener. The query is biased
 * toward a rectangle around the session's current map centre. Each listener sets the success flag,
 * runs the optional callback and only then calls decrement on the list, so code run by the
 * callback sees the list's final content. callBack is the HttpJsonCallBack hook and ends in the
 * same callback-then-decrement order.
 */
package request.googleapi;

import base.Session;

import br.com.zenviro.pitstop.MapsActivity;
import br.com.zenviro.pitstop.ViewStack;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;

import record.GeoLocationList;
import record.GeoLocationRecord;

import util.Dicto;
import util.FloatTool;
import util.HttpJsonCallBack;
import util.StringTool;

public class Autocomplete implements HttpJsonCallBack {
	private Runnable callback;
	private GeoLocationList geocode;

	public static GeoLocationList execute (String address, Runnable callback) {

		Autocomplete instance = new Autocomplete();
		instance.callback = callback;
		instance.geocode  = new GeoLocationList();

		Session session = MapsActivity.session;

		// If either coordinate of the map centre is NaN, no request is sent: the list comes back
		// already marked unsuccessful and decremented, and the callback is never run.
		if (Double.isNaN(session.map_latitude) || Double.isNaN(session.map_longitude)) {
			instance.geocode.setSuccess(false);
			instance.geocode.decrement();
			return instance.geocode;
		}

		// Passing offsets of -10.0 and 10.0 through FloatTool gives the southwest and northeast
		// corners of the bias rectangle, centred on the map position.
		double lat1 = FloatTool.addLat(session.map_latitude, session.map_longitude, -10.0);
		double lng1 = FloatTool.addLng(session.map_latitude, session.map_longitude, -10.0);
		double lat2 = FloatTool.addLat(session.map_latitude, session.map_longitude,  10.0);
		double lng2 = FloatTool.addLng(session.map_latitude, session.map_longitude,  10.0);

		LatLng                        NE          = new LatLng(lat2, lng2);
		LatLng                        SW          = new LatLng(lat1, lng1);
		// The listeners below read these locals, which point to the same list and callback as the
		// instance fields.
		GeoLocationList               geocode_final = instance.geocode;
		Runnable                      callback_final = instance.callback;
		// A fresh token is made on each call, so every query starts its own autocomplete session.
		AutocompleteSessionToken      token       = AutocompleteSessionToken.newInstance();
		RectangularBounds             bounds      = RectangularBounds.newInstance(SW, NE);
		FindAutocompletePredictionsRequest request1 = FindAutocompletePredictionsRequest.builder()
				.setLocationBias		(bounds)
				.setSessionToken		(token)
				.setQuery				(address)
				.build();


		session.placesClient.findAutocompletePredictions(request1).addOnSuccessListener(
				(response) -> {

					// results are discarded once the search panel is no longer shown
					if (!session.panel.isActive(ViewStack.Index.i03d_search)) {
						geocode_final.setSuccess(false);

					} else {
						for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {

							GeoLocationRecord rec = new GeoLocationRecord();
							rec.placesID         = prediction.getPlaceId();
							// Passing null asks for the full text with no style spans, and
							// toString turns it into a plain string.
							rec.complete_address = prediction.getFullText(null).toString();
							// A prediction carries no coordinates, so both are set to 0.0; only
							// the place ID and the text identify the place.
							rec.latitude         = 0.0;
							rec.longitude        = 0.0;

							geocode_final.add(rec);

						}

						geocode_final.setSuccess(true);
					}
					if (callback_final != null) {
						callback_final.run();
					}

					// decrement comes after the callback in both listeners, so the list is
					// complete before it is released.
					geocode_final.decrement();

				}).addOnFailureListener(
				(exception) -> {
					geocode_final.setSuccess(false);

					if (callback_final != null) {
						callback_final.run();
					}

					geocode_final.decrement();

				});

		return instance.geocode;

	}

	/**
	 * A status code other than 200 marks the list unsuccessful. On every path the callback runs
	 * before decrement.
	 */
	@Override
	public void callBack (int code, String message, Dicto dicto) {

		if (code != 200) {
			geocode.setSuccess(false);

		} else {

			for (int i = 0; i < 5; i++) {

				GeoLocationRecord rec = new GeoLocationRecord();
				rec.city 				= StringTool.randomAlphaUpDownNumber(5);
				rec.complete_address    = StringTool.randomAlphaUpDownNumber(5);
				rec.country				= StringTool.randomAlphaUpDownNumber(5);
				rec.neighborhood		= StringTool.randomAlphaUpDownNumber(5);
				rec.number				= StringTool.randomAlphaUpDownNumber(5);
				rec.postcode			= StringTool.randomAlphaUpDownNumber(5);
				rec.route				= StringTool.randomAlphaUpDownNumber(5);
				rec.state				= StringTool.randomAlphaUpDownNumber(5);


				rec.latitude = Math.random() * 180.0 - 90.0;
				rec.longitude = Math.random() * 360.0 - 180.0;

				geocode.add(rec);
			}

			geocode.setSuccess(true);
		}

		if (callback != null) {
			callback.run();
		}

		geocode.decrement();

	}
}
