/*
 * Drives the app's branch map, USSD list, help, about, tips, support and link screens through
 * Robolectric, and checks the intents the app starts, the markers the GoogleMap holds and the
 * requests recorded in server.map.calls. Each test starts with registerAndLogin and reaches a page
 * through a view in the drawer. openMap answers the page's runtime location request and returns
 * the map once getMapAsync delivers it. nextStarted takes intents off the application's
 * started-activity queue and skips permission-request intents. Each call removes what it returns,
 * so tests read intents in the order the app started them.
 */
package com.lannedor.mbank.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lannedor.mbank.AppTest;
import com.lannedor.mbank.BuildConfig;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.fragment.AboutAppFragment;
import com.lannedor.mbank.fragment.BranchMapFragment;
import com.lannedor.mbank.fragment.DashboardFragment;
import com.lannedor.mbank.fragment.HelpFragment;
import com.lannedor.mbank.fragment.USSDFragment;
import com.lannedor.server.MapEndpoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J36-J39: the branch map, the USSD shortcuts, help, about and tips, the support call and the drawer's links. */
public class MapUssdHelpTest extends AppTest {
    /**
     * Short names for the platform's permission results. openMap gives the same one of these as
     * the answer to every permission it was asked for, and only GRANTED also grants the
     * permissions on the application first.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Location is switched on and the network provider enabled before the map opens, so the page
     * registers for fixes and the simulated fixes reach it. Markers are looked up by position, so
     * the cluster is tapped at the point where it is expected to sit.
     */
    @Test
    public void branchMapClustersTheBranchesAndOpensOneInAMapsApp() throws Exception {
        BaseActivity main = registerAndLogin();
        LocationManager location = main.getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GoogleMap map = openMap(main, GRANTED);
        // At zoom 13 the five central points make one cluster; Tajrish's two and Isfahan's one stay markers.
        awaitMarkers(map, 4, 32.6546, 51.6680);
        // A single points request is made for the first view; any extra load would add a second
        // entry.
        assertEquals(Arrays.asList("points"), server.map.calls);
        // With no fix yet the map starts in central Tehran; the phone's first fix moves the camera, later fixes don't.
        assertEquals(new LatLng(35.6892, 51.3890), map.getCameraPosition().target);
        fix(location, 35.8040, 51.4330);
        fix(location, 32.6546, 51.6680);
        assertEquals(new LatLng(35.8040, 51.4330), map.getCameraPosition().target);
        // Zoom is a float compared with a delta of 0, so the first fix must set exactly zoom 13.
        assertEquals(13, map.getCameraPosition().zoom, 0);

        // Tapping the cluster zooms in past 13 and splits it into 8 markers, one at
        // 35.6920,51.3945. No info window opens for a cluster.
        map.tap(marker(map, 35.6892, 51.3890));
        awaitMarkers(map, 8, 35.6920, 51.3945);
        assertTrue(map.getCameraPosition().zoom > 13);
        assertNull(map.getInfoWindow());

        // A single branch marker opens the custom info window, and a tap on that window hands the
        // branch to a maps app through a geo intent.
        map.tap(marker(map, 35.8040, 51.4330));
        View window = map.getInfoWindow();
        assertEquals("شعبه تجریش", text(window, R.id.branch_map_info_title_text_view));
        assertEquals("میدان تجریش", text(window, R.id.branch_map_info_snippet_text_view));
        map.tapInfoWindow();
        Intent geo = nextStarted();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // Coordinates are printed with six decimals, so 35.8040 becomes 35.804000, and the label
        // in parentheses is URI-encoded.
        assertEquals("geo:35.804000,51.433000?q=35.804000,51.433000(" + Uri.encode("شعبه تجریش") + ")", geo.getDataString());
    }

    @Test
    public void branchMapReloadsWhenMovedFarAndSearchesByTag() throws Exception {
        BaseActivity main = registerAndLogin();
        GoogleMap map = openMap(main, GRANTED);
        AutoCompleteTextView search = view(main, R.id.mapFragment_editText);
        search.requestFocus();
        search.setText("ا");
        // Typing one character here fixes the time that the later search step measures its pause
        // from, while the first load is awaited.
        long typed = System.currentTimeMillis();
        awaitMarkers(map, 4, 32.6546, 51.6680);

        // Points load again when the centre leaves the loaded area at the loaded zoom or less, or on zooming out 2 levels.
        server.map.branches.add(new MapEndpoints.Branch(9, MapEndpoints.BANK_OWNER, 35.8400, 50.9390, "شعبه کرج", "میدان آزادگان", "branch", "شعبه", "کرج"));
        LatLng karaj = new LatLng(35.8400, 50.9390);
        move(map, new LatLng(35.7000, 51.3950), 13);
        move(map, karaj, 15);
        move(map, karaj, 13);
        awaitMarkers(map, 5, 35.8400, 50.9390);
        // This branch is also added after the last load. Stepping out to 12 is one level and loads
        // nothing. 11 is two levels below the loaded 13, so it loads again, giving 6 markers and
        // the third points call.
        server.map.branches.add(new MapEndpoints.Branch(10, MapEndpoints.BANK_OWNER, 36.2605, 59.6168, "شعبه مشهد", "", "branch", "شعبه", "مشهد"));
        move(map, karaj, 12);
        move(map, karaj, 11);
        awaitMarkers(map, 6, 36.2605, 59.6168);
        assertEquals(Arrays.asList("points", "points", "points"), server.map.calls);

        // The box asks only for 2+ characters typed after a pause of 500 ms, not while typing on.
        await(() -> System.currentTimeMillis() - typed >= 500);
        search.setText("اص");
        search.setText("اصف");
        await(() -> search.isPopupShowing() && search.getAdapter().getCount() == 1);
        assertEquals("اصفهان", search.getAdapter().getItem(0));
        assertTrue(server.map.calls.contains("tags:اص"));
        assertFalse(server.map.calls.contains("tags:ا") || server.map.calls.contains("tags:اصف"));

        // The suggestions popup is the application's latest list popup. Clicking its first row
        // puts the tag in the box and asks for the points carrying it, which leaves one marker.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(null, 0, 0);
        assertEquals("اصفهان", search.getText().toString());
        awaitMarkers(map, 1, 32.6546, 51.6680);
        assertTrue(server.map.calls.contains("points:اصفهان"));

        // Leaving the map before any fix stops listening for one.
        LocationManager location = main.getSystemService(LocationManager.class);
        // No fix has arrived, so the page still has a location listener; after going back to the
        // dashboard the list must be empty.
        assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    /**
     * The list fills after the page opens, hence the 500 ms wait before reading rows. row reads
     * only bound rows, so all seven rows must be laid out.
     */
    @Test
    public void ussdShortcutsDialTheirCodes() throws Exception {
        BaseActivity main = registerAndLogin();
        main.findViewById(R.id.ussd).performClick();
        awaitPage(main, USSDFragment.class);
        idle(500);
        RecyclerView list = pageView(main, R.id.ussd_recycler_view);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            codes.add(text(row(list, i), R.id.ussd_code_text_view));
        assertEquals(Arrays.asList("*765*1#", "*765*2#", "*765*3#", "*765*4#", "*765*5#", "*765*6#", "*765*9#"), codes);
        assertEquals("موجودی", text(row(list, 0), R.id.ussd_description_text_view));

        row(list, 0).performClick();
        // The closing # of each code is encoded as %23 in the tel URI, so *765*1# is dialled as
        // tel:*765*1%23.
        assertCall("tel:*765*1%23");
        row(list, 6).performClick();
        assertCall("tel:*765*9%23");
    }

    /**
     * The tips pager opens on its last page, index 4 of 5. Its last two pages show different
     * texts, both from stored Tip rows. A tap on the shown page moves the pager back one page, to
     * 3.
     */
    @Test
    public void helpAboutAndTipsOfTheDay() throws Exception {
        BaseActivity main = registerAndLogin();
        ViewPager tips = pageView(main, R.id.tip_of_day_view_pager);
        assertEquals(5, tips.getAdapter().getCount());
        assertEquals(4, tips.getCurrentItem());
        Set<String> seeded = new HashSet<>();
        // Tip texts are checked against the set of stored rows because the test does not fix which
        // tips are shown.
        for (Tip tip : Tip.listAll(Tip.class)) seeded.add(tip.getTipText());
        String last = text(tipPage(tips, 4), R.id.tip_of_day_text_view), previous = text(tipPage(tips, 3), R.id.tip_of_day_text_view);
        assertTrue(seeded.contains(last) && seeded.contains(previous) && !last.equals(previous));
        tipPage(tips, 4).performClick();
        idle(500);
        assertEquals(3, tips.getCurrentItem());

        main.findViewById(R.id.help).performClick();
        awaitPage(main, HelpFragment.class);
        WebView help = pageView(main, R.id.help_web_view);
        // The help page loads a bundled asset. Opening that asset and checking available() shows
        // the file is packaged and not empty.
        assertEquals("file:///android_asset/app_help.htm", shadowOf(help).getLastLoadedUrl());
        assertTrue(main.getAssets().open("app_help.htm").available() > 0);

        main.findViewById(R.id.about_us).performClick();
        awaitPage(main, AboutAppFragment.class);
        assertEquals(main.getString(R.string.app_name), text(page(main).getView(), R.id.about_app_name_text_view));
        // The version line only has to contain the build's version name, so any wording around it
        // passes.
        assertTrue(text(page(main).getView(), R.id.about_app_version_text_view).contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void supportCallsTheBankAndTheLinksOpenInABrowser() throws Exception {
        BaseActivity main = registerAndLogin();
        main.findViewById(R.id.support_layout).performClick();
        // The support row places a direct call to the bank's number string. Each pair in links is
        // a drawer view id and the string resource whose URL a tap on that view must open in a
        // VIEW intent.
        assertCall("tel:" + main.getString(R.string.bank_support_tel_number));
        int[][] links = {{R.id.open_online_deposit, R.string.open_deposit_ip}, {R.id.bank_services, R.string.bank_services_ip},
                {R.id.didibood, R.string.didibood_link}};
        for (int[] link : links) {
            main.findViewById(link[0]).performClick();
            Intent browse = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(main.getString(link[1]), browse.getDataString());
        }

        // Offline, the deposit and services pages are not opened; the user is told there is no internet.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network set to null, the app sees no connection. Both taps must then
        // start nothing, and hasText must find the no-internet string somewhere in the window.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.open_online_deposit).performClick();
        main.findViewById(R.id.bank_services).performClick();
        idle(300);
        assertNull(nextStarted());
        assertTrue(hasText(main.getWindow().getDecorView(), main.getString(R.string.util_no_internet)));
    }

    /** Calls and the map need their permissions: without them a tap only asks, and the map loads nothing. */
    @Test
    public void callsAndTheMapAskForTheirPermissions() throws Exception {
        BaseActivity main = registerAndLogin();
        // CALL_PHONE is denied before any tap, so the USSD row can only request it. The request
        // must name exactly that permission, and no call intent may follow.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.ussd).performClick();
        awaitPage(main, USSDFragment.class);
        idle(500);
        row(pageView(main, R.id.ussd_recycler_view), 0).performClick();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertNull(nextStarted());

        main.findViewById(R.id.support_layout).performClick();
        // The support tap's request is kept so its code can be sent back with a grant. The call
        // then goes out with no second tap, so the app resumes the pending call when it gets the
        // result.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNull(nextStarted());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{GRANTED});
        assertCall("tel:" + main.getString(R.string.bank_support_tel_number));

        // With location denied, the map page must send nothing to the map endpoint even after a
        // second of idling.
        openMap(main, DENIED);
        idle(1000);
        assertTrue(server.map.calls.isEmpty());
        main.onBackPressed();
        awaitPage(main, DashboardFragment.class);
    }

    /** Opens the map from the drawer and answers its location request; the map once it is handed over. */
    private static GoogleMap openMap(BaseActivity main, int answer) throws Exception {
        main.findViewById(R.id.branch_map).performClick();
        BranchMapFragment page = awaitPage(main, BranchMapFragment.class);
        idle(300);
        // The page asks for location as it opens, and the request must include
        // ACCESS_FINE_LOCATION. For GRANTED, the application grants every requested permission
        // before the result arrives.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        if (answer == GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, answer);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // The map sits two fragment levels down: first the page's child tagged with
        // BranchMapFragment's simple name, then that child's SupportMapFragment found by id.
        Fragment mapPage = page.getChildFragmentManager().findFragmentByTag(BranchMapFragment.class.getSimpleName());
        SupportMapFragment mapView = (SupportMapFragment) mapPage.getChildFragmentManager().findFragmentById(R.id.mapFragment_map);
        // A one-slot array carries the map out of the lambda, which can capture only effectively
        // final locals. await polls until the callback fills the slot.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        return map[0];
    }

    /** Waits until the map shows count markers, one of them at the place, and the renderer's animations are over. */
    private static void awaitMarkers(GoogleMap map, int count, double latitude, double longitude) throws Exception {
        // Each poll idles 100 ms so clustering can run. The loop ends only when the marker count
        // matches and a marker lies within 1e-6 degrees of the given place.
        await(() -> {
            idle(100);
            return map.getMarkers().size() == count && find(map, latitude, longitude) != null;
        });
        // A further second lets the animations finish. The count is asserted again so that a late
        // re-cluster that changes it fails the test.
        idle(1000);
        assertEquals(count, map.getMarkers().size());
    }

    private static void fix(LocationManager location, double latitude, double longitude) {
        // Builds a network-provider fix stamped with the current time and delivers it to the
        // registered listeners, then idles 300 ms so the page can react.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(location).simulateLocation(fix);
        idle(300);
    }

    /** The user pans and zooms the map. */
    private static void move(GoogleMap map, LatLng target, float zoom) {
        // The 300 ms idle after the animated move gives the map time to report its new position.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        idle(300);
    }

    private static Marker find(GoogleMap map, double latitude, double longitude) {
        // Returns the first marker whose latitude and longitude are each within 1e-6 of the given
        // values, or null. The tolerance absorbs floating-point drift between positions set and
        // positions read back.
        for (Marker m : map.getMarkers())
            if (Math.abs(m.getPosition().latitude - latitude) < 1e-6 && Math.abs(m.getPosition().longitude - longitude) < 1e-6)
                return m;
        return null;
    }

    private static Marker marker(GoogleMap map, double latitude, double longitude) {
        // Like find, but fails the test, with the position in the message, when no marker is
        // there.
        Marker m = find(map, latitude, longitude);
        assertNotNull("no marker at " + latitude + "," + longitude, m);
        return m;
    }

    private static View row(RecyclerView list, int position) {
        // Only rows the RecyclerView has bound have a view holder, so a row that is off screen
        // fails with its position in the message.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static View tipPage(ViewPager pager, int position) {
        // instantiateItem returns the page's fragment for that position. The fragment's root view
        // shows the tip text and takes the tap.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView().findViewById(R.id.tip_of_day_root_view);
    }

    /** The next activity the app started, past the system's permission dialogs. */
    private static Intent nextStarted() {
        Intent next;
        // Loops past system permission-request intents and stops on the first other intent, or on
        // null once the queue is empty.
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    private static void assertCall(String uri) {
        // Fails if nothing was started. Otherwise the next intent must be an ACTION_CALL with
        // exactly this data, so an intent with another action, such as a dial, does not pass.
        Intent call = nextStarted();
        assertNotNull("no call", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getDataString());
    }

    private static String text(View root, int id) {
        // Looks the view up under root and fails with the id when it is missing, rather than
        // throwing on null.
        TextView v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        return v.getText().toString();
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search of the view tree for a TextView whose whole text equals the given
        // string; a partial match does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
