/*
 * Checks that the current user set on AMTApplication is written to storage and read back when a
 * new application instance starts. restart imitates that by attaching a new AMTApplication to the
 * running one's base context and calling onCreate.
 */
package com.brarolia.ttcj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import com.brarolia.ttcj.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AMTApplicationTest {

    /** A new application on the same storage, as the system makes after a restart. */
    private static void restart() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        AMTApplication app = new AMTApplication();
        // attachBaseContext is protected on ContextWrapper, so it is reached by reflection. It
        // runs before onCreate, in the same order the system uses.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, base);
        app.onCreate();
    }

    @Test
    public void signedInUserSurvivesARestartAndSignOutToo() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("1024");
        user.setNickName("小王");
        user.setHeadImg("http://127.0.0.1/head.png");
        AMTApplication.setCurrentUser(user);

        restart();
        UserInfo kept = AMTApplication.getCurrentUser();
        // A different object carrying the same fields shows that the user was read back, not
        // handed over as the same instance.
        assertNotSame(user, kept);
        assertEquals("1024", kept.getUserId());
        assertEquals("小王", kept.getNickName());
        assertEquals("http://127.0.0.1/head.png", kept.getHeadImg());

        // Clearing the user must persist as well: after the next restart, no user is read back.
        AMTApplication.setCurrentUser(null);
        restart();
        assertNull(AMTApplication.getCurrentUser());
    }
}
