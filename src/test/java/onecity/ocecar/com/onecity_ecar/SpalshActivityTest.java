package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import onecity.ocecar.com.onecity_ecar.view.activity.GuideActivity;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
    }

    @Test
    public void firstStartOpensTheGuide() {
        assertEquals(SpalshActivity.class, AppHost.launch().getClass());
        assertEquals(GuideActivity.class, AppHost.next(10000).getClass());
    }

    @Test
    public void savedLoginOpensTheMainMap() {
        AppHost.register("13800000001", "abc123");
        AppHost.verify("13800000001");
        AppHost.bindTrackCard("13800000001", "D1310100001A", "车一", 39.91, 116.40);
        AppHost.startLoggedIn("13800000001", "abc123");
    }
}
