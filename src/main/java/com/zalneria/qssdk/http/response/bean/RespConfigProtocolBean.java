/*
 * Gives the URLs of the agreement and privacy pages, and says whether the register page starts
 * with the agreement ticked.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * Agreement and privacy pages; register_pact_status 1 ticks the agreement beforehand.
 */
public class RespConfigProtocolBean {

    private String pact_url;
    private String privacy_url;
    /**
     * A field absent from the reply stays 0 by Java's default, which is not the ticking value 1.
     */
    private int register_pact_status;

    public String getPact_url() {
        return pact_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public int getRegister_pact_status() {
        return register_pact_status;
    }
}
