package com.bravevel.base.okhttp;

/**
 * A failed request as the client reports it: code and description come from the server's
 * {"error": {"code", "description"}} body, or from the HTTP status when the body has none. A
 * transport failure has an empty code.
 */
public class HttpException extends Exception {

    private String code;
    private String description;

    public HttpException() {
        super();
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getMessage() {
        return code + ":" + description;
    }
}
