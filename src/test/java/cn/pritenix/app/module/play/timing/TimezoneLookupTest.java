package cn.pritenix.app.module.play.timing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.ServerStandIn;

import com.smart.smartutils.config.WatchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Automatic time zone: the phone's position is looked up on the geonames host (the server stand-in) and the
 * zone it names is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TimezoneLookupTest {

    @Test
    public void thePositionGivesItsZone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app).grantAll();
        try (ServerStandIn server = new ServerStandIn()) {
            WatchSettings.getInstance().setAsync(true);
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location tokyo = new Location(LocationManager.GPS_PROVIDER);
            tokyo.setLatitude(35.68);
            tokyo.setLongitude(139.76);
            shadowOf(locations).simulateLocation(tokyo);
            // Services start only after the provider is enabled and the fix simulated, so Tokyo's
            // position is already in place when they run.
            host.startServices();
            TimeAysncActivity screen = (TimeAysncActivity) host.launch(new Intent(app, TimeAysncActivity.class));
            TextView zone = (TextView) screen.findViewById(R.id.tv_time_zone);
            String tokyoName = java.util.TimeZone.getTimeZone("Asia/Tokyo").getDisplayName();
            // The text is matched by its ending, so any prefix the screen puts before the zone
            // name still passes; the expected name is the JVM's own display name for Asia/Tokyo.
            assertTrue(host.waitUntil(() -> zone.getText().toString().endsWith(tokyoName), 5000));
            assertTrue(server.requests.toString(), server.requests.get(0)
                    .startsWith("http://api.geonames.org/timezoneJSON?lat=35.68&lng=139.76"));
        }
    }
}
