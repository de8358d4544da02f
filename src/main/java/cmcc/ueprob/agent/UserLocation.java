/*
 * Picks the newest cached fix from the GPS and network providers without asking for a new one.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location: the newest fix of the GPS or network provider.
 */
class UserLocation {

	private final Context context;

	UserLocation(Context context) {
		this.context = context;
	}

	/** null when there is no fix or no location permission */
	Location GetLocation() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location l = lm.getLastKnownLocation(provider);
				// The comparison is strict, so when the two fixes have the same time the GPS fix
				// is kept.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (Exception e) {
			// An exception from either provider ends the loop, so a GPS failure skips the network
			// provider and returns whatever was found before it.
			Utilities.Log_Exception("Could not get location", e);
		}
		return best;
	}
}
