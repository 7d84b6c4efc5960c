package com.huawei.agconnect.apms.network;

/**
 * Http response information include http code and message fields
 */
public class ResponseInfo {
    /**
     * Host name
     */
    public String name;
    /**
     * Corresponding request id
     */
    public int id;
    /**
     * Http response code
     */
    public int code;
    /**
     * Http response message
     */
    public String message;
    /**
     *  The mark for records has been reported.
     */
    public boolean reported;

    /**
     * ResponseInfo constructor with request id/hostName.
     *
     * @param name host
     * @param id request id
     */
    public ResponseInfo(String name, int id) {
        this.name = name;
        this.id = id;
        // -1 means no response code yet; checkAndMarkReported never marks a record while the code
        // is still -1.
        this.code = -1;
        this.message = "";
        this.reported = false;
    }

    /**
     * method for check if this connection has been reported and mark the record as reported.
     *
     * @return true if the record was already reported or has a response code
     */
    public boolean checkAndMarkReported(){
        if (this.reported) {
            return this.reported;
        } else if (this.code == -1) {
            // No response yet: the record stays unmarked and false is returned, so a later call
            // after the code is set can still mark it.
            return this.reported;
        } else {
            this.reported = true;
            return this.reported;
        }
    }
}
