package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.yiluxue.AppTest;

import org.junit.Test;

public class LogInActivityTest extends AppTest {

    @Test
    public void savedCredentialsLogInAtStart() throws Exception {
        HomeActivity home = startLoggedIn();
        assertEquals("1", PrefsHelper.get("uid", ""));
        assertEquals("张三", PrefsHelper.get("userName", ""));
        assertTrue(PrefsHelper.get("loginStr", "").contains("\"s_idnumber\":\"110101199003070011\""));
        assertEquals("登录成功！", toast());
    }
}
