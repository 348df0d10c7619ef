// Stand-in for the Google Places SDK's LocationBias: an area that autocomplete results may favour.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
