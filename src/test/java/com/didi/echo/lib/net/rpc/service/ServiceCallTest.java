/*
 * Two tests call the app's service layer against the test backend and record each reply in a field
 * from a ResponseListener callback. waitFor polls until the callback has set its field, and the
 * assertions run after that. The first test checks a success parsed into BusinessConfig, and that
 * the request was signed. The second checks a failure carried on the order model.
 */
package com.didi.echo.lib.net.rpc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.net.rpc.business.BaseCarHttpRequest;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call of the app's service layer goes through the RPC stand-in to the backend replacement, and
 * the reply reaches the listener: parsed into its model, or as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {
    private BusinessConfig config;
    private Order failed;
    private Order finished;

    @Test
    public void businessConfigIsAnsweredAndParsed() {
        BackendServer server = TestBackend.start();
        HashMap<String, Object> params = new HashMap<>();
        // City 4 is sent, and the parsed reply echoes it in cityId.
        params.put("city_id", 4);
        ConfigRPCService.getInstance(RuntimeEnvironment.getApplication()).getBusinessConfig(params,
                new ResponseListener<BusinessConfig>() {
                    @Override
                    public void onSuccess(BusinessConfig result) {
                        config = result;
                    }
                });
        TestBackend.waitFor(() -> config != null);
        assertEquals(4, config.cityId);
        assertEquals(281, config.businessInfoList.get(0).businessId);
        assertEquals(328, config.businessInfoList.get(1).businessId);
        // lastCall returns the recorded request to one/conf. A sig parameter shows that the
        // request was signed on its way out.
        assertNotNull(server.lastCall("one/conf").params.get("sig"));
    }

    @Test
    public void anErrorAnswerReachesOnFail() {
        // No one is signed in, so the backend answers createOrder with error 101.
        TestBackend.start();
        BaseCarHttpRequest.getInstance(RuntimeEnvironment.getApplication()).createOrder(new HashMap<String, Object>(),
                new ResponseListener<Order>() {
                    @Override
                    public void onFail(Order order) {
                        failed = order;
                    }

                    @Override
                    public void onFinish(Order order) {
                        finished = order;
                    }
                }, new Order());
        // The wait is on onFinish, and failed is read right after, so the test relies on onFail
        // having run by the time onFinish runs.
        TestBackend.waitFor(() -> finished != null);
        assertFalse(failed.isAvailable());
        assertEquals(101, failed.getErrorCode());
        assertEquals("not signed in", failed.getErrorMsg());
    }
}
