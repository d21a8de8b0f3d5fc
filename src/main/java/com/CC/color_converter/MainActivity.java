/*
 * Runs a one-screen photo recolouring tool. A gallery image is decoded at a reduced sample size,
 * shown in imgView and kept as three bitmaps: img as the base, img2 as the edited copy and img3 as
 * an undo snapshot. Button taps go through onClick, which requires a loaded image, builds colour
 * parameters from fields filled by the public setters, and hands the base image to a convertTask.
 * Touches go through onTouch, which maps view coordinates to bitmap pixels, either to restore base
 * pixels under a shaped brush or to pick a source hue. Saving writes img2 as PNG to a document the
 * user creates, and counters space out interstitial ads and review prompts.
 */
package com.CC.color_converter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private static final int REQUEST_GALLERY = 0;
	/**
	 * Decode targets are these limits minus 400 per resolutionIndex step. The default index 3
	 * gives 2100 - 1200 = 900 pixels, and index 0 gives the full 2100.
	 */
	private static final int IMAGE_MAX_WIDTH = 2100; //IMAGE_MAX_HEIGHTの値を変えるならここも変えること
	private static final int IMAGE_MAX_HEIGHT = 2100; //IMAGE_MAX_WIDTHの値を変えるならここも変えること
	/**
	 * An image is enlarged only when both of its sides fall below these minimums; see
	 * onActivityResult.
	 */
	private static final int IMAGE_MIN_WIDTH = 500;
	private static final int IMAGE_MIN_HEIGHT = 500;
	/**
	 * Read at each gallery load, so a change through setResolutionIndex applies to the next image
	 * chosen, not the one already shown.
	 */
	private int resolutionIndex = 3;
	private static final int REQUEST_SAVE_IMAGE = 1002;
	/**
	 * Request code that onRequestPermissionsResult matches on.
	 */
	private final int REQUEST_PERMISSION = 1000;
	/**
	 * img is the base that conversion, the eraser and the dropper read; img2 is the copy being
	 * edited and shown; img3 is the undo snapshot; tmpKatati is the brush shape chosen in
	 * spinner6.
	 */
	private Bitmap img,img2,img3,tmpKatati;
	/**
	 * kesi is the eraser half-size in view pixels, 0 to 150 from the seek bar. beforeColorNum
	 * holds a hue in degrees while colorSwitch is true; otherwise values above 180 mean white (the
	 * dropper stores 360) and others mean black. afterSaturation and afterLuminance count steps of
	 * 0.05, so the default 20 means 1.0.
	 */
	private int width, height, afterColorIndex, afterSaturation, afterLuminance , kesi, beforeColorNum,beforeColorRangeNum;
	private int colorValue;  //0,1,2の順に　・その他・白・黒
	private int methodValue; //0,1の順に　・通常変換・反転変換
	//colorSwitchは変換前の色の処理を分岐させるための判定フラグ
	private boolean colorSwitch;
	//各種ボタンのフラグ
	private boolean btn_d_flg; //スポイトボタン
	private boolean btn_k_flg; //消しゴムボタン
	private boolean btn_kaku_flg; //拡大縮小ボタン
	/**
	 * Recomputed from afterLuminance and afterSaturation at the start of every onClick.
	 */
	private double luminanceNum, saturationNum;
	//各種ボタン
	private Button btn1, btn2, btn3 ,hBtn1,hBtn2;
	private ImageButton btn_r ,btn_d ,btn_k ,btn_f, btn_s ,btn_kaku;
	private ImageView imgView;
	private AdView mAdView;
	private Bitmap katati;
	/**
	 * A new instance is created for each conversion request.
	 */
	private convertTask task_;
	private InterstitialAd mInterstitialAd;

	/**
	 * Conversions counted since the ad threshold was last passed; showAd resets it.
	 */
	private int adCount = 0;
	//インタースティシャルの表示回数。表示が増えるほど表示間隔が長くなる。
	private int adDispCount = 0;

	//レビュー要求回数。3,8回目で要求される
	int reviewCount =0;
	/**
	 * Sets defaults, wires listeners and opens the gallery picker at once. The picked image
	 * arrives later in onActivityResult, so everything set below is already in place by then.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		imgView = findViewById(R.id.imgview_id);

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intent, REQUEST_GALLERY);

		beforeColorNum=0;
		beforeColorRangeNum=30;
		afterColorIndex=0;
		afterLuminance=20;
		afterSaturation=20;
		colorSwitch=true;
		btn_d_flg=false;
		btn_k_flg=false;
		btn_kaku_flg=false;

		// The completion callback is empty, and the banner request below is issued without waiting
		// for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Google AdMobの広告ユニットIDを指定

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// The first interstitial is loaded up front; showAd loads the next one only after an ad is
		// closed.
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		adCount=0;
		adDispCount=0;

		// XMLで指定した、スピナーを取得する
		//methodValue=0は通常、1は反転
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		// ドロップダウン選択時のUIを指定する
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(getString(R.string.itemNormal));
		adapter.add(getString(R.string.itemReverse));
		Spinner spinner4 = findViewById(R.id.spinner4);
		spinner4.setAdapter(adapter);
		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int position,
					long id) {
				// Only stored here; it takes effect at the next conversion in onClick.
				methodValue = parent.getSelectedItemPosition();
			}
			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});

		// XMLで指定した、スピナーを取得する
		ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
		// ドロップダウン選択時のUIを指定する
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter1.add(getString(R.string.maru));
		adapter1.add(getString(R.string.sikaku));
		adapter1.add(getString(R.string.hosi));
		adapter1.add(getString(R.string.hato));
		adapter1.add(getString(R.string.onpu));
		Spinner spinner6 = findViewById(R.id.spinner6);
		spinner6.setAdapter(adapter1);
		spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int position,
					long id) {
				// The shape is matched by its displayed label, so the first matching branch wins.
				// tmpKatati is set only here, and Spinner reports its initial selection after
				// layout, which gives the eraser a default shape before the first touch.
				String item = (String) parent.getSelectedItem();
				Resources res = getResources();
				if(getString(R.string.maru).equals(item)){
					tmpKatati = BitmapFactory.decodeResource(res, R.drawable.maru);
				}else if(getString(R.string.sikaku).equals(item)){
					tmpKatati = BitmapFactory.decodeResource(res, R.drawable.sikaku);
				}else if(getString(R.string.hosi).equals(item)){
					tmpKatati = BitmapFactory.decodeResource(res, R.drawable.hosi);
				}else if(getString(R.string.hato).equals(item)){
					tmpKatati = BitmapFactory.decodeResource(res, R.drawable.hato);
				}else if(getString(R.string.onpu).equals(item)){
					tmpKatati = BitmapFactory.decodeResource(res, R.drawable.onpu);
				}
			}
			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});

		kesi=50; //消しゴム範囲の初期設定

		SeekBar seekBar = findViewById(R.id.SeekBar01);
		// With max 150 and a start of 50, the progress matches the kesi default set just above.
		seekBar.setMax(150);
		seekBar.setProgress(50);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// kesi changes only when the user lifts the thumb, not while dragging. A value of
				// 0 makes a zero-size brush, so the eraser's scaling call throws and onTouch
				// catches it.
				kesi = seekBar.getProgress();
			}
		});

		//変換ボタン
		btn1 = findViewById(R.id.button1);
		//保存ボタン
		btn2 = findViewById(R.id.button2);
		//一時保存ボタン
		btn3 = findViewById(R.id.button3);
		//画像巻き戻しボタン
		btn_r = findViewById(R.id.btn1);
		//スポイトボタン
		btn_d = findViewById(R.id.btn_drop);
		//消しゴムボタン
		btn_k = findViewById(R.id.kesiBtn);
		//フォルダボタン
		btn_f = findViewById(R.id.folBtn);
		//画像解像度ボタン
		btn_s = findViewById(R.id.resoBtn);
		//画像拡大縮小ボタン(倍率2.0)
		btn_kaku = findViewById(R.id.btn_kaku);
		//色フィルタ用のダイアログボタン
		hBtn1=findViewById(R.id.headButton1);
		hBtn2=findViewById(R.id.headButton2);

		// All buttons share onClick, which tells them apart by comparing v with these fields.
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn_r.setOnClickListener(this);
		btn_d.setOnClickListener(this);
		btn_k.setOnClickListener(this);
		btn_f.setOnClickListener(this);
		btn_s.setOnClickListener(this);
		hBtn1.setOnClickListener(this);
		hBtn2.setOnClickListener(this);
		btn_kaku.setOnClickListener(this);

		// The image and both scroll views share onTouch, which returns false when no tool is
		// active so that scrolling still works.
		imgView.setOnTouchListener(this);
		HorizontalScrollView scrollView02 = findViewById(R.id.scrollViewB);
		scrollView02.setOnTouchListener(this);

		ScrollView scrollView03 = findViewById(R.id.scrollViewC);
		scrollView03.setOnTouchListener(this);

		// Runtime permission requests exist from API 23 (M) on; older versions grant permissions
		// at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission();
		}
	}
	//ads表示メソッド
	private void showAd() {
		// The threshold is (1+d)(2+d), where d is adDispCount: 2, 6 and 12 for d = 0, 1, 2. So the
		// first ad comes on the third conversion, and later ones after 7 and then 13 more.
		adCount++;
		if(adCount >(1+adDispCount)*(2+adDispCount)){
			// The counter resets even when no ad is ready, so a missed ad waits a full interval.
			adCount = 0;

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();

				// The listener is attached after show(). On close it requests the next ad and
				// raises adDispCount, which widens the gap before the next one.
				mInterstitialAd.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						mInterstitialAd.loadAd(new AdRequest.Builder().build());
						adDispCount++;
					}
				});
			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");
			}
		}
	}

	/**
	 * Handles both the gallery pick and the save-location pick, told apart by request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
			Bitmap previous = img;
			try {
				// The stream is opened twice. The first pass only reads bounds and consumes the
				// stream, so the pixel decode needs a fresh one.
				InputStream in = getContentResolver().openInputStream(data.getData());

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bitmapのサイズだけを取得する
				options.inJustDecodeBounds = true;

				// Bitmapのサイズを取得
				BitmapFactory.decodeStream(in, null, options);

				in.close();

				// Example: a 4000x3000 photo with resolutionIndex 3 asks for 900x900.
				// calculateInSampleSize returns round(3000/900) = 3, and the decoder shrinks by
				// the nearest power of two at or below that.
				options.inSampleSize = calculateInSampleSize(options, IMAGE_MAX_WIDTH-400*resolutionIndex, IMAGE_MAX_HEIGHT-400*resolutionIndex);

				in = getContentResolver().openInputStream(data.getData());
				options.inJustDecodeBounds = false;
				// decodeStream returns null for data it cannot decode, and the getWidth call below
				// then throws into the catch.
				img = BitmapFactory.decodeStream(in, null, options);
				in.close();

				//容量が少なすぎるイメージはリサイズ
				if(IMAGE_MIN_WIDTH >img.getWidth() &&IMAGE_MIN_HEIGHT>img.getHeight()){
					Matrix matrix=new Matrix();
					// Scales so the longer side reaches 500 while keeping the aspect ratio, so a
					// 300x200 image becomes 500x333. A 300x600 image is left alone, because its
					// height already meets the minimum.
					if(img.getWidth()>img.getHeight()){
						float rate1 =IMAGE_MIN_WIDTH /(float) img.getWidth();
						matrix.postScale(rate1,rate1);
					}else{
						float rate2 =IMAGE_MIN_HEIGHT /(float) img.getHeight();
						matrix.postScale(rate2,rate2);
					}
					img = Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(), matrix, true);
				}

				imgView.setImageBitmap(img);

				// img stays the base that conversions, restores and colour picks read from. img2
				// is the edited working copy, and img3 is the undo snapshot. width and height stay
				// 0 until a load succeeds, and onClick and onTouch test for that. A file that can't
				// be read leaves the previous images and sizes as they were.
				img2 = img.copy(Bitmap.Config.ARGB_8888, true);
				img3 = img.copy(Bitmap.Config.ARGB_8888, true);
				width=img2.getWidth();
				height=img2.getHeight();

			} catch (Exception e) {
				img = previous;
				Toast.makeText(this, getString(R.string.loadError), Toast.LENGTH_SHORT).show();
			}

		}
		// Writes img2, the edited copy, as PNG to the document the user created. PNG is lossless,
		// so the quality argument 100 has no effect.
		if (requestCode == REQUEST_SAVE_IMAGE && resultCode == RESULT_OK && data.getData() != null) {
			Uri uri = data.getData();
			// The stream closes on leaving the block even when compress throws. Failures are only
			// printed, and the user sees no message.
			try (OutputStream out = getContentResolver().openOutputStream(uri)) {
				img2.compress(Bitmap.CompressFormat.PNG, 100, out);

				//アプリレビュー要求(3,8回目の保存時)
				reviewCount++;
				if(reviewCount == 3 || reviewCount == 8) {
					ReviewManager manager = ReviewManagerFactory.create(this);
					Task<ReviewInfo> request = manager.requestReviewFlow();
					// A failed review request just skips the prompt, and the flow's outcome is
					// ignored either way.
					request.addOnCompleteListener(task -> {
						if (task.isSuccessful()) {
							ReviewInfo reviewInfo = task.getResult();
							Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
							flow.addOnCompleteListener(task3 -> {
								// 結果に関わらずそのまま続行する
							});
						}
					});
				}
			}catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	//各種ボタン設定
	public void onClick(View v) {
		// Every button, including save and the dialogs, is blocked until an image is loaded, and
		// the picker is reopened instead.
		if(width==0 || height==0){
			Toast.makeText(this, getString(R.string.load),Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_GALLERY);
			return;
		}

		// img2 follows whatever bitmap the view shows at this moment, so later buttons act on the
		// displayed result.
		img2 = ((BitmapDrawable)imgView.getDrawable()).getBitmap();

		// This local shadows the field. In white/black mode the task gets hue 0 and colorValue
		// carries the choice: 1 for white when the stored number is above 180 (the dropper's 360),
		// 2 for black.
		int beforeColorNum;
		if(colorSwitch){
			beforeColorNum=this.beforeColorNum;
			this.colorValue=0;
		}else{
			if(this.beforeColorNum>180){
				this.colorValue=1;
			}else{
				this.colorValue=2;
			}
			beforeColorNum=0;
		}

		// Slider steps of 0.05: the default 20 gives 1.0, and 30 would give 1.5.
		luminanceNum = 0.05 * afterLuminance;
		saturationNum = 0.05 * afterSaturation;

		if(v==btn1){
			// Each index maps to a triple of levels 0, 1 or 2, one per array slot. Index 0 gives
			// {2,0,0} and 24 gives {2,2,2}; any index outside 0 to 25 falls through to {0,0,0}.
			byte[] afterColor=new byte[3];
			try{
				if(afterColorIndex==0){
					afterColor[0]=2;
					afterColor[1]=0;
					afterColor[2]=0;
				}else if(afterColorIndex==1){
					afterColor[0]=0;
					afterColor[1]=2;
					afterColor[2]=0;
				}else if(afterColorIndex==2){
					afterColor[0]=0;
					afterColor[1]=0;
					afterColor[2]=2;
				}else if(afterColorIndex==3){
					afterColor[0]=2;
					afterColor[1]=2;
					afterColor[2]=0;
				}else if(afterColorIndex==4){
					afterColor[0]=0;
					afterColor[1]=2;
					afterColor[2]=2;
				}else if(afterColorIndex==5){
					afterColor[0]=2;
					afterColor[1]=0;
					afterColor[2]=2;
				}else if(afterColorIndex==6){
					afterColor[0]=2;
					afterColor[1]=0;
					afterColor[2]=1;
				}else if(afterColorIndex==7){
					afterColor[0]=2;
					afterColor[1]=1;
					afterColor[2]=0;
				}else if(afterColorIndex==8){
					afterColor[0]=1;
					afterColor[1]=2;
					afterColor[2]=0;
				}else if(afterColorIndex==9){
					afterColor[0]=0;
					afterColor[1]=2;
					afterColor[2]=1;
				}else if(afterColorIndex==10){
					afterColor[0]=0;
					afterColor[1]=1;
					afterColor[2]=2;
				}else if(afterColorIndex==11){
					afterColor[0]=1;
					afterColor[1]=0;
					afterColor[2]=2;
				}else if(afterColorIndex==12){
					afterColor[0]=1;
					afterColor[1]=0;
					afterColor[2]=0;
				}else if(afterColorIndex==13){
					afterColor[0]=0;
					afterColor[1]=1;
					afterColor[2]=0;
				}else if(afterColorIndex==14){
					afterColor[0]=0;
					afterColor[1]=0;
					afterColor[2]=1;
				}else if(afterColorIndex==15){
					afterColor[0]=1;
					afterColor[1]=1;
					afterColor[2]=0;
				}else if(afterColorIndex==16){
					afterColor[0]=0;
					afterColor[1]=1;
					afterColor[2]=1;
				}else if(afterColorIndex==17){
					afterColor[0]=1;
					afterColor[1]=0;
					afterColor[2]=1;
				}else if(afterColorIndex==18){
					afterColor[0]=2;
					afterColor[1]=1;
					afterColor[2]=1;
				}else if(afterColorIndex==19){
					afterColor[0]=1;
					afterColor[1]=2;
					afterColor[2]=1;
				}else if(afterColorIndex==20){
					afterColor[0]=1;
					afterColor[1]=1;
					afterColor[2]=2;
				}else if(afterColorIndex==21){
					afterColor[0]=2;
					afterColor[1]=2;
					afterColor[2]=1;
				}else if(afterColorIndex==22){
					afterColor[0]=1;
					afterColor[1]=2;
					afterColor[2]=2;
				}else if(afterColorIndex==23){
					afterColor[0]=2;
					afterColor[1]=1;
					afterColor[2]=2;
				}else if(afterColorIndex==24){
					afterColor[0]=2;
					afterColor[1]=2;
					afterColor[2]=2;
				}else if(afterColorIndex==25){
					afterColor[0]=1;
					afterColor[1]=1;
					afterColor[2]=1;
				}else{
					afterColor[0]=0;
					afterColor[1]=0;
					afterColor[2]=0;
				}
				//AsyncTaskを使って非同期処理。
				task_ = new convertTask(this, imgView,beforeColorRangeNum, luminanceNum, saturationNum,
						afterColor,beforeColorNum,colorValue,methodValue);
				task_.execute(img);
				// Counted only when the task started without throwing.
				showAd();
			}catch(Exception e){
				Toast.makeText(this, getString(R.string.showError), Toast.LENGTH_LONG).show();
			}



		}else if(v==btn2){

			// Without the permission, the tap only asks for it and returns, so the user must tap
			// save again once it is granted.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestStoragePermission();
				return;
			}

			try{
				System.out.println("test");
				//カスタムな名前で保存
				Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.setType("image/*");
				// The suggested name is the current time in milliseconds, and the document UI lets
				// the user change it before onActivityResult receives the Uri.
				intent.putExtra(Intent.EXTRA_TITLE, System.currentTimeMillis() + ".png");
				startActivityForResult(intent, REQUEST_SAVE_IMAGE);
			}catch(Exception e){
				Toast.makeText(this, getString(R.string.prove), Toast.LENGTH_SHORT).show();
			}

		}else if(v==btn_r){
			// img3 changes only at load and at the start of each eraser stroke, so undo reverts
			// the last stroke, or returns to the loaded image if there was none. Copying keeps the
			// snapshot intact for further undos.
			img2 = img3.copy(Bitmap.Config.ARGB_8888, true);
			imgView.setImageBitmap(img2);
		}else if(v==btn3){
			// Makes the edited image the new base, so later conversions, eraser restores and
			// colour picks read it; the undo snapshot is unaffected.
			img=img2.copy(Bitmap.Config.ARGB_8888, true);
			Toast.makeText(this, getString(R.string.tmpPreservation),Toast.LENGTH_SHORT).show();
		}else if(v==hBtn1){
			DialogFragment newfragment = new beforeColorDialog();
			newfragment.show(getFragmentManager(),"test");
		}else if(v==hBtn2){
			DialogFragment newfragment = new afterColorDialog();
			newfragment.show(getFragmentManager(),"test");

		}else if(v==btn_d){
			// Turning the dropper on turns the eraser off and resets its icon, so at most one tool
			// is on; the btn_k branch mirrors this.
			if(btn_d_flg){
				btn_d.setImageResource(R.drawable.dropper);
				btn_d_flg=false;
			}else{
				btn_d.setImageResource(R.drawable.dropper_b);
				btn_d_flg=true;
				btn_k.setImageResource(R.drawable.kesi);
				btn_k_flg=false;
			}
		}else if(v==btn_k){
			if(btn_k_flg){
				btn_k.setImageResource(R.drawable.kesi);
				btn_k_flg=false;
			}else{
				btn_k.setImageResource(R.drawable.kesi_b);
				btn_k_flg=true;
				btn_d.setImageResource(R.drawable.dropper);
				btn_d_flg=false;
			}
		}else if(v==btn_f){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.setMessage(getString(R.string.message))
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, REQUEST_GALLERY);


						}
					})
					.setNegativeButton("Cancel", null)
					.show();
		}else if(v==btn_s){
			DialogFragment newfragment = new SettingActivity();
			newfragment.show(getFragmentManager(),"resolution");
		}else if(v==btn_kaku){
			if(btn_kaku_flg){
				// Halving exactly undoes the earlier doubling for even sizes, e.g. 600 to 1200 and
				// back to 600; new LinearLayout params replace the old ones each time.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgView.getLayoutParams().width/2,imgView.getLayoutParams().height/2);
				imgView.setLayoutParams(layoutParams);
				btn_kaku.setImageResource(R.drawable.ic_zoom_in_black_24dp);
				btn_kaku_flg=!btn_kaku_flg;
			}else{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgView.getLayoutParams().width*2,imgView.getLayoutParams().height*2);
				imgView.setLayoutParams(layoutParams);
				btn_kaku.setImageResource(R.drawable.ic_zoom_out_black_24dp);
				btn_kaku_flg=!btn_kaku_flg;
			}
		}
	}

	/**
	 * In eraser mode, restores base pixels under the brush and consumes the gesture; in dropper
	 * mode, picks one colour and then switches the dropper off.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		float[] hsv=new float[3];

		if(width==0 || height==0){
			Toast.makeText(this, getString(R.string.load),Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_GALLERY);
			return false;
		}

		img2 = ((BitmapDrawable)imgView.getDrawable()).getBitmap();
		int offsetx = 0;
		int offsety = 0;
		try{

			if(btn_k_flg){

				float x0 = event.getX();
				float y0 = event.getY();

				// The image is taken as fitted to the view. When it is wider than tall, its width
				// fills the view and the spare height is split evenly, so only a vertical offset
				// applies. A 1800x900 bitmap in a 900x900 view gives aspectRatio 2, tmp 1800 and
				// offsety 450, so a touch at (300,450) maps to (600,900) and then to pixel
				// (600,450).
				if(width>height){
					float aspectRatio = (float)width/imgView.getWidth();
					float tmp = imgView.getHeight()*aspectRatio;
					float offSet = (tmp-height)/2.0f;
					offsety=(int)offSet;

					x0 = x0*aspectRatio;
					y0 = y0*aspectRatio;

					// Drops the fraction so that x0 and y0 are whole pixel coordinates, which is a
					// floor for positive values.
					float pinch = x0 % 1.0f;
					x0 = x0 - pinch;
					pinch = y0 % 1.0f;
					y0 = y0 - pinch;

					x0 = x0 - offsetx;
					y0 = y0 - offsety;

					// Brush half-size in bitmap pixels: kesi 50 at aspectRatio 2 gives 100, so the
					// mask is 200x200 and pixels3 holds (2*length)^2 values.
					int length = (int)(kesi*aspectRatio);

					int[] pixels = new int[width*height];
					int[] pixels2 = new int[width*height];
					int[] pixels3 = new int[length*length*4];

					// Both full bitmaps are read and written back on every event, so the cost of a
					// move grows with the image size, not the brush size.
					img.getPixels(pixels, 0, width, 0, 0, width, height);
					img2.getPixels(pixels2, 0, width, 0, 0, width, height);
					// Rescaled on every event so that the shape always matches the current brush
					// size.
					katati=Bitmap.createScaledBitmap(tmpKatati, length*2, length*2, true);
					katati.getPixels(pixels3, 0, length*2, 0, 0, length*2, length*2);


					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:

							// The snapshot is taken before the first change of a stroke, so undo
							// reverts the whole stroke; move events add to the stroke without a
							// new snapshot.
							img3 = img2.copy(Bitmap.Config.ARGB_8888, true);

							// i walks rows and j columns from -length to length-1 around the
							// touch. The mask's row stride is 2*length, so with length 100,
							// i=j=-100 reads index 0 and i=j=99 reads 199*200+199 = 39999, the
							// last entry.
							for(int i = -length ; i < length ; i ++ ){
								for(int j = -length ; j < length ; j++ ){
									float heightCto=i+y0;
									float widthCto=j+x0;
									if(heightCto>=height||heightCto<0){
										continue;
									}
									if(widthCto>=width||widthCto<0){
										continue;
									}
									// An opaque white mask pixel is left untouched. Only the
									// non-white part of the chosen shape is restored.
									if(pixels3[(i+length)*length*2+(j+length)]==Color.WHITE){
										continue;
									}


									pixels2[(int)(heightCto*width+widthCto)] = pixels[(int)(heightCto*width+widthCto)];
								}
							}
							img2.setPixels(pixels2, 0, width, 0, 0, width, height);
							imgView.setImageBitmap(img2);
							break;
						case MotionEvent.ACTION_MOVE:
							for(int i = -length ; i < length ; i ++ ){
								for(int j = -length ; j < length ; j++ ){
									float heightCto=i+y0;
									float widthCto=j+x0;
									if(heightCto>=height||heightCto<0){
										continue;
									}
									if(widthCto>=width||widthCto<0){
										continue;
									}
									if(pixels3[(i+length)*length*2+(j+length)]==Color.WHITE){
										continue;
									}


									pixels2[(int)(heightCto*width+widthCto)] = pixels[(int)(heightCto*width+widthCto)];
								}
							}

							img2.setPixels(pixels2, 0, width, 0, 0, width, height);
							imgView.setImageBitmap(img2);
							break;
					}
					// Returning here skips the dropper reset below, so eraser mode stays on across
					// gestures; other actions such as ACTION_UP are consumed without drawing.
					return true;

				}else{
					// Taller or square images fill the view's height instead, so only a horizontal
					// offset applies; the rest mirrors the branch above.
					float aspectRatio = (float)height/imgView.getHeight();
					float tmp = imgView.getWidth()*aspectRatio;
					float offSet =(tmp-width)/2.0f;
					offsetx = (int)offSet;

					x0 = x0*aspectRatio;
					y0 = y0*aspectRatio;

					float pinch = x0 % 1.0f;
					x0 = x0 - pinch;
					pinch = y0 % 1.0f;
					y0 = y0 - pinch;

					x0 = x0 - offsetx;
					y0 = y0 - offsety;

					int length = (int)(kesi*aspectRatio);

					int[] pixels = new int[width*height];
					int[] pixels2 = new int[width*height];
					int[] pixels3 = new int[length*length*4];

					img.getPixels(pixels, 0, width, 0, 0, width, height);
					img2.getPixels(pixels2, 0, width, 0, 0, width, height);
					katati=Bitmap.createScaledBitmap(tmpKatati, length*2, length*2, true);
					katati.getPixels(pixels3, 0, length*2, 0, 0, length*2, length*2);


					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:

							img3 = img2.copy(Bitmap.Config.ARGB_8888, true);

							for(int i = -length ; i < length ; i ++ ){
								for(int j = -length ; j < length ; j++ ){
									float heightCto=i+y0;
									float widthCto=j+x0;
									if(heightCto>=height||heightCto<0){
										continue;
									}
									if(widthCto>=width||widthCto<0){
										continue;
									}
									if(pixels3[(i+length)*length*2+(j+length)]==Color.WHITE){
										continue;
									}


									pixels2[(int)(heightCto*width+widthCto)] = pixels[(int)(heightCto*width+widthCto)];
								}
							}
							img2.setPixels(pixels2, 0, width, 0, 0, width, height);
							imgView.setImageBitmap(img2);
							break;
						case MotionEvent.ACTION_MOVE:
							for(int i = -length ; i < length ; i ++ ){
								for(int j = -length ; j < length ; j++ ){
									float heightCto=i+y0;
									float widthCto=j+x0;
									if(heightCto>=height||heightCto<0){
										continue;
									}
									if(widthCto>=width||widthCto<0){
										continue;
									}
									if(pixels3[(i+length)*length*2+(j+length)]==Color.WHITE){
										continue;
									}


									pixels2[(int)(heightCto*width+widthCto)] = pixels[(int)(heightCto*width+widthCto)];
								}
							}

							img2.setPixels(pixels2, 0, width, 0, 0, width, height);
							imgView.setImageBitmap(img2);
							break;
					}
					return true;
				}

			}else if(btn_d_flg){
				float x0 = event.getX();
				float y0 = event.getY();

				if(width>height){
					float aspectRatio = (float)width/imgView.getWidth();
					float tmp = imgView.getHeight()*aspectRatio;
					float offSet = (tmp-height)/2.0f;
					offsety=(int)offSet;

					x0 = x0*aspectRatio;
					y0 = y0*aspectRatio;

					float pinch = x0 % 1.0f;
					x0 = x0 - pinch;
					pinch = y0 % 1.0f;
					y0 = y0 - pinch;

					x0 = x0 - offsetx;
					y0 = y0 - offsety;

					int[] pixels = new int[width*height];
					img.getPixels(pixels, 0, width, 0, 0, width, height);
					// A touch outside the bitmap gives an index outside the array. The exception
					// lands in the catch, which returns true before the dropper reset, so the tool
					// stays on for another try.
					int num=pixels[(int)(y0*width+x0)];

					// Alpha is masked off; only the colour channels feed the HSV conversion.
					int red = (num & 0x00ff0000) >>> 16;
					int green = (num & 0x0000ff00)>>>8;
					int blue = (num & 0x000000ff);

					Color.RGBToHSV(red,green,blue,hsv);

					TextView txtView1=findViewById(R.id.beforeText);

					// White is tested first, then black, then hue. (240,240,240) has saturation 0
					// and value 0.94, so it is white; (30,30,30) has value 0.12, so it is black;
					// pure red (255,0,0) gives hue 0 with colorSwitch true.
					if(hsv[1] < 0.15 && hsv[2] > 0.9 ){
						colorSwitch=false;
						String item=getString(R.string.itemWhite);
						// 360 is above 180, which onClick and setBeforeColorValue both read as
						// white.
						beforeColorNum=360;
						txtView1.setText(getString(R.string.color)+":"+item+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
					}else if(hsv[2] < 0.2){
						colorSwitch=false;
						String item=getString(R.string.itemBlack);
						beforeColorNum=0;
						txtView1.setText(getString(R.string.color)+":"+item+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
					}else{
						colorSwitch=true;
						txtView1.setText(getString(R.string.color)+":"+(int)(hsv[0])+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
						beforeColorNum=(int)(hsv[0]);
					}

					txtView1.setGravity(Gravity.LEFT);

				}else{
					float aspectRatio = (float)height/imgView.getHeight();
					float tmp = imgView.getWidth()*aspectRatio;
					float offSet =(tmp-width)/2.0f;
					offsetx = (int)offSet;

					x0 = x0*aspectRatio;
					y0 = y0*aspectRatio;

					float pinch = x0 % 1.0f;
					x0 = x0 - pinch;
					pinch = y0 % 1.0f;
					y0 = y0 - pinch;

					x0 = x0 - offsetx;
					y0 = y0 - offsety;

					int[] pixels = new int[width*height];
					img.getPixels(pixels, 0, width, 0, 0, width, height);
					int num=pixels[(int)(y0*width+x0)];

					int red = (num & 0x00ff0000) >>> 16;
					int green = (num & 0x0000ff00)>>>8;
					int blue = (num & 0x000000ff);

					Color.RGBToHSV(red,green,blue,hsv);

					TextView txtView1=findViewById(R.id.beforeText);

					if(hsv[1] < 0.15 && hsv[2] > 0.9 ){
						colorSwitch=false;
						String item=getString(R.string.itemWhite);
						beforeColorNum=360;
						txtView1.setText(getString(R.string.color)+":"+item+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
					}else if(hsv[2] < 0.2){
						colorSwitch=false;
						String item=getString(R.string.itemBlack);
						beforeColorNum=0;
						txtView1.setText(getString(R.string.color)+":"+item+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
					}else{
						colorSwitch=true;
						txtView1.setText(getString(R.string.color)+":"+(int)(hsv[0])+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
						beforeColorNum=(int)(hsv[0]);
					}

					txtView1.setGravity(Gravity.LEFT);
				}
			}else{
				return false;
			}

			// Reached only after a dropper pick, so each activation picks one colour; later events
			// of the same gesture find no tool on and return false.
			btn_d.setImageResource(R.drawable.dropper);
			btn_d_flg=false;
			return true;
		}catch(Exception e){
			// Any failure, such as a touch outside the bitmap or a zero-size brush, is swallowed,
			// and the event still counts as handled.
			return true;
		}
	}

	//画像縮小のためのメソッド
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 画像サイズを取得
		final int height = options.outHeight;
		final int width = options.outWidth;

		// The ratio is rounded to the nearest integer. With 900 targets, a 1000x600 image gives
		// round(0.67) = 1, so no shrinking. A 2000x300 image gives round(0.33) = 0, which the
		// decoder treats as 1.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 長辺以外を基準にサイズを決める
			if (width > height) {
				inSampleSize = Math.round((float)height / reqHeight);
			}else{
				inSampleSize = Math.round((float)width / reqWidth);
			}
		}
		return inSampleSize;
	}

	//ストレージ書き込みのパーミッション確認メソッド
	public void checkPermission() {
		// Called from onCreate on API 23 and later, and the save button repeats the same check
		// before opening the document UI.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission();
		}
	}

	//パーミッションダイアログを表示
	private void requestStoragePermission() {
		// Both branches issue the same request, and the answer arrives in
		// onRequestPermissionsResult.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(
					this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
		} else {
			ActivityCompat.requestPermissions(
					this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_PERMISSION);
		}
	}

	//パーミッションの結果
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION: {
				// A cancelled request gives empty arrays, and nothing is granted then either.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					// Only a notice is shown and nothing is retried; the save button checks again
					// on each tap.
					Toast.makeText(this, getString(R.string.notSave), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	//変換前の色の値のsetter
	public void setBeforeColorValue(int beforeColorNum,int beforeColorRangeNum){
		// colorSwitch must already hold the new mode, because it picks the label here and
		// setColorSwitch sets it separately. In white/black mode the same above-180 rule as
		// onClick picks the name, so 360 shows white and 0 shows black.
		if(colorSwitch){
			TextView txtView1=findViewById(R.id.beforeText);
			txtView1.setText(getString(R.string.color)+":"+beforeColorNum+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
			txtView1.setGravity(Gravity.LEFT);
		}else{
			TextView txtView1=findViewById(R.id.beforeText);
			String item="";
			if(beforeColorNum>180){
				item=getString(R.string.itemWhite);
			}else{
				item=getString(R.string.itemBlack);
			}

			txtView1.setText(getString(R.string.color)+":"+item+"\n"+getString(R.string.range)+":"+beforeColorRangeNum);
			txtView1.setGravity(Gravity.LEFT);
		}
		// The range goes into the label and is passed to the next conversion.
		this.beforeColorNum=beforeColorNum;
		this.beforeColorRangeNum=beforeColorRangeNum;
	}
	//変換後の色の値のsetter
	public void setAfterColorValue(String item,int index,int saturation, int luminance){
		TextView txtView2=findViewById(R.id.afterText);
		// Shows the 0.05-scaled values with one decimal, e.g. saturation 20 as 1.0 and 14 as 0.7.
		txtView2.setText(getString(R.string.color)+":"+item+"\n"+getString(R.string.saturation)+":"+String.format("%.1f",0.05*saturation)+"、"+getString(R.string.luminance)+":"+String.format("%.1f",0.05*luminance));
		txtView2.setGravity(Gravity.LEFT);
		// index selects the row of onClick's colour table; item is used only for the label.
		afterColorIndex=index;
		afterSaturation=saturation;
		afterLuminance=luminance;
	}


	//各種getter/setter
	public void setColorSwitch(boolean colorSwitch){
		this.colorSwitch=colorSwitch;
	}

	public int getBeforeColorNum(){
		return beforeColorNum;
	}

	public int getBeforeColorRangeNum(){
		return beforeColorRangeNum;
	}

	public boolean getColorSwitch(){
		return colorSwitch;
	}

	public int getAfterColorIndex(){
		return afterColorIndex;
	}

	public int getAfterLuminance(){
		return afterLuminance;
	}

	public int getAfterSaturation(){
		return afterSaturation;
	}

	public int getResolutionIndex(){
		return resolutionIndex;
	}

	/**
	 * Affects only the next image load. Each step lowers the decode target by 400 pixels, so index
	 * 1 gives 1700.
	 */
	public void setResolutionIndex(int index){
		resolutionIndex=index;
	}

}
