package eu.zalrivik.prochaintrain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void starts() {
    TokenActivity a = Robolectric.buildActivity(TokenActivity.class).setup().get();
    assertNotNull(a.tokenInput);
  }
}
