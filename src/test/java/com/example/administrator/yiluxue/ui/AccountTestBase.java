/*
 * Helpers that log in, open the account screen from home and wait for its balance, and from there
 * open the pay-for-another list with its requests loaded.
 */
package com.example.administrator.yiluxue.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.AppTest;
import com.example.administrator.yiluxue.R;

import org.robolectric.RuntimeEnvironment;

/** The account screens from the start. */
abstract class AccountTestBase extends AppTest {

    /**
     * Thin wrappers so subclasses can call the shared click helpers by short names.
     */
    static void tap(Activity activity, int id) throws Exception {
        click(activity, id);
    }

    static void tapRow(ListView list, int position) throws Exception {
        clickItem(list, position);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The account screen, its balance shown, with no started screen left unfollowed. */
    static MyAccountActivity account() throws Exception {
        tap(startLoggedIn(), R.id.home_account);
        MyAccountActivity account = follow(MyAccountActivity.class);
        // 500.00 is seed user 1's balance as the stub server returns it, so this waits until the
        // account request has answered.
        waitFor("balance", () -> text(account, R.id.tv_account).equals("500.00"));
        // Drains any other screens started meanwhile, so the caller's next follow sees only new
        // ones.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return account;
    }

    /** The pay-for-another requests, loaded. */
    static ListView daifuList() throws Exception {
        tap(account(), R.id.tv_daifu);
        ListView list = (ListView) follow(DaiFuActivity.class).findViewById(R.id.my_listview);
        // Waits until the list has an adapter, taken as the sign that the requests have loaded.
        waitFor("requests", () -> list.getAdapter() != null);
        return list;
    }
}
