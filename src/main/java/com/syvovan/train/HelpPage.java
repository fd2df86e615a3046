/*
 * Shows a static help screen. The help_main layout is inflated into the helpContentView container,
 * and a Chinese feature summary, listing seven numbered functions, is written into its text view.
 * The return button closes the activity.
 */
package com.syvovan.train;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpPage extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_start);
        LinearLayout linearlayout = (LinearLayout)findViewById(R.id.helpContentView);
        // The view is inflated with no parent and added afterwards, so help_text_view can be found
        // only after addView has attached it.
        View helpView = getLayoutInflater().inflate(R.layout.help_main, null);
        linearlayout.addView(helpView);
        
        TextView helpTextView = (TextView)findViewById(R.id.help_text_view);
        String helpText = "目前火车在交通工具里面还算最安全的乘坐方式,而火车票不好买,有了本工具,与铁道部数据实时同步,可以实时查询车票信息,还能查询机票和您周边酒店/银行/肯德基,让您轻松出行.";
        helpText += "主要功能如下:\n";
        helpText += "1)实时与铁道部门同步的余票查询，火车时刻表" + "\n";
        helpText += "2)途径某个车站的所有列车" + "\n";
        helpText += "3)票价查询" + "\n";
        helpText += "4)订票点信息,可以地图显示位置,可自动查找最近的订票点位置,指针始终指向订票点方位角以及距离.(保持手机水平,无论你怎样旋转手机,指针始终都指向订票点,很有趣的功能哦)" + "\n";
        helpText += "5)可以查询自己的目前所处位置" + "\n";
        helpText += "6)搜索周边吃喝玩乐,衣食住行:如出差想找附件的银行/肯德基" + "\n";
        helpText += "7)酒店、机票、航班查询" + "\n";
        helpTextView.setText(helpText);
        Button returnButton = (Button) findViewById(R.id.help_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HelpPage.this.finish();
                }
            });
    }
}
