/*
 * Shows the trains running between two stations on one date. onCreate reads the stations, date,
 * cookie values and form fields from the launching Intent, builds a query URL with GBK-encoded
 * station names and starts SendDataThread. That thread POSTs to the URL and hands the GBK-decoded
 * reply, or an error text, to mHandler as message 1 on the UI thread. The handler screens the
 * reply for error words, then analyData3 parses it into StartEndTrainInfo records held in
 * stationInfoMap and copied into sellStationInfoMapFilter, which backs the list. Menu actions
 * either rebuild that filter map in place or render every record as text through getOkStr.
 */
package com.syvovan.train;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.bean.StartEndTrainInfo;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Mail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class QueryStartEndAct extends ApplicationActivity {

    static String TAG = "myself";

    /**
     * These are static, so all instances and the worker thread see one copy. onCreate overwrites
     * old_sessionId, old_sessionIdPic, randCode and from_activity from each launching Intent, and
     * SendDataThread reads the cookie values and from_activity from these fields rather than from
     * the instance.
     */
    static String sessionId = "";
    static String old_sessionId = "";
    static String old_sessionIdPic = "";
    static String BIGipServertrainquery = "";
    static String from_activity = "";
    static String pass_url = "";
    static String randCode = "";

    ListView passStationiomListview;
    ProgressBar progressBar;
    QueryStartEndTrainListAdapter queryStartEndTrainListAdapter;

    public String shiftInfo;

    TextView shift_name_text_view;
    TextView shift_info_text_view;
    String shift_time = "";
    String startName = "";
    String endName = "";

    String startNameDecodeUtf = "";
    String endNameDecodeUtf = "";

    /**
     * Item ids compared against MenuItem.getItemId in onOptionsItemSelected.
     */
    private static final int SHARE_MENU = 0;
    private static final int CLIPBOARD_MENU = 2;
    private static final int FILTER_TYPE_MENU = 3;
    private static final int FILTER_START_MENU = 4;
    private static final int FILTER_NO_MENU = 5;
    private static final int SAVE_SD_MENU = 6;

    /**
     * Label last picked in the train type dialog. It is reset to "全部" (all) each time the dialog
     * opens, so confirming without picking a row shows every train.
     */
    String chooseFlagTemp = "全部";

    /**
     * All parsed records, keyed by the decimal string of the record's segment index in the reply
     * ("0", "1", ...). The filters and getOkStr walk i from 0 to size()-1 and look up i + "", so
     * they rely on that numbering.
     */
    public HashMap<String, StartEndTrainInfo> stationInfoMap = new HashMap<String, StartEndTrainInfo>();
    /**
     * The map the list adapter was built with. Each filter clears and refills this same instance,
     * renumbering matches from "0", so list position p is always found under key p + "" by the
     * click listener.
     */
    public HashMap<String, StartEndTrainInfo> sellStationInfoMapFilter = new HashMap<String, StartEndTrainInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_shift_act);
        if (MainActivity.displayAnzhiAD) {
            new DisplayAnzhi(this);
        }

        shift_name_text_view = (TextView) findViewById(R.id.shift_name_text_view);
        shift_info_text_view = (TextView) findViewById(R.id.shift_info_text_view);

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();

        // Without extras, shift_time, startName and endName stay empty and the query is still sent
        // with empty parameters.
        if (bundle != null) {
            shift_time = bundle.getString("shift_time");

            startName = bundle.getString("startName");
            endName = bundle.getString("endName");

            // These two values are later joined into the Cookie header of the request and passed
            // on to the detail screen.
            old_sessionId = bundle.getString("sessionId");
            old_sessionIdPic = bundle.getString("sessionIdPic");
            intent.putExtra("BIGipServertrainquery", BIGipServertrainquery);
            randCode = bundle.getString("randCode");

            shift_name_text_view.setText(startName + "-" + endName + "(" + shift_time + ")\n点击列表项可查该车详情,仅参考");
            from_activity = bundle.getString("from_activity");

        }
        // Station names are percent-encoded as GBK bytes, the same charset used to decode the
        // reply; one Chinese character becomes two %XX pairs. If encoding throws, the encoded
        // fields keep their previous values (empty on first use).
        try {
            startNameDecodeUtf = URLEncoder.encode(startName, "GBK");
            endNameDecodeUtf = URLEncoder.encode(endName, "GBK");
        } catch (Exception e1) {
        }
        // The host prefix comes from MainActivity.pref, which the handler may rewrite after a
        // failed query. shift_time is appended without encoding.
        String url = MainActivity.pref + "/TrainQuery/query_start_end_auth_dir/query_start_end_auth_do.jsp?shiftTime=" + shift_time + "&startName=" + startNameDecodeUtf + "&endName=" + endNameDecodeUtf;

        passStationiomListview = (ListView) findViewById(R.id.stationList);
        passStationiomListview.setOnItemClickListener(mLeftListOnItemClick);

        Button back_to_lastButton = (Button) findViewById(R.id.back_to_last);

        back_to_lastButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button backtoMainButton = (Button) findViewById(R.id.main_menu);

        backtoMainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(QueryStartEndAct.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The body is a single space; all parameters travel in the query string. Starting the
        // thread before progressBar is looked up is fine, because mHandler can only run its
        // message after onCreate has returned to the main looper.
        SendDataThread getDataThread = new SendDataThread(url, " ");
        getDataThread.start();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

    }


    /**
     * Opens the file in append mode, creating it if needed, and writes the content using the
     * platform default charset. Not called from this class.
     */
    public void save(File filename, String content) throws Exception {
        FileOutputStream outStream = new FileOutputStream(filename, true);
        outStream.write(content.getBytes());
        outStream.close();
    }


    /**
     * The reply is a list of records separated by "<hr/>", each holding fields separated by "~~".
     * Field 0 is the record type, 1 to 8 are id, name, detail URL, grade and the stations and
     * times for this trip, 9 and 10 are the train's own origin and terminus, and 11 to 18 are fare
     * or ticket columns.
     */
    public void analyData3(String data) {
        shift_info_text_view.setText(shiftInfo);
        // Each record is stored under the next free key, so the keys run "0" to size-1 with no
        // gaps. A later parse replaces earlier records with the same key.
        this.stationInfoMap.clear();

        String[] arr = data.split("<hr/>");

        Log.d(TAG, "analyData3 start----------------------------------");
        for (int k = 0; k < arr.length; k++) {
            Log.d(TAG, "analyData3 start k:" + arr[k]);

            StartEndTrainInfo startEndTrainInfo = new StartEndTrainInfo();

            String[] cols = arr[k].split("~~");

            Log.d(TAG, "analyData3 cols.length:" + cols.length);

            // Segments with fewer than 19 fields produce no record, for example text after the
            // final separator.
            if (cols.length >= 19) {
                startEndTrainInfo.type = cols[0];
                startEndTrainInfo.trainId = cols[1];
                startEndTrainInfo.trainName = cols[2];
                startEndTrainInfo.trainNameUrl = cols[3];
                startEndTrainInfo.trainGrade = cols[4];
                startEndTrainInfo.trainStartStation = cols[5];
                startEndTrainInfo.trainStartTime = cols[6];
                startEndTrainInfo.trainEndStation = cols[7];
                startEndTrainInfo.trainEndTime = cols[8];

                startEndTrainInfo.orgTrainStartStation = cols[9];
                startEndTrainInfo.orgTrainEndStation = cols[10];
                startEndTrainInfo.priceBusiness = cols[11];
                startEndTrainInfo.priceSpec = cols[12];
                startEndTrainInfo.pricefirst = cols[13];

                startEndTrainInfo.priceSecond = cols[14];

                startEndTrainInfo.priceAdvanceSoftSleep = cols[15];
                startEndTrainInfo.priceSoftSleep = cols[16];
                startEndTrainInfo.priceSoft = cols[17];
                startEndTrainInfo.priceHard = cols[18];

                this.stationInfoMap.put(this.stationInfoMap.size() + "", startEndTrainInfo);
            }

        }

        Log.d(TAG, "analyData3 end deal----------------------------------");

        Log.d(TAG, "end ----------------------------------");

        Log.d(TAG, "stationInfoMap.size:" + stationInfoMap.size());

        // putAll adds to the filter map without clearing it first, so on the first parse the list
        // shows every record.
        this.sellStationInfoMapFilter.putAll(this.stationInfoMap);

        // A new adapter is created on each parse, and it is handed the filter map that the menu
        // filters later mutate.
        queryStartEndTrainListAdapter = new QueryStartEndTrainListAdapter(this, this.sellStationInfoMapFilter);
        passStationiomListview.setAdapter(queryStartEndTrainListAdapter);

    }

    /**
     * Opens the detail screen for the tapped train. Position p is looked up as key p + "" in the
     * filtered map, which matches because every filter renumbers its entries from 0.
     */
    AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            queryStartEndTrainListAdapter.setSelectItem(position);
            queryStartEndTrainListAdapter.notifyDataSetInvalidated();

            // Null when no entry holds that key; then only the selection highlight changes and
            // nothing opens.
            StartEndTrainInfo onetrain = QueryStartEndAct.this.sellStationInfoMapFilter.get(position + "");

            if (onetrain != null) {
                Toast.makeText(QueryStartEndAct.this,
                        "查看" + onetrain.trainName + "列车信息",
                        Toast.LENGTH_SHORT).show();

                // The detail screen gets the train's URL and this screen's cookie values so it can
                // query with the same session, plus a from_activity tag naming this screen.
                Intent intent = new Intent(QueryStartEndAct.this, QueryShiftActActivity.class);
                intent.putExtra("trainNameUrl", onetrain.trainNameUrl);
                intent.putExtra("pass_url", "trainInfoByStation.jsp");
                intent.putExtra("shift", onetrain.trainName);
                intent.putExtra("shift_time", shift_time);
                intent.putExtra("sessionId", QueryStartEndAct.old_sessionId);
                intent.putExtra("sessionIdPic", QueryStartEndAct.old_sessionIdPic);

                intent.putExtra("from_activity", "QueryStartEndAct");
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

    /**
     * Created as a field during construction on the main thread, so handleMessage runs on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        String returnStr = (String) msg.obj;
                        // A keyword anywhere in the reply, the first character included, is an
                        // error. finish() only schedules the close, so every branch still falls
                        // through to analyData3 and hides the progress bar.
                        if (returnStr.indexOf("验证码输") >= 0) {
                            Toast.makeText(QueryStartEndAct.this, "验证码输入错误,请重试!", Toast.LENGTH_LONG).show();
                            finish();
                        } else if (returnStr.indexOf("过期") >= 0) {
                            Toast.makeText(QueryStartEndAct.this, "验证码已过期,请重试!", Toast.LENGTH_LONG).show();
                            finish();
                        } else if (returnStr.indexOf("出错") >= 0) {
                            Toast.makeText(QueryStartEndAct.this, "查询出错,请稍后重试!", Toast.LENGTH_LONG).show();
                            finish();
                        } else if (returnStr.indexOf("失败") >= 0 || returnStr.indexOf("过多") >= 0) {
                            Toast.makeText(QueryStartEndAct.this, "服务器忙,请稍后再试!", Toast.LENGTH_LONG).show();
                            MainActivity.pref = "http://203.0.113.10/";
                            SharedPreferences sp = getSharedPreferences(
                                    "preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("train_pref", MainActivity.pref);
                            editor.commit();
                            finish();
                        }

                        Log.d(TAG, "returnStr:" + returnStr);

                        // An error reply has no "~~" fields, so it yields no records and the list
                        // stays empty.
                        analyData3(returnStr);

                        progressBar.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                return;
            }

        }

    };

    /**
     * Runs one POST off the UI thread. Every outcome sends exactly one message with what = 1:
     * either the reply text or a failure text.
     */
    class SendDataThread extends Thread {
        String url;
        String postStr;
        HttpURLConnection con = null;

        public SendDataThread(String url, String postStr) {
            this.url = url;
            this.postStr = postStr;
        }

        @Override
        public void run() {

            try {

                // On a WAP connection, transWapUrl's result is split on "~". Element 0 is the URL
                // actually opened, and element 1 is sent as the X-Online-Host header.
                if (MainActivity.netType.equals("wap")) {
                    String[] resultArrray = com.syvovan.train.tools.Util.transWapUrl(url,
                            MainActivity.privider).split("~");
                    if (resultArrray == null) {
                        return;
                    }
                    URL visit_url = new URL(resultArrray[0]);
                    con = (HttpURLConnection) visit_url.openConnection();

                    con.setRequestProperty("X-Online-Host", resultArrray[1]);
                } else {
                    URL visit_url = new URL(url);
                    con = (HttpURLConnection) visit_url.openConnection();
                }

                con.setDoOutput(true);
                con.setRequestMethod("POST");

                Log.d(TAG, "1");

                con.setRequestProperty("Connection", "Keep-Alive");

                con.setRequestProperty("Cache-Control", "no-cache");

                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                // The two session values are joined with "; " into one Cookie header.
                con.setRequestProperty(
                        "Cookie",
                        QueryStartEndAct.old_sessionId + "; "
                                + QueryStartEndAct.old_sessionIdPic);
                // The referer header is added only when the caller passed "QueryStartEndInput" as
                // from_activity.
                if (QueryStartEndAct.from_activity
                        .equals("QueryStartEndInput")) {
                    con.setRequestProperty("referer",
                            "http://dynamic.12306.cn/TrainQuery/trainInfoByStation.jsp");
                }

                Log.d(TAG, "2");

                con.setRequestProperty("Connection", "Keep-Alive");

                con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

                con.setUseCaches(false);

                // getOutputStream opens the request, so all headers must already be set before
                // this line.
                con.getOutputStream().write(postStr.getBytes());

                con.getOutputStream().flush();

                Log.d(TAG, "22");

                InputStream in = con.getInputStream();

                // Reads in 100-byte chunks into a fixed 122880-byte buffer. Before each read
                // readSize is at most 122780, so a full chunk lands at most at 122880 and always
                // fits. Once more than 122780 bytes are held the loop stops, and the rest of a
                // longer reply is dropped.
                byte[] temp = new byte[100];
                byte[] buffer = new byte[122880];
                int readSize = 0;
                while (true) {
                    int thisReadSize = in.read(temp);

                    // read returns -1 at end of stream. A return of 0 is also taken as the end.
                    if (thisReadSize > 0) {
                        System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
                        readSize += thisReadSize;
                        if (readSize > 122780) {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                Message message = new Message();
                message.what = 1;
                // Only the bytes actually read are decoded as GBK. A cut in the middle of a
                // two-byte character decodes to a replacement character.
                message.obj = new String(buffer, 0, readSize, "GBK");
                mHandler.sendMessage(message);
            } catch (Exception e) {
                Message message = new Message();
                message.what = 1;
                message.obj = "请求数据失败，错误信息:" + e;
                mHandler.sendMessage(message);
            } finally {// 释放连接
                try {
                    con.disconnect();
                } catch (Exception e1) {
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, SHARE_MENU, 0, "信息分享(邮件)");
        menu.add(0, CLIPBOARD_MENU, 0, "复制到粘贴板");
        menu.add(0, FILTER_NO_MENU, 0, "显示全部");
        menu.add(0, FILTER_START_MENU, 0, "只显示始发车");
        menu.add(0, FILTER_TYPE_MENU, 0, "车型选择");
        menu.add(0, SAVE_SD_MENU, 0, "保存到存储卡");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Copies the text of all records, not just the filtered ones, using the legacy text
            // clipboard API.
            case CLIPBOARD_MENU:
                try {

                    ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(getOkStr());
                    Toast.makeText(this, "信息已经成功复制到粘贴板", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHARE_MENU:
                try {
                    // The subject names the station pair and date, and the body is the full record
                    // list from getOkStr.
                    String emailSubject = startName + "-" + endName + "(" + shift_time + ")查询结果";
                    String emailBody = getOkStr();
                    Mail.send(emailSubject, emailBody, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SAVE_SD_MENU:
                try {
                    String content = getOkStr();

                    // The file goes into folder "train", named date-start-end.txt from the query
                    // values.
                    String path = "train";

                    String fileName = shift_time + "-" + startName + "-" + endName + ".txt";
                    Util.writeSDFile(this, path, fileName, content);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Keeps only the records whose train originates at the queried departure station,
            // meaning orgTrainStartStation contains startName. Matches are renumbered; with five
            // records where only 1 and 3 match, the filter holds keys "0" and "1", and the toast
            // reports 2.
            case FILTER_START_MENU:
                try {

                    String filterContentStr = startName;
                    if (filterContentStr != null) {
                        Log.d("myself22", "filterContentStr is not  null");

                        // An empty startName matches nothing useful, so this branch restores every
                        // record instead.
                        if (filterContentStr.length() >= 1) {
                            Log.d("myself22", "filterContentStr.length()>=1");
                            sellStationInfoMapFilter.clear();

                            int counter = 0;

                            for (int i = 0; i < stationInfoMap.size(); i++) {

                                if ((stationInfoMap.get(i + "").orgTrainStartStation).indexOf(filterContentStr) >= 0) {
                                    sellStationInfoMapFilter.put(counter + "", stationInfoMap.get(i + ""));
                                    counter++;
                                }
                            }
                            Toast.makeText(this, "有" + counter + "条符合条件的记录", Toast.LENGTH_LONG).show();
                            queryStartEndTrainListAdapter.notifyDataSetChanged();

                        } else {
                            Log.d("myself22", "filterContentStr.length()>=1 else");
                            Log.d(TAG, "filterContentStr is   null");
                            sellStationInfoMapFilter.clear();
                            sellStationInfoMapFilter.putAll(stationInfoMap);
                            Toast.makeText(this, "有" + sellStationInfoMapFilter.size() + "条符合条件的记录", Toast.LENGTH_LONG).show();
                            queryStartEndTrainListAdapter.notifyDataSetChanged();

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Restores the full list without showing a toast.
            case FILTER_NO_MENU:

                try {

                    sellStationInfoMapFilter.clear();
                    sellStationInfoMapFilter.putAll(stationInfoMap);
                    queryStartEndTrainListAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

                break;
            // Shows a single-choice dialog of labels from train_type_array, with row 0
            // preselected. On confirm, the label is mapped to a prefix and every record whose
            // trainName starts with it is kept. The string comparisons below depend on the exact
            // labels in that resource array.
            case FILTER_TYPE_MENU:
                chooseFlagTemp = "全部";
                try {
                    AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
                    builder0.setIcon(R.drawable.icon);
                    builder0.setTitle("选择列车类型");

                    builder0.setSingleChoiceItems(R.array.train_type_array, 0,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    chooseFlagTemp = getResources()
                                            .getStringArray(R.array.train_type_array)[which];
                                }
                            });
                    builder0.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        String filterContentStr = "全部";
                                        // "全部" restores every record and returns early, without
                                        // showing a count toast.
                                        if (chooseFlagTemp.equals("全部")) {
                                            sellStationInfoMapFilter.clear();
                                            sellStationInfoMapFilter.putAll(stationInfoMap);
                                            queryStartEndTrainListAdapter.notifyDataSetChanged();
                                            return;
                                        } else {
                                            // Each label maps to the leading letter of trainName:
                                            // G, D, Z, T, K, and "临客（L）" maps to L. "临客" maps to
                                            // the marker "123", which the digit branch below
                                            // handles.
                                            if (chooseFlagTemp.equals("高铁（G）")) {
                                                filterContentStr = "G";
                                            } else if (chooseFlagTemp
                                                    .equals("动车（D）")) {
                                                filterContentStr = "D";
                                            } else if (chooseFlagTemp
                                                    .equals("直特（Z）")) {
                                                filterContentStr = "Z";
                                            } else if (chooseFlagTemp
                                                    .equals("特快（T）")) {
                                                filterContentStr = "T";
                                            } else if (chooseFlagTemp
                                                    .equals("快速（K）")) {
                                                filterContentStr = "K";
                                            } else if (chooseFlagTemp
                                                    .equals("临客")) {
                                                filterContentStr = "123";
                                            } else if (chooseFlagTemp
                                                    .equals("临客（L）")) {
                                                filterContentStr = "L";
                                            }
                                        }

                                        // "123" selects the trains whose name starts with a digit
                                        if (!filterContentStr.equals("123")) {
                                            Log.d("myself22", "filterContentStr.length()>=1");
                                            sellStationInfoMapFilter.clear();

                                            int counter = 0;
                                            StartEndTrainInfo onetrain = null;
                                            // Matching records are copied under a fresh counter,
                                            // so the filtered keys run "0" to counter-1 with no
                                            // gaps.
                                            for (int i = 0; i < stationInfoMap
                                                    .size(); i++) {
                                                onetrain = stationInfoMap.get(i + "");

                                                if ((onetrain.trainName)
                                                        .startsWith(filterContentStr)) {
                                                    sellStationInfoMapFilter.put(counter + "", stationInfoMap.get(i + ""));
                                                    counter++;
                                                }
                                            }

                                            Toast.makeText(QueryStartEndAct.this, "有" + counter + "条符合条件的记录", Toast.LENGTH_LONG).show();
                                            queryStartEndTrainListAdapter.notifyDataSetChanged();
                                        } else {
                                            Log.d("myself22", "filterContentStr.length()>=1");
                                            sellStationInfoMapFilter.clear();

                                            int counter = 0;
                                            StartEndTrainInfo onetrain = null;

                                            for (int i = 0; i < stationInfoMap.size(); i++) {

                                                onetrain = stationInfoMap.get(i + "");
                                                if ((onetrain.trainName).startsWith("0") || (onetrain.trainName).startsWith("1") || (onetrain.trainName).startsWith("2")
                                                        || (onetrain.trainName).startsWith("3") || (onetrain.trainName).startsWith("4") || (onetrain.trainName).startsWith("5")
                                                        || (onetrain.trainName).startsWith("6") || (onetrain.trainName).startsWith("7") || (onetrain.trainName).startsWith("8")
                                                        || (onetrain.trainName).startsWith("9")) {
                                                    sellStationInfoMapFilter.put(counter + "", stationInfoMap
                                                            .get(i + ""));
                                                    counter++;
                                                }
                                            }
                                            Toast.makeText(QueryStartEndAct.this,
                                                    "有" + counter + "条符合条件的记录",
                                                    Toast.LENGTH_LONG).show();
                                            queryStartEndTrainListAdapter
                                                    .notifyDataSetChanged();
                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            });
                    // Cancel leaves the current filter unchanged.
                    builder0.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder0.create().show();
                } catch (Exception e) {
                    return true;
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Renders every record in stationInfoMap, unfiltered, numbered from 1, as one block per train
     * ending in a dashed line. Each block has the departure and arrival stations and times, then
     * the non-empty price or ticket columns. For example, the first record starts "1 " followed by
     * trainName and "发站:" with its start station.
     */
    public String getOkStr() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < stationInfoMap.size(); i++) {
            StartEndTrainInfo startEndTrainInfo = stationInfoMap
                    .get(i + "");

            sb.append((i + 1) + " " + startEndTrainInfo.trainName + "发站:" + startEndTrainInfo.trainStartStation + " 到站:" + (startEndTrainInfo.trainEndStation).trim() + "");

            String startEndTrainInfoStr = "";

            startEndTrainInfoStr += (" 发时:" + startEndTrainInfo.trainStartTime + " 到时:" + startEndTrainInfo.trainEndTime + "\n");

            // Only "starEndTrain" records show the train's origin and terminus, and their columns
            // are headed as fares from the origin. "leftTicket" records are headed as remaining
            // tickets; any other type gets no heading.
            if ((startEndTrainInfo.type).equals("starEndTrain")) {
                startEndTrainInfoStr += (" 始发站:"
                        + startEndTrainInfo.orgTrainStartStation
                        + " 终到站:" + startEndTrainInfo.orgTrainEndStation + "\n");
            }

            if ((startEndTrainInfo.type).equals("starEndTrain")) {
                startEndTrainInfoStr += (" 始站到本站票价:");
            } else if ((startEndTrainInfo.type).equals("leftTicket")) {
                startEndTrainInfoStr += ("余票信息:");
            }

            // Each column is printed only when it is non-empty, so trains without a class omit it
            // entirely.
            if (startEndTrainInfo.priceBusiness.length() > 0) {
                startEndTrainInfoStr += ("商务:" + startEndTrainInfo.priceBusiness + " ");
            }
            if (startEndTrainInfo.priceSpec.length() > 0) {
                startEndTrainInfoStr += ("特等:"
                        + startEndTrainInfo.priceSpec + " ");
            }
            if (startEndTrainInfo.pricefirst.length() > 0) {
                startEndTrainInfoStr += ("一等:" + startEndTrainInfo.pricefirst + " ");
            }

            if (startEndTrainInfo.priceSecond.length() > 0) {
                startEndTrainInfoStr += ("二等:"
                        + startEndTrainInfo.priceSecond + " ");
            }

            // The sleeper labels depend on the type: "starEndTrain" uses upper/lower berth
            // wording, "leftTicket" uses the short name, and any other type prints the value
            // without a label.
            if (startEndTrainInfo.priceAdvanceSoftSleep.length() > 0) {
                String head = "";
                if ((startEndTrainInfo.type).equals("starEndTrain")) {
                    head = "高级软卧上/下:";
                } else if ((startEndTrainInfo.type).equals("leftTicket")) {
                    head = "高级软卧:";
                }
                startEndTrainInfoStr += (head + startEndTrainInfo.priceAdvanceSoftSleep + " ");
            }
            if (startEndTrainInfo.priceSoftSleep.length() > 0) {
                String head = "";
                if ((startEndTrainInfo.type).equals("starEndTrain")) {
                    head = "软卧上/下:";
                } else if ((startEndTrainInfo.type).equals("leftTicket")) {
                    head = "软卧:";
                }
                startEndTrainInfoStr += (head + startEndTrainInfo.priceSoftSleep + " ");
            }
            if (startEndTrainInfo.priceHardSleep.length() > 0) {
                String head = "";
                if ((startEndTrainInfo.type).equals("starEndTrain")) {
                    head = "硬卧上中下:";
                } else if ((startEndTrainInfo.type).equals("leftTicket")) {
                    head = "硬卧:";
                }
                startEndTrainInfoStr += (head + startEndTrainInfo.priceHardSleep + " ");
            }

            if (startEndTrainInfo.priceSoft.length() > 0) {
                startEndTrainInfoStr += ("软座:"
                        + startEndTrainInfo.priceSoft + " ");
            }
            if (startEndTrainInfo.priceHard.length() > 0) {
                startEndTrainInfoStr += ("硬座:"
                        + startEndTrainInfo.priceHard + " ");
            }

            // A no-seat count is printed only for "leftTicket" records.
            if ((startEndTrainInfo.type).equals("leftTicket")) {
                if (startEndTrainInfo.priceNoSeat.length() > 0) {
                    startEndTrainInfoStr += ("无座:"
                            + startEndTrainInfo.priceNoSeat + " ");
                }
            }

            sb.append(startEndTrainInfoStr);
            sb.append("\n--------------------------------\n");
        }
        return new String(sb);

    }
}
