package com.fentaza.dm.http.bean;

/**
 * Approval of the real account info: "0" none, "1" refused, "2" checking, "3" approved.
 */
public class ApprovalStatus {
    /**
     * A string: compare it with "3", not with the number 3.
     */
    private String infoApprovalStatus;

    public String getInfoApprovalStatus() {
        return infoApprovalStatus;
    }
}
