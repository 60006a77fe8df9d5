package com.didi.echo.bussiness.travelend.view;

import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;

/**
 * 行程详情界面
 */
public interface TravelEndInfoView {
	/** 
	 * 显示订单
	 * @param order
	 */
	public void showOrderInfo(Order order);

	 /**
     * 显示费用明细
     */
    void showScarFee(ScarFeeDetailResult scarFeeDetailResult);
	    
	/** 
	 * 显示错误
	 * @param msg
	 */
	public void showError(String msg);
}
