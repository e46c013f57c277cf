/*
 * Holds a status code, message and payload, all fixed at construction. The ok factories stamp
 * HTTP_OK's code and use HTTP_OK's own message unless one is given. The error factories stamp
 * EXECUTE_FAIL's code and leave the payload null unless one is passed.
 */
package response;

/**
 * The wrapper every AdbUtil result comes back in. Success carries HTTP_OK's code, failure
 * EXECUTE_FAIL's; callers tell them apart by the code.
 */
public class MyResponseContent<T> {
    private int code;
    private String msg;
    private T data;

    public MyResponseContent(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> MyResponseContent<T> ok(T data) {
        return ok(data, ResultStatusCode.HTTP_OK.getMsg());
    }

    public static <T> MyResponseContent<T> ok(T data, String msg) {
        return new MyResponseContent<>(ResultStatusCode.HTTP_OK.getCode(), msg, data);
    }

    public static <T> MyResponseContent<T> error(String msg) {
        return error(null, msg);
    }

    /**
     * Lets a failure still hand back data alongside its message.
     */
    public static <T> MyResponseContent<T> error(T data, String msg) {
        return new MyResponseContent<>(ResultStatusCode.EXECUTE_FAIL.getCode(), msg, data);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
