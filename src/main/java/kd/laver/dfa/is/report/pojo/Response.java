/*
 * Generic envelope for a reply from the external report service: a status code, a message and a
 * payload of type T.
 */
package kd.laver.dfa.is.report.pojo;

import java.io.Serializable;

/**
 * 外部报表服务的返回：code "0" 成功，"49600" 且 message 含 "no data" 为无数据
 */
public class Response<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
