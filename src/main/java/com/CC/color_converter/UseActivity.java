package com.CC.color_converter;

import android.app.Activity;
import android.os.Bundle;

/**
 * How-to screen opened from StartActivity. It only shows the usage text of its layout.
 */
public class UseActivity extends Activity {

    // 開始時の処理
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // レイアウトの設定
        setContentView(R.layout.activity_use);

    }

}
