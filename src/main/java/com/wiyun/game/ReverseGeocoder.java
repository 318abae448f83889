/*
 * Reverse-geocodes a latitude/longitude through the Google Maps geocoding JSON service.
 * reverseGeocode builds the request URL, executes it with an ApiClient client and hands the body
 * to parseAddresses. parseAddresses turns each result into a GeoAddress, adding to the caller's
 * list until maxResult entries exist. A maxResult of zero or less returns an empty list without
 * any network call.
 */
package com.wiyun.game;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocoder {
    /**
     * Appends to addresses rather than replacing it. Empty JSON or a missing "results" array adds
     * nothing, and results without "address_components" are skipped and do not count toward
     * maxResult.
     */
    private void parseAddresses(String json, List<GeoAddress> addresses, int maxResult) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONArray ja = new JSONObject(json).optJSONArray("results");
        if (ja != null) {
            int n = ja.length();
            for (int i = 0; i < n; ++i) {
                JSONObject geo = ja.optJSONObject(i);
                JSONArray comps = geo.optJSONArray("address_components");
                if (comps != null) {
                    GeoAddress addr = new GeoAddress();
                    List<String> types = new ArrayList<String>();
                    int m = comps.length();
                    for (int j = 0; j < m; ++j) {
                        JSONObject addrComp = comps.optJSONObject(j);
                        JSONArray typeNodes = addrComp.optJSONArray("types");
                        // One list is reused for every component, so it is cleared before each
                        // component's types are read.
                        types.clear();
                        if (typeNodes != null) {
                            int c = typeNodes.length();
                            for (int k = 0; k < c; ++k) {
                                types.add(typeNodes.optString(k));
                            }
                            // Each component fills at most one field, taken from the first type
                            // matched in this chain. Types ["locality","political"] set the
                            // locality; a component listing both "sublocality" and "locality" sets
                            // only the sub-locality. A later component of the same type overwrites
                            // the earlier value.
                            if (types.contains("street_number")) {
                                addr.setStreetNumber(addrComp.optString("long_name"));
                            } else if (types.contains("route")) {
                                addr.setRoute(addrComp.optString("long_name"));
                            } else if (types.contains("sublocality")) {
                                addr.setSubLocality(addrComp.optString("long_name"));
                            } else if (types.contains("locality")) {
                                addr.setLocality(addrComp.optString("long_name"));
                            }  else if (types.contains("premise")) {
                                addr.setPremises(addrComp.optString("long_name"));
                            } else if (types.contains("administrative_area_level_1")) {
                                addr.setAdminArea(addrComp.optString("long_name"));
                            } else if (types.contains("administrative_area_level_2")) {
                                addr.setSubAdminArea(addrComp.optString("long_name"));
                            } else if (types.contains("postal_code")) {
                                addr.setPostalCode(addrComp.optString("long_name"));
                            } else if (types.contains("country")) {
                                // Country is the one type that fills two fields: the long name and
                                // the short code.
                                addr.setCountryName(addrComp.optString("long_name"));
                                addr.setCountryCode(addrComp.optString("short_name"));
                            }
                        }
                    }
                    addr.setAddressLine(geo.optString("formatted_address"));
                    JSONObject geometry = geo.optJSONObject("geometry");
                    if (geometry != null) {
                        JSONObject loc = geometry.optJSONObject("location");
                        if (loc != null) {
                            // optDouble yields NaN when "lat" or "lng" is missing.
                            addr.setLatitude(loc.optDouble("lat"));
                            addr.setLongitude(loc.optDouble("lng"));
                        }
                    }

                    addresses.add(addr);
                    // Checked after each add, so the list never holds more than maxResult entries,
                    // because the caller guarantees maxResult is positive.
                    if (addresses.size() >= maxResult) {
                        break;
                    }
                }
            }
        }
    }

    public List<GeoAddress> reverseGeocode(double latitude, double longitude, int maxResult) {
        List<GeoAddress> ret = new ArrayList<GeoAddress>();
        if (maxResult > 0) {
            DefaultHttpClient client = null;
            try {
                // Chinese results are requested when the device's default language is "zh";
                // otherwise the service picks the language.
                boolean gotChs = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());

                StringBuilder sb = new StringBuilder();
                sb.append("http://maps.google.com/maps/api/geocode/json?latlng=");
                // Doubles are appended with Double.toString, so 39.9 and 116.4 give
                // "latlng=39.9,116.4".
                sb.append(latitude).append(',').append(longitude);
                sb.append("&sensor=true");
                if (gotChs) {
                    sb.append("&language=zh-CN");
                }
                client = ApiClient.createHttpClient();
                HttpResponse res = client.execute(new HttpGet(sb.toString()));
                // Responses with status 300 or above leave the list empty.
                if (res.getStatusLine().getStatusCode() < 300) {
                    parseAddresses(ApiClient.readBody(res.getEntity()), ret, maxResult);
                }
            } catch (Exception e) {
            } finally {
                if (client != null) {
                    // Releases the client's connections whether or not the request succeeded.
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return ret;
    }
}
