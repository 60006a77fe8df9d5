package com.didi.one.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in (passport client): one reason the passport gives for refusing to cancel an account.
 */
public class UserWithdrawContent implements Parcelable {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_WARNING = 1;

    private final int type;
    private final String title;
    private final String condition;

    public UserWithdrawContent(int type, String title, String condition) {
        this.type = type;
        this.title = title;
        this.condition = condition;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCondition() {
        return condition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(condition);
    }
}
