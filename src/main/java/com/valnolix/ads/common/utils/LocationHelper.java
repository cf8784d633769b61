/*
 * Keeps the device's latitude and longitude as strings, preferring a location set in AdSettings
 * and otherwise decoding the last pair stored through CipherUtil in SpUtil preferences.
 * requestLocation() refreshes them at most once a day, and only when location use is enabled, no
 * AdSettings location is set and both location permissions are granted. It takes the newest
 * last-known fix across enabled providers, or else asks the network provider for one update
 * handled by locationListener. Both paths pass the pair to saveLocation(), which stores it and
 * reverse-geocodes a country code, and then record the time of the check.
 */
package com.valnolix.ads.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.valnolix.ads.common.cryptor.CipherUtil;
import com.valnolix.ads.common.log.AdLogger;
import com.valnolix.ads.core.AdSettings;
import com.valnolix.ads.core.ValnoLixAdSdk;
import com.valnolix.ads.core.ValnoLixLocation;

import java.util.Iterator;
import java.util.List;

public class LocationHelper {

	public static volatile LocationHelper instance;
	public LocationManager locationManager;
	public String latitude;
	public String longitude;
	/**
	 * Stores the first fix it receives, stamps last_check_location so the one-day throttle
	 * restarts, then unregisters itself; any exception is swallowed.
	 */
	public final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location newLocation) {
			try {
				latitude = String.valueOf(newLocation.getLatitude());
				longitude = String.valueOf(newLocation.getLongitude());

				//存储起来
				saveLocation(latitude,longitude);

				SpUtil.putLong(ValnoLixAdSdk.getAppContext(), "last_check_location", System.currentTimeMillis());

				if (locationManager != null) {
					locationManager.removeUpdates(locationListener);
				}
			} catch (Exception ignored) {
			}

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};


	//存储起来
	public static void saveLocation(String latitude, String longitude){
		// The coordinate pair is written before geocoding, so it persists even when the lookup
		// fails; the country code is written only when Geocoder returns an address, and any
		// exception is swallowed. Geocoder.getFromLocation blocks, so this stalls whichever thread
		// calls it.
		SpUtil.putString(ValnoLixAdSdk.getAppContext(), "last_latitude_encode", CipherUtil.encode(latitude));
		SpUtil.putString(ValnoLixAdSdk.getAppContext(), "last_longitude_encode", CipherUtil.encode(longitude));
		String countryCode = "";
		try {
			List<Address> addresses = new Geocoder(ValnoLixAdSdk.getAppContext()).getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
			if (addresses.size() > 0) {
				countryCode = addresses.get(0).getCountryCode();
				SpUtil.putString(ValnoLixAdSdk.getAppContext(), "last_country_code", countryCode);
			}
			AdLogger.debug(" onLocationChanged latitude=" + latitude + "&longitude=" + longitude + "&countryCode=" + countryCode);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Created lazily without a context; the constructor reads preferences through
	 * ValnoLixAdSdk.getAppContext(), so the first call depends on that context being set.
	 */
	public static LocationHelper getInstance() {
		if (instance == null) {
			synchronized (LocationHelper.class) {
				if (instance == null) {
					instance = new LocationHelper();
				}
			}
		}

		return instance;
	}

	public LocationHelper() {
		// 优先使用 AdSettings 中的位置，否则读取本地缓存
		ValnoLixLocation location = AdSettings.location;
		// Both values come from one source: a set AdSettings location wins over any stored pair.
		latitude = location == null ? getSavedLatitude() : location.getLatitude();
		longitude = location == null ? getSavedLongitude() : location.getLongitude();
	}

	public String getCountryCode() {
		return SpUtil.getString(ValnoLixAdSdk.getAppContext(), "last_country_code");
	}

	public String getSavedLatitude() {
		return CipherUtil.decode(SpUtil.getString(ValnoLixAdSdk.getAppContext(), "last_latitude_encode"));
	}

	public String getSavedLongitude() {
		return CipherUtil.decode(SpUtil.getString(ValnoLixAdSdk.getAppContext(), "last_longitude_encode"));
	}

	public void requestLocation() {
		try {
			if (ValnoLixAdSdk.getAppContext() != null
					&& AdSettings.isCanUseLocation
					&& AdSettings.location == null) {
				Context context = ValnoLixAdSdk.getAppContext();

				// Both permissions are needed before any lookup.
				if ((context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
						&& context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {

					// 86400000 ms is 24 hours; the request is skipped only when the last check is
					// that recent and both cached strings are non-empty, so an earlier empty
					// result does not block a retry.
					long lastLocationTime = SpUtil.getLong(context, "last_check_location");
					// 一天内已定位且有缓存时不再请求
					if (System.currentTimeMillis() - lastLocationTime < 86400000L
							&& !StringUtil.isEmpty(latitude)
							&& !StringUtil.isEmpty(longitude)
					) {
						return;
					}

					AdLogger.debug("start requestUserLocation");
					if (locationManager == null) {
						locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					}

					List<String> providers = locationManager.getProviders(true);
					Location location = null;
					Iterator iterator = providers.iterator();

					while (iterator.hasNext()) {
						String provider = (String) iterator.next();
						Location lastKnown = locationManager.getLastKnownLocation(provider);
						if (lastKnown != null) {
							// Because && binds tighter than ||, a fix replaces the current pick
							// only when none is picked yet, or both have positive timestamps and
							// it is newer. Example: gps at time 1000 then network at 2000 picks
							// network; if either time is 0 the fix found first is kept.
							if (location == null || lastKnown.getTime() > 0L
									&& location.getTime() > 0L
									&& lastKnown.getTime() > location.getTime()) {
								location = lastKnown;
							}
						}
					}

					// With no last-known fix, a single network update is requested; below API 23
					// permissions are granted at install, so that request is made directly, and
					// from 23 on only while a location permission is held.
					if (location != null) {
						latitude = String.valueOf(location.getLatitude());
						longitude = String.valueOf(location.getLongitude());
						saveLocation(latitude,longitude);

						SpUtil.putLong(ValnoLixAdSdk.getAppContext(), "last_check_location", System.currentTimeMillis());
					} else {

						//请求一般定位信息
						if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.M) {
							locationManager.requestSingleUpdate("network", locationListener, null);
						} else if ((context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
								|| context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
							locationManager.requestSingleUpdate("network", locationListener, null);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}


}
