package eu.zalrivik.prochaintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    private void has(String text) {
        List<String> texts = host.texts();
        assertTrue("\"" + text + "\" not in " + texts, texts.stream().anyMatch(t -> t.contains(text)));
    }

    private void setKey() {
        host.type("good-key");
        host.click("Valider");
    }

    @Test
    public void keyScreen() {
        assertEquals(TokenActivity.class, host.current().getClass());
        TokenActivity token = (TokenActivity) host.current();
        assertTrue(!token.ok.isEnabled());
        host.type("bad-key");
        host.click("Afficher la clé");
        has("[Masquer la clé]");
        host.click("Valider");
        has("Clé refusée par PRIM");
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
        has("Gare de Lyon");
        host.type("zzzz");
        has("Aucun lieu ne correspond");
    }

    @Test
    public void aroundMe() {
        setKey();
        host.click("Ajouter un lieu");
        host.locationOff();
        host.click("Arrêts autour de moi");
        has("La localisation est désactivée");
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
        has("Choisissez au moins une ligne");
        host.click("Choisissez au moins une ligne");
        assertEquals(StopActivity.class, host.current().getClass());
        host.click("RER A");
        host.click("M1");
        host.click("Suivre 2 lignes");
        assertEquals(MainActivity.class, host.current().getClass());
        has("Gare de Lyon");
        has("Vincennes");
        host.click("Actualiser les passages");
        has("Actualisé à");
    }

}
