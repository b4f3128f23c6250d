/*
 * One page of boards as returned by the server, filled by Gson, with field names matching the JSON
 * keys as written.
 */
package com.brivato.ectronicdocument.bean.xlist;

import java.util.List;

/**
 * 电子班牌分页列表返回的数据
 */
public class ElectroniclistingBean {
    /**
     * Unlike the boolean in the other reply beans, success here is kept as text.
     */
    private String success;
    private String errorMsg;
    private List<RowsBean> rows;

    public String getSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Each row pairs a board id and display name with a Qrcode; the adapter shows the name and the
     * id identifies the board.
     */
    public static class RowsBean {
        private String BoardID;
        private String BoardName;
        private String Customer_App_Qrcode;

        public String getBoardID() {
            return BoardID;
        }

        public String getBoardName() {
            return BoardName;
        }

        public String getCustomer_App_Qrcode() {
            return Customer_App_Qrcode;
        }
    }
}
