package com.huawei.agconnect.apms.network;

/**
 * the class define a http request record object
 */
public class RequestRecord {

    public String host;
    public int id;
    public int statusCode;
    public int resultCode;
    public int errorCode;
    public String method;
    public String path;
    public String protocol;
    public String userAgent;
    public boolean hasResult;
    public boolean reported;

    /**
     * construct function to construct a http request record object
     *
     * @param host http host name
     * @param id request id
     */
    public RequestRecord(String host, int id) {
        this.host = host;
        this.id = id;
        // Each code starts at -1, meaning not yet set.
        statusCode = -1;
        resultCode = -1;
        errorCode = -1;
        method = "";
        path = "";
        protocol = "";
        userAgent = "";
        hasResult = false;
        reported = false;
    }

    /**
     *  method for marking whether the result code has been set
     */
    public void updateHasResult(){
        // hasResult is recomputed on every call, so setting resultCode back to -1 and calling this
        // clears it again.
        if (resultCode == -1) {
            hasResult = false;
            return;
        }
        hasResult = true;
    }
}
