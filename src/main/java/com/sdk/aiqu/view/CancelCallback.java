/*
 * Single-method hook that NoticeDialogFragment stores through setCallback.
 */
package com.sdk.aiqu.view;

public interface CancelCallback
{
    public void doCancel();
}
