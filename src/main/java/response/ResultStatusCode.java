/*
 * Fixed catalogue of operation outcomes, each pairing a numeric code with a message that callers
 * read through getCode and getMsg.
 */
package response;

public enum ResultStatusCode {

    AUTH_NOT_FOUND(401, "no authorization info！"),

    /**
     * Every failure constant on these lines shares code -1, and every success constant below
     * shares 16200, so only the constant or its message tells which operation it reports.
     */
    QUERY_FAIL(-1, "查询失败！"), ADD_FAIL(-1, "新增失败！"), INSERT_FAIL(-1, "插入失败！"),
    MODIFY_FAIL(-1, "修改失败！"), DELETE_FAIL(-1, "删除失败！"), MOVE_FAIL(-1, "移动失败！"),
    COPY_FAIL(-1, "复制失败！"), ASSIGN_FAIL(-1, "指派失败！"), UPLOAD_FAIL(-1, "上传失败！"),
    EXPORT_FAIL(-1, "导出失败！"), EXECUTE_FAIL(-1, "执行失败！"),

    SEND_FAIL(-1, "发送失败！"),

    HTTP_OK(16200, "成功返回消息！"),
    QUERY_OK(16200, "查询成功！"), ADD_OK(16200, "新增成功！"), INSERT_OK(16200, "插入成功！"),
    DELETE_OK(16200, "删除成功！"), MODIFY_OK(16200, "修改成功！"), MOVE_OK(16200, "移动成功！"),
    COPY_OK(16200, "复制成功！"), ASSIGN_OK(16200, "指派成功！"), UPLOAD_OK(16200, "上传成功！"),
    EXPORT_OK(16200, "导出成功！"), EXECUTE_OK(16200, "执行成功！"), CLEAN_OK(16200, "清空回收站成功！"),

    SEND_OK(16200, "发送成功！"),

    HTTP_ERROR_400(16400, "客户端找不到服务"), HTTP_ERROR_405(16405, "拦截异常"),
    HTTP_ERROR_500(16500, "服务器运行异常");

    private int code;
    private String msg;

    ResultStatusCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
