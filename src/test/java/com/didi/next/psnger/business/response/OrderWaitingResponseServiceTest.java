/*
 * Runs the waiting service against a local test backend, with the test class itself as the
 * IOrderWaitingResponse listener so each callback sets one of its fields. Setup signs in, starts
 * the push long link and waits for it to connect. It then creates the same order on the server and
 * in OrderManager, with a matching start address. The test starts the status loop, waits for the
 * timeout callback and checks the remaining state. Teardown stops the loop and the service before
 * dropping the order and the link.
 */
package com.didi.next.psnger.business.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.response.impl.WaitForResponsePoller;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponse;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.sdk.push.DPushHelper;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.TPushHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wait for a driver's answer as the waiting screen's controller runs it: the status loop asks the
 * server over the long link, and the pushed order status says when the wait timed out.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderWaitingResponseServiceTest implements IOrderWaitingResponse {
    private static final String PHONE = "13800002222";

    private BackendServer server;
    private Orders.Order stored;
    private OrderWaitingResponseService service;
    private boolean answered;
    private boolean timedOut;
    private int queries;

    @Before
    public void orderAndLink() throws Exception {
        server = TestBackend.start();
        Shell.signIn(PHONE);
        Context context = RuntimeEnvironment.getApplication();
        DPushHelper.getInstance().initPush(context);
        // Blocks until the push link is connected, since the status loop asks the server over it.
        TestBackend.waitFor(TPushHelper::isConnected);

        stored = server.orders.create();
        stored.phone = PHONE;
        stored.fromLat = 39.9087;
        stored.fromLng = 116.3975;
        Address start = new Address();
        start.setLat(stored.fromLat);
        start.setLng(stored.fromLng);
        // The local start address copies the stored order's coordinates, so client and server
        // agree on the start point.
        HomeData.getInstance().setStartAddress(start);
        Order order = new Order();
        order.oid = stored.oid;
        order.status = Orders.WAITING;
        OrderManager.setOrder(order);
    }

    /** Starts the wait as the waiting screen's controller does. */
    private void startWaiting() {
        service = new OrderWaitingResponseService(RuntimeEnvironment.getApplication(), this);
        // 86400 * 1000 is 86,400,000 ms, one day, far longer than the test runs.
        service.startOrderStatusLoop(86400 * 1000, 8000, 0);
    }

    @After
    public void stop() {
        // service stays null if a test ends before startWaiting, so only a started service is
        // stopped.
        if (service != null) {
            service.stopOrderStatusLoop();
            service.finishService();
        }
        OrderManager.recycleOrder();
        // Stops and destroys the push connection so the next test's setup connects afresh.
        TPushConnImp.getInstance().stopConnChannel();
        TPushConnImp.getInstance().distoryNow();
    }

    @Test
    public void anOrderNoDriverTookInTimeTimesOut() {
        // Moves the stored creation time back by 301 before the wait starts, so the backend
        // already sees the order as waited out.
        stored.createTime -= 301;
        startWaiting();
        TestBackend.waitFor(() -> timedOut);

        assertFalse(answered);
        // After the timeout the poller must have stopped, with no answer and no change to the
        // local order's status.
        assertFalse(WaitForResponsePoller.getInstance().checkPollerRunning());
        assertEquals(Orders.WAITING, OrderManager.getOrder(Order.class).status);
        // onQueryOrderDetail ran exactly once, and its own assertion checked that it got the
        // stored oid.
        assertEquals(1, queries);
    }

    @Override
    public void getPushOrderStatus(NextOrderState pushOrderStatus) {
    }

    @Override
    public void onNotifyUpdateUI(int time, String minText) {
    }

    @Override
    public void onQueryOrderDetail(String orderId) {
        assertEquals(stored.oid, orderId);
        queries++;
    }

    @Override
    public void onReceiveOrderAnswered() {
        answered = true;
    }

    @Override
    public void onReceiveOrderTimeouted() {
        timedOut = true;
    }

    @Override
    public void onReceiveCommonPushMessage(ScarCommonPushMsg commonPushMsg) {
    }
}
