package com.didi.echo.bussiness.travelend.view;

import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.travelend.model.EvaluateTag;

import java.util.List;
import java.util.Map;

/**
 * 行程结束界面
 */
public interface TravelEndView {

    /**
     * 显示订单头块
     * @param orderId
     * @param order
     */
    public void showOrder(int orderId, Order order);

    /**
     * 显示评价成功的提示
     * @param orderId
     * @param content
     */
    void showTip(int orderId, String content, String productName);

    /**
     * 显示好评标签
     * @param goodToBeSelected
     */
    void showGoodTags(Map<Integer, List<EvaluateTag>> goodToBeSelected, List<String> serverTag);

    /**
     * 显示差评标签
     * @param badToBeSelected
     */
    void showBadTags(Map<Integer, List<EvaluateTag>> badToBeSelected, List<String> serverTag);

    /**
     * 完成结束
     */
    void dismiss();
}
