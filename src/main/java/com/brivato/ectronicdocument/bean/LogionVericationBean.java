/*
 * Reply to a code login, filled by Gson. Field names match the JSON keys, including the
 * capitalised Qrcode.
 */
package com.brivato.ectronicdocument.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 验证码登录返回的数据，rows 是账户绑定的二维码
 */
public class LogionVericationBean {
    private boolean success;
    private String errorMsg;
    private List<RowsBean> rows;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Serializable so a list of rows can travel in an Intent extra and be stored by SpUtil.
     */
    public static class RowsBean implements Serializable {
        private String Qrcode;

        public String getQrcode() {
            return Qrcode;
        }
    }
}
