/*
 * Holds a passenger order's live state: status, driver, driver position, queue info and label or
 * tips display data. It is built either from a JSON response through parse or from a
 * PassengerOrderStatusReq protobuf push through parseByte. Both paths can decode the nested
 * get_line_msg JSON string into getline, push_msg and msg. Both keep a LineupInfo only when its
 * alarm or wait text is non-empty. ext_info JSON reaches the label, tips, verifyDriver and queue
 * fields through setExt_info, which parseByte calls after filling the basic fields. copy pulls
 * another instance's core state into this one and shares its driver, position and queue objects.
 */
package com.didi.next.psnger.business.onservice.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.next.psnger.net.push.PushParse;
import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.DriverInfo;
import com.didi.next.psnger.net.push.protobuffer.DriverPos;
import com.didi.next.psnger.net.push.protobuffer.PassengerOrderStatusReq;
import com.didi.sdk.push.http.BaseObject;
import com.squareup.wire.Wire;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NextOrderState extends BaseObject implements PushParse<NextOrderState> {
	public static final int FLIER_UP_GRADE = 1;
	public static final int TAXI_UP_GRADE = 2;

	public int status;
	
	public boolean isArrieved;
	
	/**超时标志位，非0表示超时*/
	public boolean isTimeout;

    public boolean isPush;

    public int consultStatus;

    public int driverCount;
    
    public CarDriver driver;
	
	public CarPosition position;
	
	public int subStatus;
	public int pkDriverNums;
	public int pkWaitTime;
	public String pkMsg;
    
	/**
	 * Defaults to 1; parse changes it only when switch_is_open is present and parseByte never sets
	 * it, so data without that key leaves 1.
	 */
	public int switchOpen = 1;
	
	public String get_line_msg;
	private String ext_info;

	public int labelType;
	public String labelTitle;
	public String labelLink;

	public String tipsTitle;
	public String tipsSubTitle;
	public String tipsSubTitle2;
	public String tipsBtnTitle;
	public String tipsAdSrc;

	/**
	 * Set only by setExt_info, and true only when verify_driver equals 1.
	 */
	public boolean verifyDriver = false;

    public String oid;

    public String push_msg;
    public String msg;
    /**
     * getline, push_msg and msg come from decoding get_line_msg as JSON; they stay at their
     * previous values when that string is empty or malformed.
     */
    public int getline;

	/**
	 * Non-null only when at least one of alarmText or waitText is non-empty, a rule that both
	 * parse and setExt_info enforce.
	 */
	public LineupInfo lineupInfo;


	@Override
	public void parse(JSONObject response) {
		// Integer flags become booleans by testing for non-zero, so a time_out of 2 gives true.
		this.isTimeout = response.optInt("time_out") != 0;
		this.isPush = response.optInt("is_push") != 0;
		this.isArrieved = response.optInt("isArrivedLimited") != 0;
		this.consultStatus = response.optInt("consult_status");
		this.driverCount = response.optInt("driverNum");
		this.status = response.optInt("status");
		if(status <= 0){
			status = response.optInt("status");
		}
		
		// driver and position are replaced only when their keys are present; otherwise the current
		// objects stay in place.
		if (response.has("driver_info")) {
			JSONObject driverJson = response.optJSONObject("driver_info");
			this.driver = new CarDriver();
			this.driver.parse(driverJson);
		}

		if (response.has("driver_pos")) {
			JSONObject posJson = response.optJSONObject("driver_pos");
			this.position = new CarPosition();
			this.position.parse(posJson);
		}

		if (response.has("switch_is_open")) {
			switchOpen = response.optInt("switch_is_open");
		}
		
		// optString gives "" when the key is absent, so the isEmpty check further down then skips
		// decoding.
		get_line_msg = response.optString("get_line_msg");
		if(response.has("lineupInfo")){
			JSONObject json = response.optJSONObject("lineupInfo");
			// A lineupInfo key that is not a JSON object ends parsing here, so get_line_msg below
			// is never decoded and getline, push_msg and msg keep their earlier values.
			if(json == null){
				return;
			}
			LineupInfo lineupInfo = new LineupInfo();
			lineupInfo.parse(json);
			// Queue info with neither alarm nor wait text is discarded, and this return also skips
			// the get_line_msg decode that follows.
			if(TextUtils.isEmpty(lineupInfo.alarmText) && TextUtils.isEmpty(lineupInfo.waitText)){
				return;
			}else{
				this.lineupInfo = lineupInfo;
			}
		}
		if(!TextUtils.isEmpty(get_line_msg)){
			// Any failure while parsing get_line_msg is swallowed, leaving fields that were set
			// before the failure in place.
			try {
				JSONObject json = new JSONObject(get_line_msg);
				getline = json.optInt("getline");
				push_msg = json.optString("push_msg");
				msg = json.optString("msg");
			} catch (Throwable e) {}
		}
	}
	/**
	 * Decodes ext_info JSON into the label, tips, verifyDriver and lineupInfo fields; a null or
	 * empty string changes nothing.
	 */
	public void setExt_info(String extInfo){
		if(TextUtils.isEmpty(extInfo)){

		} else {
			try {
				JSONObject json = new JSONObject(extInfo);
				labelType =json.optInt("labelType");
				labelTitle =json.optString("labelTitle");

				// A labelType of 1 carries only a link and 2 carries the tips fields; any other
				// value sets just labelType and labelTitle.
				if(labelType == 1){
					labelLink = json.optString("labelLink");
				}

				if(labelType == 2){
					tipsAdSrc = json.optString("tipsAdSrc");
					tipsTitle = json.optString("tipsTitle");
					tipsSubTitle = json.optString("tipsSubTitle");
					tipsSubTitle2 = json.optString("tipsSubTitle2");
					tipsBtnTitle = json.optString("tipsBtnTitle");
				}
				verifyDriver = json.optInt("verify_driver") == 1;
				// Unlike parse, an existing lineupInfo is replaced whenever this object is present
				// and becomes null when it lacks both texts; when the object is absent the
				// previous value is kept.
				JSONObject lineupObj = json.optJSONObject("lineupInfo");
				if(lineupObj!= null){
					this.lineupInfo = new LineupInfo();
					this.lineupInfo.parse(lineupObj);
					if(TextUtils.isEmpty(lineupInfo.alarmText) && TextUtils.isEmpty(lineupInfo.waitText)){
						this.lineupInfo = null;
					}}


			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * True for any non-zero labelType, not only for 1 or 2.
	 */
	public boolean isUpGroud(){
		return labelType != 0;
	}

	/**
	 * Copies core state field by field. driver, position and lineupInfo are shared references
	 * rather than duplicates. The label, tips, verifyDriver, oid and ext_info fields are not
	 * copied.
	 */
	public void copy(NextOrderState orderState){
		this.getline = orderState.getline;
		this.push_msg = orderState.push_msg;
		this.msg = orderState.msg;

		this.status = orderState.status;
		this.isArrieved = orderState.isArrieved;
		this.isTimeout = orderState.isTimeout;
		this.isPush = orderState.isPush;
		this.driverCount = orderState.driverCount;
		this.driver = orderState.driver;
		this.position = orderState.position;
		this.consultStatus = orderState.consultStatus;
		this.subStatus = orderState.subStatus;
		this.pkDriverNums = orderState.pkDriverNums;
		this.pkWaitTime = orderState.pkWaitTime;
		this.pkMsg = orderState.pkMsg;
		this.switchOpen = orderState.switchOpen;
		this.get_line_msg = orderState.get_line_msg;
		this.lineupInfo = orderState.lineupInfo;
		// get_line_msg is decoded again after the copy, so when it is non-empty its getline,
		// push_msg and msg override the values copied above; when it is empty the copied values
		// stay.
		if(!TextUtils.isEmpty(get_line_msg)){
			try {
				JSONObject json = new JSONObject(get_line_msg);
				this.getline = json.optInt("getline");
				this.push_msg = json.optString("push_msg");
				this.msg = json.optString("msg");
			} catch (Throwable e) {}
		}
	}

	@Override
	public String toString() {
		return "NextOrderState{" +
				"status=" + status +
				", isArrieved=" + isArrieved +
				", isTimeout=" + isTimeout +
				", isPush=" + isPush +
				", driverCount=" + driverCount +
				", driver=" + driver +
				", position=" + position +
				", consultStatus=" + consultStatus +
				", subStatus=" + subStatus +
				", pkDriverNums=" + pkDriverNums +
				", pkWaitTime=" + pkWaitTime +
				", pkMsg='" + pkMsg + '\'' +
				", switchOpen=" + switchOpen +
				", get_line_msg='" + get_line_msg + '\'' +
				", ext_info='" + ext_info + '\'' +
				", oid='" + oid + '\'' +
				", labelType=" + labelType +
				", labelTitle='" + labelTitle + '\'' +
				", labelLink='" + labelLink + '\'' +
				", tipsTitle='" + tipsTitle + '\'' +
				", tipsSubTitle='" + tipsSubTitle + '\'' +
				", tipsSubTitle2='" + tipsSubTitle2 + '\'' +
				", tipsBtnTitle='" + tipsBtnTitle + '\'' +
				", tipsAdSrc='" + tipsAdSrc + '\'' +
				", verifyDriver=" + verifyDriver +
				", push_msg='" + push_msg + '\'' +
				", msg='" + msg + '\'' +
				", getline=" + getline +
				", lineupInfo=" + lineupInfo +
				'}';
	}

	@Nullable
	@Override
	public NextOrderState parseByte(byte[] bytes) {
		PassengerOrderStatusReq resProto = null;
		// Only IOException is caught, and it yields null; any other exception propagates to the
		// caller.
		try {
			resProto = new Wire().parseFrom(bytes, PassengerOrderStatusReq.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		NextOrderState nextCarOrderState = null;
		String oid=null;
		if (resProto != null) {
			oid = Wire.get(resProto.oid, "");
			// Each scalar falls back to the message's DEFAULT constant when absent. driver_num
			// feeds driverCount, time_out feeds isTimeout, is_arrived feeds isArrieved,
			// strive_order_driver_num feeds pkDriverNums, count_down_time feeds pkWaitTime and
			// push_passenger_msg feeds pkMsg.
			int status = Wire.get(resProto.status, PassengerOrderStatusReq.DEFAULT_STATUS).intValue();
			int startime = Wire.get(resProto.driver_num, PassengerOrderStatusReq.DEFAULT_DRIVER_NUM).intValue();
			int datasource = Wire.get(resProto.time_out, PassengerOrderStatusReq.DEFAULT_TIME_OUT).intValue();
			int destPayMoney = Wire.get(resProto.is_arrived, PassengerOrderStatusReq.DEFAULT_IS_ARRIVED).intValue();
			int arriveTime = Wire.get(resProto.consult_status, PassengerOrderStatusReq.DEFAULT_CONSULT_STATUS).intValue();
			int preCommitMoney = Wire.get(resProto.sub_status, PassengerOrderStatusReq.DEFAULT_SUB_STATUS).intValue();
			int closePriceRange = Wire.get(resProto.strive_order_driver_num, PassengerOrderStatusReq.DEFAULT_STRIVE_ORDER_DRIVER_NUM).intValue();
			int style = Wire.get(resProto.count_down_time, PassengerOrderStatusReq.DEFAULT_COUNT_DOWN_TIME).intValue();
			String status_msg = Wire.get(resProto.push_passenger_msg, "");
			String is_our_driver = Wire.get(resProto.get_line_msg, "");
			String driver_info = Wire.get(resProto.ext_info, "");
			DriverInfo driverInfo = Wire.get(resProto.driver_info, null);
			DriverPos driverPos = Wire.get(resProto.driver_pos, null);
			// The push never sets isPush or switchOpen, so they stay false and 1.
			nextCarOrderState = new NextOrderState();
			nextCarOrderState.status = status;
			nextCarOrderState.driverCount=startime;
			nextCarOrderState.isTimeout = datasource != 0;
			nextCarOrderState.isArrieved = destPayMoney != 0;
			nextCarOrderState.consultStatus = arriveTime;
			nextCarOrderState.subStatus = preCommitMoney;
			nextCarOrderState.pkDriverNums = closePriceRange;
			nextCarOrderState.pkWaitTime = style;
			nextCarOrderState.pkMsg = status_msg;
			nextCarOrderState.get_line_msg = is_our_driver;
			if(!TextUtils.isEmpty(is_our_driver)){
				try {
					JSONObject json = new JSONObject(is_our_driver);
					nextCarOrderState.getline = json.optInt("getline");
					nextCarOrderState.push_msg = json.optString("push_msg");
					nextCarOrderState.msg = json.optString("msg");
				} catch (Throwable e) {}
			}
			// Runs after the basic fields, so on this path ext_info supplies the label, tips and
			// verifyDriver values and is the only source of lineupInfo.
			nextCarOrderState.setExt_info(driver_info);

			if (driverPos != null) {
				CarPosition carPosition = new CarPosition();
				carPosition.arrivedTime = Wire.get(driverPos.arrived_time, DriverPos.DEFAULT_ARRIVED_TIME).intValue();
				// Numeric distance and coordinates are turned into text with String.valueOf to
				// fill CarPosition's string fields.
				carPosition.distance = String.valueOf(Wire.get(driverPos.distance, DriverPos.DEFAULT_DISTANCE));
				carPosition.distanceEnabled = Wire.get(driverPos.distance_enabled, DriverPos.DEFAULT_DISTANCE_ENABLED).intValue();
				Coordinate coordinate = Wire.get(driverPos.pos, null);
				if (coordinate != null) {
					// lat comes from the y coordinate and lng from x; a missing pos leaves both
					// unset while the position is still attached.
					carPosition.lat = String.valueOf(Wire.get(coordinate.y, Coordinate.DEFAULT_Y));
					carPosition.lng = String.valueOf(Wire.get(coordinate.x, Coordinate.DEFAULT_X));
				}
				nextCarOrderState.position = carPosition;
			}

			if(driverInfo!=null){
				CarDriver driver=new CarDriver();
				driver.carType=Wire.get(driverInfo.car_type,"");
				driver.card=Wire.get(driverInfo.driver_card, "");
				driver.company=Wire.get(driverInfo.driver_company,"");
				// driver_id, or its default, is stored as text in did.
				driver.did=String.valueOf(Wire.get(driverInfo.driver_id, DriverInfo.DEFAULT_DRIVER_ID));
				driver.goodOrderCount=Wire.get(driverInfo.cnt_positive,DriverInfo.DEFAULT_CNT_POSITIVE).intValue();
				driver.level=Wire.get(driverInfo.level_new,DriverInfo.DEFAULT_LEVEL_NEW).floatValue();
				driver.name=Wire.get(driverInfo.driver_name,"");
				driver.orderCount=Wire.get(driverInfo.cnt_order,DriverInfo.DEFAULT_CNT_ORDER).intValue();
				driver.phone=Wire.get(driverInfo.driver_phone,"");
				driver.avatarUrl=Wire.get(driverInfo.driver_headPic,"");
				driver.protectStatus=Wire.get(driverInfo.is_protect,DriverInfo.DEFAULT_IS_PROTECT).intValue();
				// timeout is true only when is_timeout equals 1, so a value of 2 gives false.
				driver.timeout= Wire.get(driverInfo.is_timeout,DriverInfo.DEFAULT_IS_TIMEOUT).intValue() == 1;
				nextCarOrderState.driver=driver;
			}
		}
		nextCarOrderState.oid=oid;

		return nextCarOrderState;
	}
}
