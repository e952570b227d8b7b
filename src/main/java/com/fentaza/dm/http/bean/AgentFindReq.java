/*
 * Request body of a shared HttpHead and a data part holding one id under the key b_thirdId, the
 * field name as sent.
 */
package com.fentaza.dm.http.bean;

/**
 * Looks up the agent of an account.
 */
public class AgentFindReq {
    private HttpHead head;
    private Data data;

    public void setHead(HttpHead head) {
        this.head = head;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String b_thirdId;

        public void setB_thirdId(String b_thirdId) {
            this.b_thirdId = b_thirdId;
        }
    }
}
