/*
 * Plain holder of an account id and a policy key with getters only; unlike the other models, it is
 * not Serializable.
 */
package com.mivonia.consumerJapanese.ui.video.model;

public class VideokeyResponse {

    private String accountId;
    private String policyKey;

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }
}
