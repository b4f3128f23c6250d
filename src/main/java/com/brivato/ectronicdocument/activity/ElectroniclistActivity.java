/*
 * Shows a paged, pull-to-refresh list of electronic class board entries fetched for a QR code
 * taken from the bound-account list. That list comes from intent extras and is cached with SpUtil,
 * or is read back from the cache when there are no extras. getHttpData sends a page request built
 * from the shared index and pageSize, and the reply arrives in the ELhandle Handler, which
 * replaces the rows on page 1 or appends them on later pages. Tapping a row opens ShowPDFActivity,
 * the settings button passes the bound list on, and Back either finishes or offers to leave the
 * app, depending on tag.
 */
package com.brivato.ectronicdocument.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appdsn.pullrefreshlayout.PullRefreshLayout;
import com.brivato.ectronicdocument.R;
import com.brivato.ectronicdocument.activity.setting.SetttingActivity;
import com.brivato.ectronicdocument.adpter.ElectroniclistingAdapter;
import com.brivato.ectronicdocument.bean.LogionVericationBean;
import com.brivato.ectronicdocument.bean.xlist.ElectroniclistingBean;
import com.brivato.ectronicdocument.config.RequeURLs;
import com.brivato.ectronicdocument.config.RequestCodeInfo;
import com.brivato.ectronicdocument.http.GetDataHttps;
import com.brivato.ectronicdocument.utils.SpUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectroniclistActivity extends AutoLayoutActivity {
    private RelativeLayout img_myElist_el;
    private PullRefreshLayout pl_laout_ectronicdocument;
    private ListView listView_ectronicdocument;

    private List<ElectroniclistingBean.RowsBean> mElistRowsbean;
    private List<ElectroniclistingBean> mEListBean;
    private List<LogionVericationBean.RowsBean> rowsBeanList;
    /**
     * Backing list of the adapter and the list the item click handler indexes; on page 1 it is
     * replaced by the server's row list, later pages are appended to it.
     */
    private List<ElectroniclistingBean.RowsBean> addElistRowsbeans;
    private ElectroniclistingAdapter mAdapter;
    private LogionVericationBean.RowsBean rowsBeanSetting = new LogionVericationBean.RowsBean();
    /**
     * Stays empty until a bound entry supplies a QR code; while empty no request is sent.
     */
    private String stQRCode = "";
    /**
     * One-based page number shared by the request builder and the reply handler: refresh resets it
     * to 1, load-more raises it first, and a failed later page lowers it again.
     */
    private int index = 1;
    private int pageSize = 20;
    /**
     * "0" when started with extras, "1" when restored from the cache; onKeyDown uses it to choose
     * the Back behaviour.
     */
    private String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electroniclist);
        initView();
        getData();
        initListner();
    }

    private void initView() {
        img_myElist_el = findViewById(R.id.img_myElist_el);
        pl_laout_ectronicdocument = findViewById(R.id.pl_laout_ectronicdocument);
        listView_ectronicdocument = findViewById(R.id.listView_ectronicdocument);
        pl_laout_ectronicdocument.setHeaderPosition(2);
        pl_laout_ectronicdocument.setFooterPosition(2);
        pl_laout_ectronicdocument.setOffsetRadio(2);

        mElistRowsbean = new ArrayList<>();
        mEListBean = new ArrayList<>();
        rowsBeanList = new ArrayList<>();
        addElistRowsbeans = new ArrayList<>();
        // The adapter starts on an empty list so the ListView has one before the first reply
        // arrives.
        mAdapter = new ElectroniclistingAdapter(this, addElistRowsbeans);
        listView_ectronicdocument.setAdapter(mAdapter);
    }

    private void getData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {//bundle不为空时
            tag = "0";
            //取出传入的绑定信息列表并缓存到本地
            rowsBeanList = (List<LogionVericationBean.RowsBean>) bundle.getSerializable("LogionVericationBean");
            // Cached under "rowsBeanList" so a later launch without extras can restore it in the
            // else branch.
            SpUtil.putList(this, "rowsBeanList", rowsBeanList);
            getListDatas(rowsBeanList);
        } else {//无传入参数时从本地缓存读取
            tag = "1";
            rowsBeanList = SpUtil.getList(this, "rowsBeanList");
            getListDatas(rowsBeanList);
        }
    }

    private void getListDatas(List<LogionVericationBean.RowsBean> rowsBeans) {
        //取列表中最后一条的二维码
        for (LogionVericationBean.RowsBean rowsBean : rowsBeans) {
            stQRCode = rowsBean.getQrcode();
        }
        //自动获取服务器返回的电子班牌数据
        if (stQRCode.length() != 0) {
            getHttpData();
        }
    }

    /**
     * 处理电子班牌服务器返回的数据
     */
    private Handler ELhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply finishes the refresh; a failed load-more gives its page back.
            boolean failed = msg.what != 1;
            // A what of 1 is handled as a delivered reply; any other value counts as a failure.
            if (msg.what == 1) {
                Log.d("index", String.valueOf(index));
                // GetDataHttps was given ElectroniclistingBean.class, so the payload is read as a
                // list of those beans.
                mEListBean = (List<ElectroniclistingBean>) msg.obj;
                if (mEListBean.size() > 0 && mEListBean != null) {
                    for (ElectroniclistingBean electroniclistingBean : mEListBean) {
                        // Success is compared as the string "true"; any other value shows the
                        // server's error message and marks the reply failed.
                        if (electroniclistingBean.getSuccess().equals("true")) {
                            mElistRowsbean = electroniclistingBean.getRows();
                            if (mElistRowsbean.size() > 0 && mElistRowsbean != null) {
                                if (index == 1) {
                                    // Page 1 swaps in the new row list and a new adapter together,
                                    // so the click handler's positions still match what is shown.
                                    addElistRowsbeans = mElistRowsbean;
                                    mAdapter = new ElectroniclistingAdapter(ElectroniclistActivity.this, addElistRowsbeans);
                                    listView_ectronicdocument.setAdapter(mAdapter);
                                } else {
                                    addElistRowsbeans.addAll(mElistRowsbean);
                                    pl_laout_ectronicdocument.finishLoadMore(true);
                                }
                            } else if (index == 1) {
                                addElistRowsbeans.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                pl_laout_ectronicdocument.finishLoadMore(false);
                            }
                        } else {
                            failed = true;
                            Toast.makeText(ElectroniclistActivity.this, electroniclistingBean.getErrorMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    if (mElistRowsbean.size() > 0 && mElistRowsbean != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Example: load-more raised index from 2 to 3 and the request failed, so index returns
            // to 2 and the next load-more asks for page 3 again.
            if (failed && index > 1) {
                index = index - 1;
                pl_laout_ectronicdocument.finishLoadMore(true);
            }
            // Called for every reply, success or not, so the refresh header never stays open.
            pl_laout_ectronicdocument.finishRefresh();
        }
    };

    private void getHttpData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "GetElBoard_Page");
        params.put("Lan", RequestCodeInfo.Lan);
        // Data is one JSON object inside an array, built by concatenation with every value quoted
        // as a string; page 2 gives PageIndex "2" and PageSize "20".
        params.put("Data",
                "[" +
                        "{\"Qrcode\":\"" + stQRCode +
                        "\",\"PageIndex\":\"" + index +
                        "\",\"PageSize\":\"" + pageSize + "\"}" +
                        "]");
        // The request runs asynchronously and its result is delivered to ELhandle, not returned
        // here.
        GetDataHttps.getDatas(this, params, ELhandle, RequeURLs.InterfaceAddressURL, ElectroniclistingBean.class);
    }

    private void initListner() {
        //设置进入
        img_myElist_el.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将绑定信息列表传给设置页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Passed under the same "LogionVericationBean" key that getData reads, so
                // SetttingActivity receives the same bound list.
                bundle.putSerializable("LogionVericationBean", (Serializable) rowsBeanList);
                intent.putExtras(bundle);
                intent.setClass(ElectroniclistActivity.this, SetttingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 3);
            }
        });
        //刷新回调
        pl_laout_ectronicdocument.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout pullRefreshLayout) {
                // Resetting to 1 makes the handler replace the rows instead of appending them.
                index = 1;
                getHttpData();
            }

            @Override
            public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
                // The page number is raised before sending; the handler rolls it back if this page
                // fails.
                index = index + 1;
                getHttpData();
            }
        });
        //点击事件回调
        listView_ectronicdocument.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes addElistRowsbeans, the same list the current adapter
                // displays.
                if (addElistRowsbeans.size() > 0 && addElistRowsbeans != null) {
                    String boardID = addElistRowsbeans.get(position).getBoardID();
                    String Qrcode = addElistRowsbeans.get(position).getCustomer_App_Qrcode();
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    bundle.putString("boardID", boardID);//电子班牌ID
                    bundle.putString("Qrcode", Qrcode);
                    intent.putExtras(bundle);
                    intent.setClass(ElectroniclistActivity.this, ShowPDFActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When started with extras, Back just closes this screen; a cache-restored start asks
            // whether to quit the app.
            if (tag.equals("0")) {
                finish();
            } else {
                new AlertDialog.Builder(this).setTitle("").setMessage(R.string.logout)
                        .setPositiveButton(R.string.logout_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                exitProgrames();
                            }
                        }).setNegativeButton(R.string.logout_no, null).show();
            }
            // Back is consumed in both branches, so the default handling never closes the screen
            // behind the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitProgrames() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // The home screen is brought forward first, then the process is killed, so the app ends
        // instead of staying in the background.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
