/*
 * Drives the bank card form under Robolectric against the local test backend. fill puts an
 * identity number plus a fixed name, phone and card number into the four inputs. The first test
 * shows that a malformed identity number keeps the commit button disabled and sends nothing. The
 * second shows that a well-formed one enables the button and sends the card number inside a JSON
 * param, that no card, identity or cvv2 entries are stored in the payment preferences, and that
 * the server's refusal appears in a dialog.
 */
package com.didi.sdk.pay.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.util.PayUtils;
import com.didi.sdk.pay.widget.EditTextWithTip;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The UnionPay card form checks what it can before it asks the wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPayActivityTest {
    /**
     * Only the identity number varies between tests, so the button's state depends on it alone.
     */
    private static void fill(UnionPayActivity page, String idNumber) {
        ((EditTextWithTip) page.findViewById(R.id.et_identity)).setText(idNumber);
        ((EditTextWithTip) page.findViewById(R.id.et_name)).setText("张三");
        ((EditTextWithTip) page.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditTextWithTip) page.findViewById(R.id.et_card_number)).setText("6222020200112233445");
    }

    @Test
    public void aBadIdNumberIsRefusedBeforeAnyCall() {
        BackendServer server = TestBackend.start();
        UnionPayActivity page = Robolectric.buildActivity(UnionPayActivity.class).setup().get();
        Button commit = page.findViewById(R.id.btn_commit);
        // the check digit of a valid number changed
        fill(page, "110105194912310021");
        assertFalse(commit.isEnabled());
        // Clicking a disabled button must do nothing; the null lastCall confirms no query reached
        // the server.
        commit.performClick();
        assertNull(server.lastCall("passenger/bankcard/query"));
    }

    @Test
    public void aWellFormedCardGoesToTheServerAndItsRefusalIsShown() throws Exception {
        BackendServer server = TestBackend.start();
        UnionPayActivity page = Robolectric.buildActivity(UnionPayActivity.class).setup().get();
        Button commit = page.findViewById(R.id.btn_commit);
        // The same first seventeen characters as the refused number, ending in X, which the form
        // accepts.
        fill(page, "11010519491231002X");
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The dialog appears only after the server answers, so waiting for it also guarantees the
        // query has been recorded.
        TestBackend.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EchoDialogFragment));
        JSONObject param = new JSONObject(server.lastCall("passenger/bankcard/query").param("param"));
        assertEquals("6222020200112233445", param.getString("bankcard_no"));
        SharedPreferences pay = page.getSharedPreferences(PayUtils.PREFS_NAME, 0);
        // After a submit, none of these sensitive entries may have been written to the payment
        // preferences.
        assertFalse(pay.contains("key_card_number") || pay.contains("key_identity") || pay.contains("key_cvv2"));
        EchoDialogFragment dialog = (EchoDialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EchoDialogFragment).findFirst().get();
        TextView message = dialog.getView().findViewById(R.id.echo_dialog_message);
        // The message is the text the test backend returns for this query.
        assertEquals("no bank is connected", message.getText().toString());
    }
}
