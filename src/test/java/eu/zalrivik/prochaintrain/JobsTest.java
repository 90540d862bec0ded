/*
 * End-to-end tests that use the app through Host as a user would: tapping on texts, typing into
 * fields, switching location on or off and reading the visible texts. The stub servers accept
 * "good-key". Every test starts on the key screen, so most tests call setKey first. Stops are
 * added through search and the stop screen, and the later checks read the main screen's texts.
 */
package eu.zalrivik.prochaintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.StubServers;

/** Each job of the app, run as a user runs it, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Host host = new Host();

    @Before
    public void startApp() throws Exception {
        StubServers.start("good-key");
        host.start();
    }

    /**
     * Matches a substring of any visible text or Host note, so "Clé refusée par PRIM" also matches
     * the full message; on failure the message lists every text found.
     */
    private void has(String text) {
        List<String> texts = host.texts();
        assertTrue("\"" + text + "\" not in " + texts, texts.stream().anyMatch(t -> t.contains(text)));
    }

    /**
     * On the key screen, the only field is the key field, so type() fills it.
     */
    private void setKey() {
        host.type("good-key");
        host.click("Valider");
    }

    @Test
    public void keyScreen() {
        assertEquals(TokenActivity.class, host.current().getClass());
        TokenActivity token = (TokenActivity) host.current();
        // With an empty field the Valider button starts disabled.
        assertTrue(!token.ok.isEnabled());
        host.type("bad-key");
        host.click("Afficher la clé");
        // Host lists image buttons as [description], so this checks that the eye button's
        // description changed after the key was shown.
        has("[Masquer la clé]");
        host.click("Valider");
        has("Clé refusée par PRIM");
        // After a refused key, the app stays on the key screen.
        assertEquals(TokenActivity.class, host.current().getClass());
        setKey();
        assertEquals(MainActivity.class, host.current().getClass());
        has("Mes lieux");
        has("Aucun lieu pour l'instant");
    }

    private void addStop(String query, String stop, String... lines) {
        host.click("Ajouter un lieu");
        host.type(query);
        host.click(stop);
        assertEquals(StopActivity.class, host.current().getClass());
        for (String line : lines) host.click(line);
        host.click("Suivre");
    }

    @Test
    public void searchByName() {
        setKey();
        host.click("Ajouter un lieu");
        host.type("gare de lyon");
        // The lower-case query still finds "Gare de Lyon".
        has("Gare de Lyon");
        host.type("zzzz");
        has("Aucun lieu ne correspond");
    }

    @Test
    public void aroundMe() {
        setKey();
        host.click("Ajouter un lieu");
        // locationOff also grants both location permissions, so the message can only come from
        // location being turned off.
        host.locationOff();
        host.click("Arrêts autour de moi");
        has("La localisation est désactivée");
        // Coarse location only, with GPS on and no fix yet: the network provider still answers.
        shadowOf(host.current().getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = host.current().getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        host.click("Arrêts autour de moi");
        // The screen waits for a fix; the GPS provider is enabled, but DeviceLocationManager
        // throws on GPS requests without the fine permission, so the rest of the test relies on
        // the network fix.
        has("Localisation…");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8450);
        fix.setLongitude(2.3740);
        shadowOf(lm).simulateLocation(fix);
        host.settle();
        has("Gare de Lyon");
        // location() grants both permissions again and sends a fix from both providers at the same
        // point, after which the list shows the distance.
        host.location(48.8450, 2.3740);
        host.click("Arrêts autour de moi");
        has("Gare de Lyon");
        has("à 10 m");
    }

    @Test
    public void stopScreenSavesFollowedLinesAndShowsDepartures() {
        setKey();
        host.click("Ajouter un lieu");
        host.type("gare de lyon");
        host.click("Gare de Lyon");
        // With no line chosen, the follow button shows this text, and tapping it keeps the stop
        // screen open.
        has("Choisissez au moins une ligne");
        host.click("Choisissez au moins une ligne");
        assertEquals(StopActivity.class, host.current().getClass());
        // Typing into the line filter hides lines that do not match it, and the empty text at 635
        // brings them back.
        host.type("M1");
        assertTrue(!host.texts().contains("RER A"));
        host.click("M1");
        host.type("57");
        has("Bus 57");
        host.type("");
        host.click("RER A");
        // The button text counts the chosen lines, here M1 and RER A.
        host.click("Suivre 2 lignes");
        assertEquals(MainActivity.class, host.current().getClass());
        has("Gare de Lyon");
        has("Vincennes");
        host.click("Actualiser les passages");
        has("Actualisé à");
    }


    private void addStop(String query, String stop, String line) {
        host.click("Ajouter un lieu");
        host.type(query);
        host.click(stop);
        host.click(line);
        host.click("Suivre 1 ligne");
    }

    @Test
    public void directionAndLineFilter() {
        setKey();
        host.click("Ajouter un lieu");
        host.type("gare de lyon");
        host.click("Gare de Lyon");
        // Mode chips show their count after two spaces; the Bus chip hides RER A, and "Tous" shows
        // every line again.
        host.click("Bus  1");
        assertTrue(!host.texts().contains("RER A"));
        host.click("Tous  3");
        host.type("zz");
        has("Aucune ligne ne correspond à ce filtre.");
        host.type("rer");
        host.click("RER A");
        // Choosing a destination keeps only departures that go toward it, so La Défense must not
        // appear on the main screen.
        host.click("Vers une gare précise");
        host.click("Vincennes");
        has("Vers Vincennes");
        host.click("Suivre 1 ligne");
        has("Vincennes");
        assertTrue(!host.texts().contains("La Défense"));
    }

    @Test
    public void departuresRefreshAndTheirErrors() {
        setKey();
        addStop("defense", "La Défense", "M1");
        addStop("nation", "Nation", "57");
        has("puis");
        has("Gare de Lyon");
        StubServers.setFailing(true);
        try {
            host.click("Actualiser les passages");
            has("Passages indisponibles (HTTP 500)");
        } finally {
            StubServers.setFailing(false);
        }
        try {
            // This property changes the key that the stub server accepts, so the saved "good-key"
            // is refused until the key is set back.
            System.setProperty("stubs.primKey", "new-key");
            host.click("Actualiser les passages");
            has("Clé API refusée par PRIM");
        } finally {
            System.setProperty("stubs.primKey", "good-key");
        }
        host.click("Actualiser les passages");
        has("Actualisé à");
    }

    @Test
    public void editRemoveAndRestart() {
        setKey();
        addStop("defense", "La Défense", "M1");
        addStop("nation", "Nation", "57");
        host.click("Modifier");
        // This first removal is left unconfirmed; restartApp closes the open dialog, so both stops
        // are still there afterwards.
        host.click("Retirer ce lieu");
        host.restartApp();
        assertEquals(MainActivity.class, host.current().getClass());
        has("Mes lieux");
        has("La Défense");
        has("Nation");
        host.click("Modifier");
        // The first "Modifier" belongs to La Défense, the first stop on the screen, which follows
        // one line.
        has("Mes choix  1");
        host.click("Retirer ce lieu");
        // Confirming in the dialog removes the stop and returns to the main screen.
        host.click("Retirer");
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(!host.texts().contains("La Défense"));
        has("Nation");
    }
}
