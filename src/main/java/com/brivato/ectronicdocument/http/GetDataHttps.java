/*
 * Sends a form-encoded POST on a new thread per call and posts the outcome to the caller's
 * Handler. getDatas and settingDatas both parse the reply as a JSON array of clazz, while getFile
 * streams the reply body into a file. Every call sends exactly one message: what 1 with the result
 * in obj, or what 0 with obj empty.
 */
package com.brivato.ectronicdocument.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在子线程里向服务器 POST 表单，结果交给 Handler：成功 what 为 1，失败 what 为 0
 */
public class GetDataHttps {

    //msg.obj 为 JSON 数组解析成的 clazz 列表，或存好的 file
    public static void getDatas(Context context, HashMap<String, String> params, Handler handler, String url, Class<?> clazz) {
        request(params, handler, url, clazz, null);
    }

    public static void settingDatas(Context context, HashMap<String, String> params, Handler handler, String url, Class<?> clazz) {
        request(params, handler, url, clazz, null);
    }

    public static void getFile(Context context, HashMap<String, String> params, Handler handler, String url, File file) {
        request(params, handler, url, null, file);
    }

    private static void request(final HashMap<String, String> params, final Handler handler, final String url, final Class<?> clazz, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message starts as what 0 with no obj, so an exception at any step sends it
                // unchanged. what becomes 1 only after the whole body has been handled.
                Message msg = handler.obtainMessage(0);
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Each value is URL-encoded as UTF-8 and each pair ends with "&", so
                        // {method=SendSMS} gives "method=SendSMS&". Keys are not encoded, and
                        // HashMap iteration order is unspecified.
                        body.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // setDoOutput makes the request a POST. The body is written before
                    // getInputStream, which sends the request and throws for an error status.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    InputStream in = connection.getInputStream();
                    if (file != null) {
                        // REPLACE_EXISTING lets a repeated download of the same name overwrite the
                        // earlier file.
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        msg.obj = file;
                    } else {
                        List<Object> list = new ArrayList<>();
                        // The body must be a JSON array, and each element is converted to clazz on
                        // its own. A non-array body throws here, and the caller gets what 0.
                        for (JsonElement element : JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonArray()) {
                            list.add(new Gson().fromJson(element, clazz));
                        }
                        msg.obj = list;
                    }
                    in.close();
                    msg.what = 1;
                } catch (Exception e) {
                    Log.e("GetDataHttps", url, e);
                }
                // Posted from the worker thread and delivered on the looper the Handler was
                // created on.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
