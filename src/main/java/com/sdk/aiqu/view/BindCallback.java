/*
 * Receives the name and ID number entered in IdentifyDialog on confirm.
 */
package com.sdk.aiqu.view;

public interface BindCallback
{
    public void doBind(String name,String idNumber);
}
