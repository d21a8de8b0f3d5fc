/*
 * Start screen with two buttons that open either the converter screen or the usage screen, each
 * through an explicit intent.
 */
package com.CC.color_converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

public class StartActivity extends Activity implements View.OnClickListener{


    Button btn01;
    Button btn02;

    private AdView mAdView;

    // 開始時の処理
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Activity の生成
        super.onCreate(savedInstanceState);

        // レイアウトの設定
        setContentView(R.layout.start_main);

        btn01 = findViewById(R.id.button01);
        btn02 = findViewById(R.id.button02);

        // クリックリスナーを設定
        btn01.setOnClickListener(this);
        btn02.setOnClickListener(this);

    }

    /**
     * One listener serves both buttons; the clicked view is matched by reference against the
     * stored fields, and a click from any other view does nothing.
     */
    @Override
    public void onClick(View v){

        //何ボタンを押すか
        if(v == btn01){

            Intent intent = new Intent();
            // The target is named by package and class strings, so renaming either activity fails
            // only at run time, when startActivity cannot resolve it.
            intent.setClassName("com.CC.color_converter", "com.CC.color_converter.MainActivity");
            startActivity(intent);

        }
        else if(v == btn02){
            Intent intent = new Intent();
            intent.setClassName("com.CC.color_converter", "com.CC.color_converter.UseActivity");
            startActivity(intent);
        }

    }

}
