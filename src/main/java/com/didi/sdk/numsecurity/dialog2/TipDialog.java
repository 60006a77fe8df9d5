package com.didi.sdk.numsecurity.dialog2;

/**
 * The reminder as shown to drivers and the special business: the same title, number, hint and
 * button (TipDialog.Builder is ReminderDialog.Builder).
 */
public class TipDialog extends ReminderDialog {
}
