/*
 * Plain holder of one order's binding, filled by its constructor; the fields stay public and
 * writable, with no checks on the status or the strings.
 */
package com.didi.sdk.numsecurity.api.Model;

/**
 * A binding of an order: status 0 needs the number confirmed before dialing, 1 and 2 dial at
 * once; tel is the number to dial, encodeData the server's bind string it came from.
 */
public class BindData {
    public int status;
    public String tel;
    public String encodeData;

    public BindData(int status, String tel, String encodeData) {
        this.status = status;
        this.tel = tel;
        this.encodeData = encodeData;
    }
}
