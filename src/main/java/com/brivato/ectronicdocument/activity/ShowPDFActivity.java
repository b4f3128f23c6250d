/*
 * Downloads one board's PDF into the cache directory and renders every page as a bitmap in a
 * vertical container. The board id and Qrcode come from the intent extras. The request runs
 * through GetDataHttps.getFile on a worker thread, and the Handler draws the pages on the main
 * thread once the file has been written.
 */
package com.brivato.ectronicdocument.activity;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivato.ectronicdocument.R;
import com.brivato.ectronicdocument.config.RequeURLs;
import com.brivato.ectronicdocument.config.RequestCodeInfo;
import com.brivato.ectronicdocument.http.GetDataHttps;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.HashMap;

/**
 * 下载电子班牌的 PDF 并逐页显示
 */
public class ShowPDFActivity extends AutoLayoutActivity {
    private LinearLayout ll_pdf_pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        ll_pdf_pages = findViewById(R.id.ll_pdf_pages);
        // getExtras() is null for an intent without extras, so the caller must supply boardID and
        // Qrcode.
        Bundle bundle = getIntent().getExtras();
        String boardID = bundle.getString("boardID");
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "GetElBoard_PDF");
        params.put("Lan", RequestCodeInfo.Lan);
        params.put("Data", "[{\"BoardID\":\"" + boardID + "\",\"Qrcode\":\"" + bundle.getString("Qrcode") + "\"}]");
        // The cache file is named after the board id, so opening the same board again overwrites
        // the same file.
        GetDataHttps.getFile(this, params, pdfHandle, RequeURLs.InterfaceAddressURL, new File(getCacheDir(), boardID + ".pdf"));
    }

    private Handler pdfHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //每页画成一张图片；下载失败时 msg.obj 为空，打开失败
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open((File) msg.obj, ParcelFileDescriptor.MODE_READ_ONLY))) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // Each bitmap uses the page's size in points at one pixel per point, and every
                    // page stays in memory as an ImageView.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before openPage is called for the next.
                    page.close();
                    ImageView imageView = new ImageView(ShowPDFActivity.this);
                    imageView.setImageBitmap(bitmap);
                    ll_pdf_pages.addView(imageView);
                }
            } catch (Exception e) {
                Toast.makeText(ShowPDFActivity.this, "电子班牌下载失败", Toast.LENGTH_LONG).show();
            }
        }
    };
}
