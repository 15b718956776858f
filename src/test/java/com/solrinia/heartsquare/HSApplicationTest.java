package com.solrinia.heartsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.heartsquare.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The signed-in user is still signed in after the Application starts again; a token error ends the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class HSApplicationTest {

    @Before
    public void signIn() throws Exception {
        Screens.startServer();
        Screens.signIn("13800000090", null);
    }

    @After
    public void stopServer() throws Exception {
        Screens.stopServer();
    }

    @Test
    public void loginKeepsUserAfterRestart() throws Exception {
        String userId = UserManager.getInstance().getUserId();
        String session = BaseInfoManager.getInstance().getSessionId();
        assertNotNull(session);

        // a new process: the user comes back from the preferences and the database
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BaseInfoManager.getInstance().setSessionId(null);
        RuntimeEnvironment.getApplication().onCreate();

        UserManager userManager = UserManager.getInstance();
        assertTrue(userManager.isLoggedIn());
        assertEquals(userId, userManager.getUserId());
        assertEquals("13800000090", userManager.getUser().getMobile());
        assertEquals(session, BaseInfoManager.getInstance().getSessionId());
    }

    @Test
    public void tokenErrorEndsSession() {
        UserManager.getInstance().onTokenError();

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getUser());
        assertNull(BaseInfoManager.getInstance().getSessionId());
    }
}
