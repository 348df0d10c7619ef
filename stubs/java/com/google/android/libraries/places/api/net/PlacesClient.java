// Stand-in for the Google Places SDK's PlacesClient: instead of Google's servers it answers from a
// small gazetteer on the classpath (/places/gazetteer.tsv: place id, name, address, latitude,
// longitude, tab-separated). findAutocompletePredictions returns, nearest to the centre of the
// location bias first and at most 5, the places whose name or address contains every word of the
// query (ignoring case and accents). fetchPlace looks a place up by id. Results come as
// completed Tasks of the real play-services-tasks library.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the gazetteer once into a static list that every client shares, under a lock; the
 * constructor triggers that load, so a missing or malformed resource fails as soon as a client is
 * made. The SDK's PlacesClient is an interface, not a class with a public constructor.
 */
public class PlacesClient {
    static final String GAZETTEER = "/places/gazetteer.tsv";
    private static final int MAX_PREDICTIONS = 5;

    private static final class Entry {
        final String id;
        final String name;
        final String address;
        final LatLng latLng;

        Entry(String id, String name, String address, LatLng latLng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        /** The name followed by the address, or the address alone when it starts with the name. */
        String fullText() {
            return address.startsWith(name) ? address : name + ", " + address;
        }
    }

    private static List<Entry> entries;

    public PlacesClient() {
        loadGazetteer();
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<Entry> matches = new ArrayList<>();
        String query = request.getQuery() == null ? "" : fold(request.getQuery()).trim();
        String[] words = query.isEmpty() ? new String[0] : query.split("\\s+");
        for (Entry entry : loadGazetteer()) {
            boolean all = words.length > 0;
            for (int i = 0; i < words.length && all; i++) {
                all = fold(entry.fullText()).contains(words[i]);
            }
            if (all) {
                matches.add(entry);
            }
        }
        if (request.getLocationBias() instanceof RectangularBounds) {
            RectangularBounds box = (RectangularBounds) request.getLocationBias();
            double lat = (box.getSouthwest().latitude + box.getNortheast().latitude) / 2;
            double lng = (box.getSouthwest().longitude + box.getNortheast().longitude) / 2;
            matches.sort(Comparator.comparingDouble(
                    e -> Math.hypot(e.latLng.latitude - lat, (e.latLng.longitude - lng) * Math.cos(Math.toRadians(lat)))));
        }
        List<AutocompletePrediction> found = new ArrayList<>();
        for (Entry entry : matches.subList(0, Math.min(MAX_PREDICTIONS, matches.size()))) {
            String text = entry.fullText();
            String folded = fold(text);
            int[] starts = new int[words.length];
            int[] ends = new int[words.length];
            for (int i = 0; i < words.length; i++) {
                starts[i] = folded.indexOf(words[i]);
                ends[i] = starts[i] + words[i].length();
            }
            found.add(new AutocompletePrediction(entry.id, text, starts, ends));
        }
        // The returned Task is already complete; the SDK's completes only after a server round
        // trip.
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(found));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Entry entry : loadGazetteer()) {
            if (entry.id.equals(request.getPlaceId())) {
                List<Place.Field> fields = request.getPlaceFields();
                Place place = new Place(
                        fields.contains(Place.Field.ID) ? entry.id : null,
                        fields.contains(Place.Field.NAME) ? entry.name : null,
                        fields.contains(Place.Field.ADDRESS) ? entry.address : null,
                        fields.contains(Place.Field.LAT_LNG) ? entry.latLng : null);
                return Tasks.forResult(FetchPlaceResponse.newInstance(place));
            }
        }
        // The SDK fails this Task with an ApiException carrying a status code; this stub uses a
        // plain Exception whose message starts with NOT_FOUND, so code checking for ApiException
        // will not see one.
        return Tasks.forException(new Exception("NOT_FOUND: no place with id " + request.getPlaceId()));
    }

    /** Lower case with accents removed, one char for one char, so indexes still fit the original. */
    private static String fold(String text) {
        StringBuilder folded = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            String decomposed = Normalizer.normalize(String.valueOf(text.charAt(i)), Normalizer.Form.NFD);
            folded.append(Character.toLowerCase(decomposed.charAt(0)));
        }
        return folded.toString();
    }

    private static synchronized List<Entry> loadGazetteer() {
        if (entries != null) {
            return entries;
        }
        List<Entry> loaded = new ArrayList<>();
        try (InputStream in = PlacesClient.class.getResourceAsStream(GAZETTEER)) {
            if (in == null) {
                throw new IllegalStateException("gazetteer " + GAZETTEER + " is not on the classpath");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t");
                if (cols.length != 5) {
                    throw new IllegalStateException("bad gazetteer line: " + line);
                }
                loaded.add(new Entry(cols[0].trim(), cols[1].trim(), cols[2].trim(),
                        new LatLng(Double.parseDouble(cols[3].trim()), Double.parseDouble(cols[4].trim()))));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read gazetteer " + GAZETTEER, e);
        }
        entries = Collections.unmodifiableList(loaded);
        return entries;
    }
}
