/*
 * Fetches lists from the RadioReference audio API as JSON and turns them into maps keyed by name.
 * The lists are countries, states, counties and feeds, and getStates, getCounties and getFeeds
 * each take an id to put in the request URL. Every request goes through getJSONData, which makes a
 * blocking OkHttp call and returns the body text, or null on failure. Each list method reads the
 * top-level array, re-parses every element as a JSONObject and wraps any failure in a plain
 * Exception whose message names the list.
 */
package com.garnetro.android.scanner;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioReference {
	/**
	 * Reassigned to a new client on each getJSONData call.
	 */
	OkHttpClient httpClient;

	public RadioReference() {
		super();
	}

	/**
	 * Reads the stream as UTF-8 line by line and appends a newline after each line, so the lines
	 * "a" and "b" come back as "a\nb\n". The stream is closed even if reading fails, and a null
	 * stream gives an empty string.
	 */
	public String convertStreamToString(InputStream is)
			throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Blocks the calling thread until the response arrives, so it cannot run on Android's main
	 * thread. Returns null on any failure: if execute throws, response stays null, the body read
	 * then throws, and the outer catch logs it.
	 */
	public String getJSONData(String url) {
		httpClient = new OkHttpClient();
		String jsonString = null;
		try {
			Response response = null;
			Request request = new Request.Builder()
					.url(url)
					.build();
			try {
				response = httpClient.newCall(request).execute();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reads the whole body into a string whatever the HTTP status code is.
			jsonString = response.body().string();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return jsonString;
	}

	public HashMap<String, String> getCountries() throws Exception {

		HashMap<String, String> countryMap = new HashMap<String, String>();

		try {

			String getCountryListUrl = "https://api.radioreference.com/audio/?a=countries&type=json&key="
					+ "YOUR_API_KEY";

			String jsonText = getJSONData(getCountryListUrl);

			// A null or non-JSON reply makes the JSONObject constructor throw, which surfaces as
			// the outer "retrieving" error.
			JSONArray jsoCountries = (new JSONObject(jsonText)).getJSONArray("Countries");

			try {

				for (int i = 0; i < jsoCountries.length(); i++) {

					JSONObject jo = new JSONObject("" + jsoCountries.get(i));
					// The map is keyed by name, so two entries with the same name keep only the
					// later id.
					countryMap.put(jo.get("name").toString(), jo.get("id").toString());

				}

			} catch (Exception e) {
				// The outer catch wraps this as well, so callers see "Error retrieving Country
				// list java.lang.Exception: Error parsing Country list".
				throw new Exception("Error parsing Country list");
			}


		} catch (Exception ex) {
			throw new Exception("Error retrieving Country list "+ex.toString());
		}

		return countryMap;
	}

	public HashMap<String, String> getStates(String coid) throws Exception {

		HashMap<String, String> stateMap = new HashMap<String, String>();
		// coid goes into the URL exactly as given, so it must already be URL-safe.
		String getStateListUrl = "https://api.radioreference.com/audio/?a=states&coid="+coid+"&type=json&key="
					+ "YOUR_API_KEY";

		try {
			String jsonText = getJSONData(getStateListUrl);


			JSONArray jsoStates = (new JSONObject(jsonText)).getJSONArray("States");

			try {

				for (int i = 0; i < jsoStates.length(); i++) {

					JSONObject jo = new JSONObject("" + jsoStates.get(i));
					stateMap.put(jo.get("name").toString(), jo.get("id").toString());

				}

			} catch (Exception e) {
				throw new Exception("Error parsing State list");
			}


		} catch (Exception ex) {
			throw new Exception("Error retrieving State list "+ex.toString());
		}

		return stateMap;
	}

	public HashMap<String, String> getCounties(String stid) throws Exception {

		HashMap<String, String> countyMap = new HashMap<String, String>();
		String getCountyListUrl = "https://api.radioreference.com/audio/?a=counties&stid=" + stid + "&type=json"
				+ "&key=" + "YOUR_API_KEY";

		Log.i("RR:stid",stid);
		try {
			String jsonText = getJSONData(getCountyListUrl);


			JSONArray jsoCounties = (new JSONObject(jsonText)).getJSONArray("Counties");

			try {

				for (int i = 0; i < jsoCounties.length(); i++) {

					JSONObject jo = new JSONObject("" + jsoCounties.get(i));
					countyMap.put(jo.get("name").toString(), jo.get("id").toString());

				}

			} catch (Exception e) {
				throw new Exception("Error parsing Counties list");
			}


		} catch (Exception ex) {
			throw new Exception("Error retrieving Counties list "+ex.toString());
		}

		return countyMap;
	}


	/**
	 * Maps each feed description to a stream URL built from that feed's first relay. A county with
	 * no Feeds field, or a feed with an empty Relays array, makes the whole call throw.
	 */
	public HashMap<String, String> getFeeds(String ctid) throws Exception {

		String feedListURL = "https://api.radioreference.com/audio/?a=county&ctid=" + ctid
				+ "&type=json"
				+ "&key=" + "YOUR_API_KEY";
		HashMap<String, String> feedMap = new HashMap<String, String>();

		try {
			String jsonText = getJSONData(feedListURL);
			System.out.println(jsonText);

			JSONObject json = new JSONObject(jsonText);

			JSONArray jsoCounties = json.getJSONArray("County");

			try {

				for (int i = 0; i < jsoCounties.length(); i++) {
					JSONObject jo = new JSONObject("" + jsoCounties.get(i));
					JSONArray jofeedlist = new JSONArray(""+jo.get("Feeds"));

					for (int j = 0; j < jofeedlist.length(); j++) {
						JSONObject feedinfo = new JSONObject(jofeedlist.getString(j));

						JSONObject relayObject = (JSONObject) (new JSONArray(feedinfo.getString("Relays"))).get(0);

						String feedDesc = feedinfo.getString("descr");
						//URL: http://hostaddress:port/mount
						String feedUrl = "http://"+relayObject.getString("host")+":"+relayObject.getString("port")+feedinfo.getString("mount");

						// When two feeds share a description, only the last URL is kept.
						feedMap.put(feedDesc, feedUrl);

					}
				}


			} catch (Exception e) {
				throw new Exception("Error parsing Counties list");
			}


		} catch (Exception ex) {
			throw new Exception("Error retrieving County Feeds list" + ctid + "---" + ex.toString());
		}

		return feedMap;
	}
}
