/*
 * Carries data shared while placing an order: the transport time, enterprise payment settings, and
 * the start and end addresses. The setters store Address references as given, so later changes to
 * those objects show through. HomeData extends this class as a process-wide singleton.
 */
package com.didi.next.psnger.model;

import java.io.Serializable;

public class CommonData implements Serializable
{

    /**
     * Each constant carries a fixed int returned by value(). The values run 1 to 6 in declaration
     * order, so each equals ordinal() + 1.
     */
    public enum DataType
    {
        TIME(1),
        START(2),
        END(3),
        TIP(4),
        ESPAY(5),
        PASSENGER(6);

        int value;

        DataType(int value)

        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }


    /**
     * 下单的时间
     */
    private long mTransportTime;


    /**
     * Starts at 0 until set. It is kept separately from the string form in
     * mEnterprisePayTypeSubmit, and no method here keeps the two in step.
     */
    private int mEnterprisePayType = 0; // 企业支付类型

    private String mEnterprisePayTypeSubmit = "";// 提交用的企业支付方式

    /**
     * 起点和终点地址
     */
    private Address mStartAddress;
    private Address mEndAddress;

    public Address getStartAddress() {
        return mStartAddress;
    }

    public void setStartAddress(Address startAddress) {
        this.mStartAddress = startAddress;
    }

    public Address getEndAddress() {
        return mEndAddress;
    }

    public void setEndAddress(Address endAddress) {
        this.mEndAddress = endAddress;
    }

    public long getTransportTime() {
        return mTransportTime;
    }

    public void setTransportTime(long mTransportTime) {
        this.mTransportTime = mTransportTime;
    }

    public int getEnterprisePayType() {
        return mEnterprisePayType;
    }

    public void setEnterprisePayType(int enterprisePayType) {
        this.mEnterprisePayType = enterprisePayType;
    }

    public String getEnterprisePayTypeSubmit() {
        return mEnterprisePayTypeSubmit;
    }

    public void setEnterprisePayTypeSubmit(String mEnterprisePayTypeSubmit) {
        this.mEnterprisePayTypeSubmit = mEnterprisePayTypeSubmit;
    }
}
