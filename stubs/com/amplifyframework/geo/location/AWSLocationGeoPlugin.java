/*
 * Stand-in for the Amplify Geo plugin for Amazon Location (com.amplifyframework:aws-geo-location, not served by the
 * registry). The app only adds it to Amplify: it configures from any settings and answers every map or search call
 * with a GeoException, since no location service is reached here.
 */
package com.amplifyframework.geo.location;

import android.content.Context;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.geo.GeoCategoryPlugin;
import com.amplifyframework.geo.GeoException;
import com.amplifyframework.geo.models.Coordinates;
import com.amplifyframework.geo.models.MapStyle;
import com.amplifyframework.geo.models.MapStyleDescriptor;
import com.amplifyframework.geo.options.GeoSearchByCoordinatesOptions;
import com.amplifyframework.geo.options.GeoSearchByTextOptions;
import com.amplifyframework.geo.options.GetMapStyleDescriptorOptions;
import com.amplifyframework.geo.result.GeoSearchResult;

import org.json.JSONObject;

import java.util.Collection;

public final class AWSLocationGeoPlugin extends GeoCategoryPlugin<Object> {
    private static GeoException unavailable() {
        return new GeoException("Amazon Location is not available in this build", "The Geo plugin here only configures.");
    }

    @Override
    public String getPluginKey() {
        return "awsLocationGeoPlugin";
    }

    /**
     * Ignores its settings; Amplify's plugin parses them here and fails configuration when they
     * are invalid.
     */
    @Override
    public void configure(JSONObject pluginConfiguration, Context context) {
    }

    @Override
    public Object getEscapeHatch() {
        // Gives null; the real plugin returns its Amazon Location client.
        return null;
    }

    @Override
    public String getVersion() {
        return "2.21.1";
    }

    @Override
    public void getAvailableMaps(Consumer<Collection<MapStyle>> onResult, Consumer<GeoException> onError) {
        // These map and search calls fail at once through onError, whereas the real plugin queries
        // Amazon Location.
        onError.accept(unavailable());
    }

    @Override
    public void getDefaultMap(Consumer<MapStyle> onResult, Consumer<GeoException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void getMapStyleDescriptor(Consumer<MapStyleDescriptor> onResult, Consumer<GeoException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void getMapStyleDescriptor(GetMapStyleDescriptorOptions options, Consumer<MapStyleDescriptor> onResult,
                                      Consumer<GeoException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void searchByText(String query, Consumer<GeoSearchResult> onResult, Consumer<GeoException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void searchByText(String query, GeoSearchByTextOptions options, Consumer<GeoSearchResult> onResult,
                             Consumer<GeoException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void searchByCoordinates(Coordinates position, Consumer<GeoSearchResult> onResult, Consumer<GeoException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void searchByCoordinates(Coordinates position, GeoSearchByCoordinatesOptions options,
                                    Consumer<GeoSearchResult> onResult, Consumer<GeoException> onError) {
        onError.accept(unavailable());
    }
}
