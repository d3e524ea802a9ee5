package com.lannedor.myprayer.dialogs;

/**
 * The athan dialog opened from the alarm settings' test.
 */
public class AdhanAlertTestDialogActivity extends AdhanAlertDialogActivity {
}
